// Stand-in for the WeChat SDK's factory. No WeChat app: a sent request is answered at once by
// starting the app's <package>.wxapi.WXPayEntryActivity, whose handleIntent call gets a cancelled
// response (errCode -2), or a paid one (0) when a test called setTestPaid(true).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	private static final String EXTRA_ERR_CODE = "_stub_wxapi_errcode";
	private static boolean paid;

	// Test hook.
	public static void setTestPaid(boolean testPaid) {
		paid = testPaid;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_ERR_CODE, paid ? 0 : -2);
				context.startActivity(intent);
				// Answers true even with no WeChat app installed, where the WeChat SDK's sendReq
				// gives false.
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
