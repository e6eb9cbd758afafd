/*
 * Screen for confirming or replacing the user's mobile number with an SMS-style code. onCreate
 * reads the stored profile to pick the mode, then findViews, initUI and setListeners must run in
 * that order, since the later two use the views the first one looks up. The send-code button
 * starts the shared counter and asks the server for a code. The submit button checks the inputs,
 * posts the number and code, and reports the outcome with toasts. On success it sends a trigger so
 * other listeners learn the contact was verified.
 */
package com.veldafen.customer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldafen.customer.R;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.TimeCounter;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.data.PersonalData;
import com.veldafen.customer.poji.VerifyPoji;
import com.veldafen.customer.trigger.TriggerControl;
import com.veldafen.customer.trigger.TriggerID;
import com.veldafen.customer.trigger.TriggerInfo;
import com.veldafen.customer.utils.FormatVerify;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMobileActivity extends Activity {

	private ImageButton back_btn=null;
	private Button verityOrChangeBtn=null;
	private EditText mobile_edit=null;
	private EditText verity_edit=null;
	private Button sign_autopw=null;
	private TextView log_title=null;
	private boolean isVerityed=false;
	
	private TimeCounter counter = null;
	private GlobalVariable globalVariable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_mobile);
		getActionBar().hide();
		
	        // The application object is cast to GlobalVariable so both requests can take their
	        // common parameters and the access token from it.
	        globalVariable = (GlobalVariable) getApplicationContext();

		// a mobile number that is not yet strongly verified gets verified, otherwise it gets changed
		isVerityed=PersonalData.getPersonalData().getRepUserv2Summary().getInfomation().getIs_mobile_strong()==1?false:true;

		findViews();
		initUI();
		setListeners();
		
	}
	
	private void initUI(){
		// The mode decided in onCreate sets only the title and the button text here; the same flag
		// later chooses the toast text in the response handler.
		if(isVerityed){
			log_title.setText(R.string.xml_activity_change_mobile_change_mobile_title);
			verityOrChangeBtn.setText(R.string.xml_activity_change_mobile_change);
		}else{
			log_title.setText(R.string.xml_activity_change_mobile_verity_mobile_title);
			verityOrChangeBtn.setText(R.string.xml_activity_change_mobile_verity);
		}
		// A single counter is built here and tied to the send-code button, so every send-code
		// click restarts this same instance.
		counter = new TimeCounter(60000, 1000, sign_autopw);
		// The field starts with the stored number and the cursor at its end, so the user can edit
		// it right away.
		mobile_edit.setText(PersonalData.getPersonalData().getRepUserv2Summary().getMobile());
		mobile_edit.setSelection(mobile_edit.getText().length());

	}

	private void setListeners() {
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		verityOrChangeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The three checks short-circuit left to right: the number must be filled in, then
				// the code, then the number format. Only the first failing check shows its toast,
				// and nothing is sent unless all three pass.
				if (FormatVerify.isEditNull(ChangeMobileActivity.this,
						mobile_edit, "请输入手机号")
						&& FormatVerify.isEditNull(ChangeMobileActivity.this,
								verity_edit, "请输入验证码")
						&& FormatVerify.isMobileAccountFormatOK(
								ChangeMobileActivity.this, mobile_edit, "手机号格式错误")) {
					RequestParams params = globalVariable.getCommonRequestParams();
					params.addBodyParameter("mobile", mobile_edit.getText().toString());
					params.addBodyParameter("rand", verity_edit.getText().toString());
					HttpUtils http = new HttpUtils();
					// The response body is cast to String before JSON parsing. result==1 means the
					// request was handled. Within that, state==1 means the change succeeded and
					// any other state means it failed. Both outcomes close the screen.
					http.send(HttpRequest.HttpMethod.POST,
							ServerUrl.changeMobile(),
							params, new RequestCallBack<Object>() {
								@Override
								public void onFailure(HttpException error,
										String msg) {
									ToastUtil.show(ChangeMobileActivity.this,
											"网络问题");
									error.printStackTrace();
								}

								@Override
								public void onSuccess(
										ResponseInfo<Object> objectResponseInfo) {
									try {
										JSONObject jsonObject = new JSONObject(
												(String) objectResponseInfo.result);
										// When result is not 1, the server's message is shown and
										// the screen stays open, so the user can correct the input
										// and try again.
										if (jsonObject.getInt("result") == 1) {
											if (jsonObject.getInt("state") == 1) {
												if(isVerityed){
													ToastUtil.show(ChangeMobileActivity.this,
															"修改成功");
												}else{
													ToastUtil.show(ChangeMobileActivity.this,
															"验证成功");
												}
												// The trigger is sent only on success, so failures
												// do not notify its listeners.
												TriggerInfo t = new TriggerInfo(
														TriggerID.TRIGGER_HAS_VERITY_EMAIL_OR_MOBILE);
												TriggerControl.getInstance(
														ChangeMobileActivity.this)
														.sendTrigger(t);
												onBackPressed();
											} else {
												if(isVerityed){
													ToastUtil.show(ChangeMobileActivity.this,
														"修改失败");
												}else{
													ToastUtil.show(ChangeMobileActivity.this,
															"验证失败");
												}
												onBackPressed();
											}
										} else {
											ToastUtil.show(
													ChangeMobileActivity.this,
													jsonObject.getString("message"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
										ToastUtil.show(ChangeMobileActivity.this,
												"网络问题");
									}
								}
							});
				}
			}
		});
		sign_autopw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isEditNull(mobile_edit, "请输入手机号")) {
					
					// The counter starts before the request is sent, so it runs even when the
					// request later fails.
					counter.start();
					RequestParams params = globalVariable.getCommonRequestParams();
					params.addBodyParameter("access_token",
							globalVariable.getAccessToken());
					params.addBodyParameter("account", mobile_edit.getText()
							.toString());
					// auth_type "3" is sent together with the token and the typed number; the
					// account is the current field text, not the stored number.
					params.addBodyParameter("auth_type", "3");
					HttpUtils http = new HttpUtils();
					http.send(HttpRequest.HttpMethod.POST,
							ServerUrl.authCodeAddr(), params,
							new RequestCallBack<Object>() {

								@Override
								public void onSuccess(
										ResponseInfo<Object> objectResponseInfo) {

									Gson gson = new Gson();
									VerifyPoji poji = gson.fromJson(
											(String) objectResponseInfo.result,
											VerifyPoji.class);
									// On result==1 the toast shows the text inside the state
									// object; otherwise it shows the top-level message.
									if (poji.getResult() == 1) {
										ToastUtil.show(ChangeMobileActivity.this, poji
												.getState().getText());
									} else {
										ToastUtil.show(ChangeMobileActivity.this,
												poji.getMessage());
									}
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									ToastUtil.show(ChangeMobileActivity.this,
											"网络问题");
									error.printStackTrace();
								}
							});
				}
			}
		});
	}

	private void findViews() {
		back_btn=(ImageButton) findViewById(R.id.back);
		verityOrChangeBtn=(Button) findViewById(R.id.verity);
		mobile_edit=(EditText) findViewById(R.id.mobile_edit);
		// The code field is the layout's pw_auto_edit view.
		verity_edit=(EditText) findViewById(R.id.pw_auto_edit);
		sign_autopw=(Button) findViewById(R.id.sign_autopw);
		log_title=(TextView) findViewById(R.id.log_title);
	}

	// returns true when the field has text, otherwise shows msg_no
	private boolean isEditNull(EditText edit, String msg_no) {

		// Only an empty string fails this check. Spaces count as text because nothing is trimmed.
		if (edit.getText().toString() != null
				&& !"".equals(edit.getText().toString())) {
			return true;
		}
		ToastUtil.show(this, msg_no);
		return false;
	}
}
