/*
 * Reacts to connectivity broadcasts by asking ConnectivityManager for the active network. Once
 * initialize() has run, it sends the network-enable trigger for every broadcast that finds a
 * connected Wi-Fi or mobile network. Broadcasts that arrive before initialize() are dropped, not
 * kept for later. initialized is a plain static field, so it lasts only as long as the process
 * does.
 */
package com.veldafen.customer.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veldafen.customer.trigger.TriggerControl;
import com.veldafen.customer.trigger.TriggerID;
import com.veldafen.customer.trigger.TriggerInfo;

/**
 * 网络连接变化监听（manifest注册 android.net.conn.CONNECTIVITY_CHANGE），联网后发出1号触发
 */
public class PConnectReceiver extends BroadcastReceiver {
	public static final int TYPE_NONE = 0;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_MOBILE = 2;

	private static boolean initialized = false;

	/** 程序初始化后才发送触发 */
	public static void initialize() {
		initialized = true;
	}

	/**
	 * @return 1 Wifi，2 移动网络，0 无连接
	 */
	public static int checkConnectType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, so both null and a
		// network that is not yet connected count as no connection.
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return TYPE_NONE;
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return TYPE_WIFI;
		if (info.getType() == ConnectivityManager.TYPE_MOBILE)
			return TYPE_MOBILE;
		// Any other connected type, such as Ethernet or Bluetooth, also maps to TYPE_NONE, so
		// onReceive sends no trigger for it.
		return TYPE_NONE;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The check runs again on every broadcast, so two broadcasts while connected send two
		// triggers.
		if (initialized && checkConnectType(context) != TYPE_NONE)
			TriggerControl.getInstance(context).sendTrigger(new TriggerInfo(TriggerID.TRIGGER_NETWORT_ENABLE));
	}
}
