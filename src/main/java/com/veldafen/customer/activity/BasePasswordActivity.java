/*
 * Shared screen for password flows: the subclass supplies the title, the code type for the
 * verification-code request, the submit URL and what happens after a successful submit. The
 * account field is prefilled with the stored mobile number. The code button starts a 60-second
 * counter and posts the account plus getRandType() to the auth-code address. Submit checks the
 * three fields and a minimum password length of 6, then posts the account, the MD5 of the password
 * and the code to getPostUrl(), passing the raw response to disposeHttpSuccess.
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
import com.veldafen.customer.common.MD5;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.TimeCounter;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.data.PersonalData;
import com.veldafen.customer.poji.VerifyPoji;
import com.veldafen.customer.utils.FormatVerify;

/**
 * 基本的密码activity
 * 
 */
abstract public class BasePasswordActivity extends Activity {
	private ImageButton back_btn = null;
	private TextView verityOrChangeBtn = null;
	private EditText name_edit = null;
	private EditText password_edit = null;
	private EditText verity_edit = null;
	private Button sign_autopw = null;
	private GlobalVariable globalVariable;
	private TimeCounter counter;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		getActionBar().hide();
		// The application object must be a GlobalVariable, because it supplies the common request
		// parameters for both requests.
		globalVariable = (GlobalVariable) getApplicationContext();
		// Views are looked up first because setListeners and initUI both use the fields.
		findViews();
		setListeners();
		initUI();
	}

	// 初始化UI，显示手机号和标题
	private void initUI() {
		name_edit.setText(PersonalData.getPersonalData().getRepUserv2Summary().getMobile());
		title.setText(gettitle());
	}


	private void setListeners() {

		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BasePasswordActivity.this.onBackPressed();
			}
		});

		verityOrChangeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The && chain stops at the first field that fails, so only that field's prompt is
				// handled.
				if (FormatVerify.isEditNull(BasePasswordActivity.this, name_edit, "请输入账号")
						&& FormatVerify.isEditNull(BasePasswordActivity.this, password_edit, "请输入新密码")
						&& FormatVerify.isEditNull(BasePasswordActivity.this, verity_edit, "请输入验证码")) {
					// For example, "abc12" has 5 characters, which is less than 6, so a toast is
					// shown and nothing is sent.
					if (limitPasswordLength(password_edit.getText().toString(), 6)) {

						RequestParams params = globalVariable.getCommonRequestParams();
						params.addBodyParameter("account", name_edit.getText().toString());
						// Only the MD5 digest of the new password leaves the device.
						params.addBodyParameter("password", MD5.getMD5(password_edit.getText().toString()));
						params.addBodyParameter("rand", verity_edit.getText().toString());
						HttpUtils http = new HttpUtils();
						http.send(HttpRequest.HttpMethod.POST, getPostUrl(), params, new RequestCallBack<Object>() {

							@Override
							public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
								// The response is not parsed here; interpreting it is left
								// entirely to the subclass.
								disposeHttpSuccess(objectResponseInfo);
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								ToastUtil.show(BasePasswordActivity.this, "网络问题");
								error.printStackTrace();
							}
						});
					}
				}
			}
		});

		sign_autopw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FormatVerify.isEditNull(BasePasswordActivity.this, name_edit, "请输入账号")) {

					// The countdown starts before the request is sent and runs whether or not the
					// request succeeds.
					counter.start();

					RequestParams params = globalVariable.getCommonRequestParams();// 获得基础数据参数
					params.addBodyParameter("account", name_edit.getText().toString());
					params.addBodyParameter("auth_type", getRandType());
					HttpUtils http = new HttpUtils();
					http.send(HttpRequest.HttpMethod.POST, ServerUrl.authCodeAddr(), params, new RequestCallBack<Object>() {

						@Override
						public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
							Gson gson = new Gson();
							// The result is read as a JSON string into VerifyPoji. A result of 1
							// shows the state text; any other result shows the server message.
							VerifyPoji poji = gson.fromJson((String) objectResponseInfo.result, VerifyPoji.class);
							if (poji.getResult() == 1) {
								ToastUtil.show(BasePasswordActivity.this, poji.getState().getText());
							} else {
								ToastUtil.show(BasePasswordActivity.this, poji.getMessage());
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtil.show(BasePasswordActivity.this, "网络问题");
							error.printStackTrace();
						}

					});
				}
			}
		});
	}

	private void findViews() {
		back_btn = (ImageButton) findViewById(R.id.back);
		verityOrChangeBtn = (TextView) findViewById(R.id.save);
		name_edit = (EditText) findViewById(R.id.name_edit);
		password_edit = (EditText) findViewById(R.id.pw_edit);
		verity_edit = (EditText) findViewById(R.id.pw_auto_edit);
		sign_autopw = (Button) findViewById(R.id.sign_autopw);
		title = (TextView) findViewById(R.id.log_title);

		// Counts down 60000ms in 1000ms ticks, driving the code button.
		counter = new TimeCounter(60000, 1000, sign_autopw);
	}

	/** 限制新密码的最小长度 */
	private boolean limitPasswordLength(String text, int limitLength) {
		boolean valid = true;
		if (text.length() < limitLength) {// 密码长度限制
			ToastUtil.show(this, "新密码请输入" + limitLength + "位以上字符、数字或符号");
			valid = false;
		}
		return valid;
	}

		

	/**
	 * Receives the raw submit response after a successful HTTP exchange, whatever the server's
	 * result code.
	 */
	abstract public void disposeHttpSuccess(ResponseInfo<Object> obj);

	// 获取验证码需要的类型
	abstract public String getRandType();

	// 得到post的链接
	abstract public String getPostUrl();
	
	abstract public String gettitle();

}
