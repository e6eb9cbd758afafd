// Stand-in for Tencent XG push's manager: registration always succeeds with a device token; a
// notification click reaches an activity as the extras of XGPushBaseReceiver.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {

	public static void registerPush(Context context, XGIOperateCallback callback) {
		registerPush(context, null, callback);
	}

	public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
		// Registration never fails and account is ignored here; XG's registerPush contacts its
		// server and may call onFail.
		if (XGPushConfig.token == null) {
			XGPushConfig.token = UUID.randomUUID().toString().replace("-", "");
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onSuccess(XGPushConfig.token, 0);
			}
		});
	}

	// The clicked result when the activity was opened with the click extras, else null.
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		Intent intent = activity.getIntent();
		if (intent == null || !intent.hasExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT)) {
			return null;
		}
		return new XGPushClickedResult(intent);
	}

	public static void onActivityStoped(Activity activity) {
	}
}
