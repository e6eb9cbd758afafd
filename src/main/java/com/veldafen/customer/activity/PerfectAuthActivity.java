/*
 * Lets a signed-in user attach an email and password to the account, confirmed by a code requested
 * for the typed account. initUI wires three controls. The code button starts a counter on itself
 * and requests a code. The next button validates the fields and posts the email, the MD5-hashed
 * password and the code. The skip text bypasses the form. The successful post and skip both send
 * the "com.smalinuxer.develop" broadcast and open MainActivity with the "isfirst" flag received at
 * launch. A LogSuccessReceiver for that action is registered in onStart and unregistered in
 * onDestroy.
 */
package com.veldafen.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldafen.customer.R;
import com.veldafen.customer.broadcast.LogSuccessReceiver;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.MD5;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.TimeCounter;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.poji.RegLogResponcePoji;

public class PerfectAuthActivity extends Activity {

	private GlobalVariable globalVariable;
	private LogSuccessReceiver rhelper;
	/**
	 * Defaults to false when the launching Intent has no extras, and is forwarded unchanged to
	 * MainActivity.
	 */
	private boolean isFirst = false;

	@Override

	protected void onStart() {
		super.onStart();
		rhelper = new LogSuccessReceiver(this);
		// Uses the same action string that the success and skip paths broadcast.
		rhelper.registerAction("com.smalinuxer.develop");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras() returns null when there are no extras; the resulting NullPointerException is
		// swallowed, so isFirst stays false.
		try {
			isFirst = bundle.getBoolean("isfirst");
		} catch (NullPointerException e) {

		}
		setContentView(R.layout.activity_relog);
		globalVariable = (GlobalVariable) getApplication();
		initUI();

	}

	private void initUI() {
		getActionBar().hide();
		final EditText mBottomNameEdit = (EditText) findViewById(R.id.perf_name_edit);
		final EditText mBottomPwEdit = (EditText) findViewById(R.id.perf_pw_edit);
		final EditText mBottomRandEdit = (EditText) findViewById(R.id.pw_auto_edit);
		ImageButton back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		Button next = (Button) findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				// The length check runs first, so an empty password gets the six-character hint
				// instead of the empty-field hint; the && chain then stops at the first empty
				// field and shows one hint at a time.
				if (mBottomPwEdit.getText().toString().length() < 6) {
					ToastUtil.show(PerfectAuthActivity.this,
							"请输入六位以上字符、数字或符号");
				} else if (isEditNull(mBottomNameEdit, "账号不能为空")
						&& isEditNull(mBottomPwEdit, "密码不能为空")
						&& isEditNull(mBottomRandEdit, "验证码不能为空")) {

					RequestParams params = new RequestParams();
					params = globalVariable.getCommonRequestParams();
					params.addBodyParameter("access_token",
							globalVariable.getAccessToken());
					params.addBodyParameter("email", mBottomNameEdit.getText()
							.toString());
					// Only the MD5.getMD5 result of the typed password is sent, never the typed
					// text itself.
					params.addBodyParameter("password", MD5
							.getMD5(mBottomPwEdit.getText().toString()));
					params.addBodyParameter("rand", mBottomRandEdit.getText()
							.toString());
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.send(HttpRequest.HttpMethod.POST, ServerUrl.perfectAuth(),
							params, new RequestCallBack<Object>() {

								@Override
								public void onSuccess(
										ResponseInfo<Object> objectResponseInfo) {
									Gson gson = new Gson();
									RegLogResponcePoji poji = gson.fromJson(
											(String) objectResponseInfo.result,
											RegLogResponcePoji.class);
									// The body is parsed with Gson; a result other than 1 shows
									// the server's message and leaves the form open for another
									// try.
									if (poji.getResult() != 1) {
										ToastUtil.show(
												PerfectAuthActivity.this,
												poji.getMessage());
									} else {
										// The broadcast goes out before MainActivity starts, and
										// then this activity finishes.
										Intent finishjob = new Intent();
										finishjob
												.setAction("com.smalinuxer.develop");
										PerfectAuthActivity.this
												.sendBroadcast(finishjob);
										Intent intent = new Intent();
										intent.putExtra("isfirst", isFirst);
										intent.setClass(
												PerfectAuthActivity.this,
												MainActivity.class);
										startActivity(intent);
										finish();

									}

								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									ToastUtil.show(PerfectAuthActivity.this,
											"网络问题");
									error.printStackTrace();
								}
							});

				}

			}
		});
		TextView skip = (TextView) findViewById(R.id.skip);
		skip.setClickable(true);
		skip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent finishjob = new Intent();
				finishjob.setAction("com.smalinuxer.develop");
				PerfectAuthActivity.this.sendBroadcast(finishjob);
				// Unlike the success path, skip does not call finish(), so this screen stays in
				// the back stack below MainActivity.
				Intent intent = new Intent();
				intent.putExtra("isfirst", isFirst);
				intent.setClass(PerfectAuthActivity.this,
						MainActivity.class);
				startActivity(intent);
			}

		});

		Button code = (Button) findViewById(R.id.sign_autopw);
		// One counter, built with 60000 and 1000 and the code button, is shared across clicks; it
		// starts before the request is sent, so it runs even if the request fails.
		final TimeCounter counter = new TimeCounter(60000, 1000, code);
		code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// An empty account field makes the click do nothing: there is no hint, no counter
				// and no request.
				if (mBottomNameEdit.getText().toString().isEmpty()) {
					return;
				}
				counter.start();
				codeGet(mBottomNameEdit.getText().toString());
			}
		});

	}

	/**
	 * Posts the account with auth_type "3" and the access token; success only shows a toast, and a
	 * failure toasts the library's message string without resetting the counter.
	 */
	private void codeGet(String account) {
		// 获取验证码
		RequestParams params = new RequestParams();
		params = globalVariable.getCommonRequestParams();
		params.addBodyParameter("account", account);
		params.addBodyParameter("access_token", globalVariable.getAccessToken());
		params.addBodyParameter("auth_type", "3");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, ServerUrl.authCodeAddr(), params,
				new RequestCallBack<Object>() {
					@Override
					public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
						try {
							Toast.makeText(PerfectAuthActivity.this,
									"验证码获取成功,请等待", Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Toast.makeText(PerfectAuthActivity.this, s,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	// Returns true when the field has text; otherwise shows the given hint.
	private boolean isEditNull(EditText edit, String info) {
		if (edit.getText().toString() == null
				|| edit.getText().toString().isEmpty()) {
			ToastUtil.show(PerfectAuthActivity.this, info);
			return false;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the registration in onStart, so the receiver stays active until the activity
		// is destroyed, not only while it is visible.
		rhelper.unregisterReceiver();

	}

}
