/*
 * Splits activity start-up into setup that needs no network and requests that do, and delays the
 * requests while offline. onCreate registers with the TriggerControl singleton, runs initOnCreate,
 * then either calls netOkAndRequestOnCreate at once or sets waitingForNet and, if a container id
 * is given, adds a NoNetWorkFragment. When a TRIGGER_NETWORT_ENABLE trigger arrives while waiting,
 * OnTrigger removes the placeholder and makes the delayed call, so netOkAndRequestOnCreate runs at
 * most once per instance. onDestroy clears the flag and unregisters the listener.
 */
package com.veldafen.customer.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.veldafen.customer.fragment.NoNetWorkFragment;
import com.veldafen.customer.net.PConnectReceiver;
import com.veldafen.customer.trigger.TriggerControl;
import com.veldafen.customer.trigger.TriggerID;
import com.veldafen.customer.trigger.TriggerInfo;

/**
 * 需要网络的Activity基类：onCreate先initOnCreate，有网再netOkAndRequestOnCreate；
 * 无网时显示NoNetWorkFragment，等网络开启的触发(1)后再请求。
 */
public abstract class ActivityNetBase extends FragmentActivity implements TriggerControl.TriggerListener {
	/**
	 * Non-null only while the placeholder is attached; set in onCreate and cleared in OnTrigger.
	 */
	private NoNetWorkFragment noNetWorkFragment;
	/** onCreate时无网，还未调用netOkAndRequestOnCreate */
	private boolean waitingForNet = false;

	/** 与网络无关的初始化 */
	public abstract void initOnCreate();

	/** 有网后的初始化与请求 */
	public abstract void netOkAndRequestOnCreate();

	/** 显示NoNetWorkFragment的容器id，0为不显示 */
	public abstract int getNoNetworkLayoutId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the connection check, so a network-enable trigger that comes after
		// onCreate still reaches this activity; onDestroy removes it.
		TriggerControl.getInstance(this).addTriggerListener(this);
		initOnCreate();
		if (isNetEnable()) {
			netOkAndRequestOnCreate();
		} else {
			waitingForNet = true;
			if (getNoNetworkLayoutId() != 0) {
				noNetWorkFragment = new NoNetWorkFragment();
				getSupportFragmentManager().beginTransaction().add(getNoNetworkLayoutId(), noNetWorkFragment).commit();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Unlike the onCreate path, this runs on every resume while connected, including the first
		// resume right after onCreate.
		if (isNetEnable())
			netOkAndRequestOnResume();
	}

	/** 有网时每次onResume调用 */
	protected void netOkAndRequestOnResume() {
	}

	@Override
	protected void onDestroy() {
		waitingForNet = false;
		TriggerControl.getInstance(this).removeTriggerListener(this);
		super.onDestroy();
	}

	/** 当前处于联网状态(移动网络或Wifi) */
	public boolean isNetEnable() {
		// Any connection type other than TYPE_WIFI or TYPE_MOBILE counts as offline.
		int type = PConnectReceiver.checkConnectType(this);
		return type == PConnectReceiver.TYPE_WIFI || type == PConnectReceiver.TYPE_MOBILE;
	}

	@Override
	public void OnTrigger(TriggerInfo trifobj) {
		if (trifobj.getTriggerID() == TriggerID.TRIGGER_NETWORT_ENABLE && waitingForNet) {
			waitingForNet = false;
			if (noNetWorkFragment != null) {
				// commitAllowingStateLoss lets the removal go through even when the trigger
				// arrives after the activity state has been saved.
				getSupportFragmentManager().beginTransaction().remove(noNetWorkFragment).commitAllowingStateLoss();
				noNetWorkFragment = null;
			}
			netOkAndRequestOnCreate();
		}
	}
}
