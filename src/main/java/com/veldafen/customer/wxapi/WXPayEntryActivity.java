/*
 * Takes pay results from the WeChat SDK: every incoming intent goes to IWXAPI.handleIntent with
 * this activity as the handler. onResp turns the result code into a trigger and then closes the
 * activity. The SDK finds this activity by its exact name in the app package's wxapi subpackage,
 * so moving or renaming it stops results from arriving.
 */
package com.veldafen.customer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.veldafen.customer.data.Constants;
import com.veldafen.customer.trigger.TriggerControl;
import com.veldafen.customer.trigger.TriggerID;
import com.veldafen.customer.trigger.TriggerInfo;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调：errCode 0/-1/-2 转为触发4/5/6，由PaymentChoiceActivity处理。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() in step with the latest intent when an existing instance receives a
		// new one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Any other code sends no trigger, but the activity still finishes below.
		switch (resp.errCode) {
		case 0:
			TriggerControl.getInstance(this).sendTrigger(new TriggerInfo(TriggerID.TRIGGER_WXPAY_RESULT_OK));
			break;
		case -1:
			TriggerControl.getInstance(this).sendTrigger(new TriggerInfo(TriggerID.TRIGGER_WXPAY_RESULT_ERROR));
			break;
		case -2:
			TriggerControl.getInstance(this).sendTrigger(new TriggerInfo(TriggerID.TRIGGER_WXPAY_RESULT_CANCEL));
			break;
		}
		finish();
	}
}
