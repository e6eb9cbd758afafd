/*
 * Handles login by account and password, the forgot-password link, and a third-party QQ login.
 * Login checks the fields in order and posts the account, the MD5 of the password and login type 1
 * to the login address. On result 1 it hands the response, whereToGo and the typed account to
 * MobLogFragment.logSuccess. QQ login runs the social SDK's authorisation and, on success, opens
 * PerfectUserActivity to bind the returned uid.
 */
package com.veldafen.customer.fragment.slov;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldafen.customer.R;
import com.veldafen.customer.activity.ForgetPasswordActivity;
import com.veldafen.customer.activity.PerfectUserActivity;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.MD5;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.poji.RegLogResponcePoji;
import com.veldafen.customer.poji.RegLogUserInfoReqPoji;
import com.veldafen.customer.utils.FormatVerify;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 账号密码登录，另可找回密码或用第三方账号登录
 */
public class LogupFragment extends Fragment {
	/**
	 * Used only by oAuth and set only by the two-argument constructor.
	 */
	private UMSocialService mController;
	/**
	 * Passed to MobLogFragment.logSuccess after a login; stays 1 unless the two-argument
	 * constructor sets it.
	 */
	private int whereToGo = 1;
	private GlobalVariable globalVariable;
	private EditText account;
	private EditText password;

	// 系统重建时使用：重建的LogFragment随即换上新的LogupFragment
	public LogupFragment() {
	}

	public LogupFragment(UMSocialService mController, int whereToGo) {
		this.mController = mController;
		this.whereToGo = whereToGo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept because login builds its common request parameters from it.
		globalVariable = (GlobalVariable) getActivity().getApplicationContext();
		View view = inflater.inflate(R.layout.fragment_logup, null);
		account = (EditText) view.findViewById(R.id.logup_account);
		password = (EditText) view.findViewById(R.id.logup_password);
		view.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// && stops at the first failed check, so only one message shows: empty account,
				// then empty password, then a bad account format.
				if (FormatVerify.isEditNull(getActivity(), account, "请输入账号和密码")
						&& FormatVerify.isEditNull(getActivity(), password, "请输入账号和密码")
						&& FormatVerify.isAccountFormatOK(getActivity(), account, "你的账号格式错误")) {
					login();
				}
			}
		});
		view.findViewById(R.id.logup_forget).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ForgetPasswordActivity.class));
			}
		});
		view.findViewById(R.id.logup_oauth).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				oAuth("qq", 1);
			}
		});
		return view;
	}

	private void login() {
		// Read before sending, so the callback gets the account as typed at submit time even if
		// the field changes meanwhile.
		final String accountString = account.getText().toString();
		RequestParams params = globalVariable.getCommonRequestParams();
		params.addBodyParameter("account", accountString);
		// Only the MD5 of the password is put into the request, not the typed text.
		params.addBodyParameter("password", MD5.getMD5(password.getText().toString()));
		params.addBodyParameter("login_type", "1");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, ServerUrl.logAddr(), params, new RequestCallBack<Object>() {

			public void onSuccess(ResponseInfo<Object> arg0) {
				RegLogResponcePoji poji = new Gson().fromJson((String) arg0.result, RegLogResponcePoji.class);
				// Result 1 means success; any other value shows the server's message and stays on
				// this screen.
				if (poji.getResult() == 1) {
					MobLogFragment.logSuccess(LogupFragment.this, whereToGo, poji, accountString);
				} else {
					ToastUtil.show(getActivity(), poji.getMessage());
				}
			}

			public void onFailure(HttpException error, String msg) {
				ToastUtil.show(getActivity(), "网络问题");
			}
		});
	}


	// 授权成功后到完善资料页绑定第三方账号
	private void oAuth(String platform, final int openType) {
		mController.doOauthVerify(getActivity(), platform, new UMSocialService.UMAuthListener() {
			public void onComplete(Bundle value, String platform) {
				Intent intent = new Intent(getActivity(), PerfectUserActivity.class);
				// Opens the profile page with which set to 3, an empty user poji, the platform's
				// uid and the open type given by the caller, which is 1 for the QQ button.
				intent.putExtra("which", 3);
				intent.putExtra("poji", new RegLogUserInfoReqPoji());
				intent.putExtra("open_id", value.getString("uid"));
				intent.putExtra("open_Type", openType);
				startActivity(intent);
			}

			public void onError(String error, String platform) {
				ToastUtil.show(getActivity(), "授权失败");
			}
		});
	}
}
