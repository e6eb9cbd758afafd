/*
 * Finishes the activity it was built with as soon as any broadcast for the registered action
 * arrives. registerAction and unregisterReceiver both go through that activity and must be called
 * in pairs.
 */
package com.veldafen.customer.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 登录成功等广播到达时关闭所在的Activity
 */
public class LogSuccessReceiver extends BroadcastReceiver {
	private Activity activity;

	public LogSuccessReceiver(Activity activity) {
		this.activity = activity;
	}

	public void registerAction(String action) {
		IntentFilter filter = new IntentFilter(action);
		// From Android 13 on, the receiver is registered as not exported, so broadcasts from other
		// apps cannot reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			activity.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			activity.registerReceiver(this, filter);
	}

	public void unregisterReceiver() {
		// Throws IllegalArgumentException if this receiver is not currently registered.
		activity.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
