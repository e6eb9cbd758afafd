/*
 * Static helpers that keep a push-message list in shared preferences. savePushMsg reads the stored
 * list, or starts an empty one, puts the new message first and writes the whole list back.
 */
package com.veldafen.customer.msg;

import android.content.Context;

import com.veldafen.customer.common.SharedPreferenceHandler;

public class PushMsgHistoryControl {

	public static void savePushMsg(Context context,PushMsgData pushMsgData) {

		SharedPreferenceHandler sharedPreferenceHandler = new SharedPreferenceHandler(context);

		PushMsgList pushMsgList = sharedPreferenceHandler.getPushMsgList();
		if (pushMsgList == null)
			pushMsgList = new PushMsgList();

		pushMsgList.addPushMsg(pushMsgData);

		sharedPreferenceHandler.setPushMsgList(pushMsgList);

	}
	public static PushMsgList getPushMsgList(Context context){
		SharedPreferenceHandler sharedPreferenceHandler = new SharedPreferenceHandler(context);
		return sharedPreferenceHandler.getPushMsgList();
	}
	public static void updatePushMsgList(Context context,PushMsgList pushMsgList){
		// A null list is ignored, so the stored list cannot be cleared this way.
		if (pushMsgList==null) {
			return ;
		}
		SharedPreferenceHandler sharedPreferenceHandler = new SharedPreferenceHandler(context);
		sharedPreferenceHandler.setPushMsgList(pushMsgList);	
	}

}
