/*
 * Lets a signed-in user change the account email: one button requests a verification code for the
 * typed address, and the save button posts the new email, the hashed password pair and that code.
 * Both requests carry the shared request parameters from GlobalVariable plus its access token.
 * Each callback parses the JSON reply with Gson and shows a toast. The save form only checks that
 * the code field is non-empty, so whether a code was requested first is up to the user. A save
 * closes the screen only when both the top-level result and the nested state value equal 1.
 */
package com.veldafen.customer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.veldafen.customer.poji.EmailUpdatePoji;
import com.veldafen.customer.poji.EmailUpdateStatePoji;
import com.veldafen.customer.poji.VerifyPoji;

/**
 * 邮箱更改
 * 
 */
public class EmailUpdateActivity extends Activity {

	/**
	 * Application object cast in onCreate; it supplies the common request parameters and the
	 * access token for both requests.
	 */
	private GlobalVariable globalVariable;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_update);
		// The cast relies on the application class being GlobalVariable; any other application
		// type throws ClassCastException here.
		globalVariable = (GlobalVariable) getApplicationContext();
		initUI();
	}

	private void initUI() {
		getActionBar().hide();
		final EditText userName =(EditText)findViewById(R.id.name_edit);
		final EditText userPw =(EditText)findViewById(R.id.pw_edit);
		final EditText againPw =(EditText)findViewById(R.id.pw_edit_again);
		final EditText autoPw =(EditText)findViewById(R.id.pw_auto_edit);
		final Button code = (Button)findViewById(R.id.sign_autopw);
		// Built with 60000 ms total and 1000 ms steps around the code button; it is started on
		// each valid code click before the request is sent, so it runs whether or not that request
		// succeeds.
		final TimeCounter timeC=new TimeCounter(60000L, 1000L, code);
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The length check comes first, so an empty or five-character password stops here
				// with the length toast; the empty-field checks run only after that, and &&
				// short-circuiting stops them at the first empty field.
				if (userPw.getText().toString().length()<6) {
					ToastUtil.show(EmailUpdateActivity.this, "请输入六位以上字符、数字或符号");
				}else if (isEditNull(userName, "账号不能为空") && isEditNull(userPw, "密码不能为空") && isEditNull(againPw, "重复密码不能为空") &&  isEditNull(autoPw, "验证码不能为空")){
					RequestParams params = globalVariable.getCommonRequestParams();
					params.addBodyParameter("access_token" , globalVariable.getAccessToken());
					params.addBodyParameter("email" , userName.getText().toString());
					// Both password fields are sent as hashes from MD5.getMD5 rather than as
					// typed.
					params.addBodyParameter("password" , MD5.getMD5(userPw.getText().toString()));
					params.addBodyParameter("repassword" , MD5.getMD5(againPw.getText().toString()));
					params.addBodyParameter("rand" , autoPw.getText().toString());
					HttpUtils http = new HttpUtils();
					http.send(HttpRequest.HttpMethod.POST,ServerUrl.updateEmail(), params, new RequestCallBack<Object>() {
						@Override
						public void onSuccess(ResponseInfo<Object> objectResponseInfo){
							Gson gson = new Gson();
							EmailUpdatePoji poji = gson.fromJson((String)objectResponseInfo.result,EmailUpdatePoji.class);
							// Any result other than 1 shows the server message and keeps the form
							// open; result 1 still has to pass the nested state check in
							// updateSuccess.
							if (poji.getResult() != 1) {
								ToastUtil.show(EmailUpdateActivity.this, poji.getMessage());
							}else {
								updateSuccess(poji);
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtil.show(EmailUpdateActivity.this, "网络问题");
							error.printStackTrace();
						}
					});
				}
			}});

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}});

		code.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if (isEditNull(userName, "账号不能为空")) {
					timeC.start();
					RequestParams params = globalVariable.getCommonRequestParams();
					params.addBodyParameter("access_token" , globalVariable.getAccessToken());
					params.addBodyParameter("account" , userName.getText().toString());
					// auth_type is sent as the fixed string "3" on every code request from this
					// screen.
					params.addBodyParameter("auth_type" , "3");
					HttpUtils http = new HttpUtils();
					http.send(HttpRequest.HttpMethod.POST,ServerUrl.authCodeAddr(), params, new RequestCallBack<Object>() {
						@Override
						public void onSuccess(ResponseInfo<Object> objectResponseInfo){
							Gson gson = new Gson();
							VerifyPoji poji = gson.fromJson((String)objectResponseInfo.result,VerifyPoji.class);
							// Result 1 shows the text of the nested state object; other results
							// show the top-level message.
							if (poji.getResult() == 1) {
								ToastUtil.show(EmailUpdateActivity.this, poji.getState().getText());
							}else {
								ToastUtil.show(EmailUpdateActivity.this, poji.getMessage());
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtil.show(EmailUpdateActivity.this, "网络问题");
							error.printStackTrace();
						}
					});
				}
			}});
	}

	/**监测编辑框是否是空*/
	private boolean isEditNull(EditText edit, String info) {
		// Returns true when the field has text, and false after toasting info when it is empty;
		// callers chain it with && so only the first empty field is reported.
		boolean b = true;
		if(edit.getText().toString() == null || edit.getText().toString().equals("")){
			b = false;
			ToastUtil.show(this, info);
		}
		return b;
	}

	private void updateSuccess(EmailUpdatePoji emailUpdatePoji) {
		EmailUpdateStatePoji poji = emailUpdatePoji.getState();
		// Reached only after result equals 1: a state value of 1 shows the completion toast and
		// closes the screen, and any other value shows the state text and keeps the form.
		if(poji.getValue()==1){
			ToastUtil.show(EmailUpdateActivity.this, "更新完成");
			finish();
		}else{
			ToastUtil.show(EmailUpdateActivity.this, poji.getText());
		}	
	}

}
