/*
 * Registration screen that reads an email, a mobile number and a password, checks them locally and
 * posts them to the registration address, with the password sent as an MD5 digest. The reply is
 * parsed as JSON. A result other than 1 is shown as a toast with the server's message, while 1
 * leads to registSuccess, which stores the access token and phone number and opens the next
 * screen.
 */
package com.veldafen.customer.fragment.slov;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.veldafen.customer.activity.MainActivity;
import com.veldafen.customer.activity.PerfectUserActivity;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.MD5;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.SharedPreferenceHandler;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.poji.RegLogResponcePoji;
import com.veldafen.customer.poji.RegLogUserInfoReqPoji;
import com.veldafen.customer.utils.MLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册界面
 */
public class SignFragment extends Fragment {
	/**
	 * The application object cast to GlobalVariable, set in onCreateView. The click handler takes
	 * its request parameters from it, so it must be set before any click.
	 */
	private GlobalVariable globalVariable;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		globalVariable = (GlobalVariable) getActivity().getApplicationContext();
		// With a null parent the view is not attached here and the root's layout attributes are
		// not resolved against container; the fragment manager attaches the returned view.
		View view = inflater.inflate(R.layout.fragment_signin, null);
		initUI(view);
		return view;
	}

	/**
	 * 初始化界面参数
	 * @param view
	 */
    private void initUI(View view) {
    	final EditText emailName = (EditText) view.findViewById(R.id.email_edit);
    	final EditText mobile = (EditText) view.findViewById(R.id.moblie_edit);
    	final EditText password = (EditText) view.findViewById(R.id.pw_edit);
    	Button loginBtn = (Button) view.findViewById(R.id.log_button);
    	loginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// This runs before the empty checks, so any password shorter than six characters,
				// an empty one included, stops here with the length message.
				if (password.getText().toString().length()<6) {
					ToastUtil.show(getActivity(), "请输入六位以上字符、数字或符号");
					return;
				}
				// isEditNull returns true when the field has text. Because || short-circuits, only
				// the first empty field in the order email, mobile, password is reported.
				if (!isEditNull(emailName,"邮箱不能为空")||
						!isEditNull(mobile,"手机号码不能为空")||
						!isEditNull(password,"密码不能为空")) {
					return;
				}
				RequestParams params = globalVariable.getCommonRequestParams();
				params.addBodyParameter("email", emailName.getText().toString());
				params.addBodyParameter("mobile", mobile.getText().toString());
				// Only the MD5 digest of the password is sent; the email and mobile go as entered.
				params.addBodyParameter("password",MD5.getMD5(password.getText().toString()));
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, ServerUrl.registAddr(), params, new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						// The user left the screen before the answer came: there is no screen to
						// show it on or to go on from.
						if (getActivity() == null) {
							return;
						}
						Gson gson = new Gson();
						// The response body is cast to String and mapped onto RegLogResponcePoji.
						// A result of 1 counts as success, and any other value is shown through
						// its message.
						RegLogResponcePoji poji = gson.fromJson((String) responseInfo.result, RegLogResponcePoji.class);
						if (poji.getResult()!=1) {
							ToastUtil.show(getActivity(),poji.getMessage());
						}else {
						    registSuccess(poji,mobile.getText().toString());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() != null)
							ToastUtil.show(getActivity(), "网络问题");
						error.printStackTrace();
					}
				} );
				
			}
		});
	}
	
	/**
	 * Returns true when the field holds at least one character. For an empty field it shows info
	 * as a toast and returns false.
	 */
	private boolean isEditNull(EditText edit,String info) {
		if ((edit.getText().toString()==null||edit.getText().toString().equals(""))) {
			ToastUtil.show(getActivity(), info);
			return false;
		}
		return true;
		
	}
	
	/***
	 * 注册成功
	 * @param poji
	 */
	private void registSuccess(RegLogResponcePoji poji,String moblie) {
		// The token and the mobile number are saved before the next screen is
		// chosen, so both screens find them.
		String accessToken = poji.getAccess_token();
		MLog.i("data", "注册成功");
		SharedPreferenceHandler sharedPreferenceHandler = new SharedPreferenceHandler(getActivity());
		sharedPreferenceHandler.setAccessToken(accessToken);
		sharedPreferenceHandler.setUserPhoneNumber(moblie);
		
		Intent intent = new Intent();
		// A reply carrying user_info opens PerfectUserActivity with a RegLogUserInfoReqPoji that
		// holds only the first-login flag, and with "which" set to 0. A reply without user_info
		// goes straight to MainActivity.
		if (poji.getUser_info()!=null) {
			RegLogUserInfoReqPoji infoPoji = new RegLogUserInfoReqPoji();
			infoPoji.setFirstLog(poji.getFirst_login());
			intent.putExtra("poji", infoPoji);
			intent.putExtra("which", 0);
			intent.setClass(getActivity(), PerfectUserActivity.class);
		}else {
			intent.setClass(getActivity(), MainActivity.class);
		}
		getActivity().startActivity(intent);
	}
	
	/**
	 * For example, "15812345678" matches, while "15412345678" and "18112345678" do not. A match
	 * needs one of the 13, 15 or 18 prefixes, a third character from its class, then exactly eight
	 * digits.
	 */
	public  static boolean isMobileNO(String mobiles){
	    Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
	    Matcher m = p.matcher(mobiles);
	    System.out.println(m.matches()+"---");
	    return m.matches();
	}

}
