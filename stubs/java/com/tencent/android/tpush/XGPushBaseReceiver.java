// Stand-in for Tencent XG push's receiver: a broadcast of ACTION_SHOWED or ACTION_CLICKED with
// the EXTRA_* strings is a shown or clicked notification.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final String ACTION_SHOWED = "com.tencent.android.tpush.action.SHOWED";
	public static final String ACTION_CLICKED = "com.tencent.android.tpush.action.CLICKED";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only shown and clicked broadcasts are dispatched, so the register, tag and text-message
		// callbacks are never called here, while XG's receiver delivers them.
		if (ACTION_SHOWED.equals(intent.getAction())) {
			onNotifactionShowedResult(context, new XGPushShowedResult(intent));
		} else if (ACTION_CLICKED.equals(intent.getAction())) {
			onNotifactionClickedResult(context, new XGPushClickedResult(intent));
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
