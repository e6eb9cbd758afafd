/*
 * Signs a user in with a phone number and a verification code that the server sends for that
 * number. Tapping the code button checks the number, asks the server for a code and starts a
 * 60-second countdown on that button. Tapping login checks both fields and posts the number and
 * the code. A reply with result 1 goes to the static logSuccess, which stores the token and
 * number, reconnects the message client, and then opens MainActivity or goes back, depending on
 * the whereToGo fixed at construction. Both requests are built on the application's common
 * parameters and answer through callbacks, so the login path checks that the fragment still has an
 * activity before using it.
 */
package com.veldafen.customer.fragment.slov;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldafen.customer.R;
import com.veldafen.customer.activity.MainActivity;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.MobileNumber;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.SharedPreferenceHandler;
import com.veldafen.customer.common.TimeCounter;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.data.PersonalData;
import com.veldafen.customer.msg.MsgTool;
import com.veldafen.customer.poji.RegLogResponcePoji;
import com.veldafen.customer.utils.FormatVerify;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class MobLogFragment extends Fragment {

    private EditText phone;
    private EditText codeInput;
    private Button code;
    private Button login;
    private String rand = "";
    private String phoneString = "";
    private ImageButton back;
    private String accessToken;
    private JSONObject jsonObject;

    private TimeCounter timeCounter;
    private int firstLogin = 0;

    /**
     * Chooses where logSuccess leads after a successful login: 0 opens the main screen and any
     * other value goes back one step. It is 1 unless a constructor sets it.
     */
    private int whereToGo = 1;


    /**
     * Used when the system re-creates the fragment. The re-created LogFragment puts a new password
     * tab in its place at once, so whereToGo keeps its default.
     */
    public MobLogFragment() {
    }

    /**
     * Lets the caller choose the destination; the value is passed unchanged to logSuccess.
     */
    public MobLogFragment(int whereGo) {
        whereToGo = whereGo;
    }

    /**
     * Application object that supplies the common request parameters for both requests.
     */
    private GlobalVariable globalVariable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        globalVariable = (GlobalVariable) getActivity()
                .getApplicationContext();

        View view = inflater.inflate(R.layout.fragment_moblogin, null);

        login = (Button) view.findViewById(R.id.login);
        code = (Button) view.findViewById(R.id.code_require);
        phone = (EditText) view.findViewById(R.id.phone_input);
        // Pre-fills the number with the mobile held in the personal data, so a known user only has
        // to enter the code.
        phone.setText(PersonalData.getPersonalData().getRepUserv2Summary()
                .getMobile());
        codeInput = (EditText) view.findViewById(R.id.code_input);
        code.setText("获取验证码");

        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Countdown of 60 s in 1 s steps, bound to the code button and started on each valid code
        // request.
        timeCounter = new TimeCounter(60000, 1000, code);

        code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobileNumber mobile = new MobileNumber();
                phoneString = phone.getText().toString();
                // An invalid number only shows a toast: no request is sent and the countdown does
                // not start.
                if (mobile.isMobileNO(phoneString)) {
                    codeGet();
                    // The countdown starts as soon as the request is sent, without waiting for the
                    // reply.
                    timeCounter.start();
                } else {
                    Toast.makeText(getActivity(), "请输入正确的手机号",
                            Toast.LENGTH_SHORT).show();
                }
            }

        });

        login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // login() runs only if all three checks pass; they run left to right and stop at
                // the first false.
                if (FormatVerify.isEditNull(getActivity(), phone, "请输入手机和验证码") &&
                        FormatVerify.isEditNull(getActivity(), codeInput, "请输入手机和验证码") &&
                        FormatVerify.isAccountFormatOK(getActivity(), phone, "你的手机号格式错误")) {
                    login();
                }
            }
        });
        return view;
    }

    private void codeGet() {
        RequestParams params = globalVariable.getCommonRequestParams();
        // auth_type 2 asks for a code for the number in the field; phoneString holds the same text
        // at this point.
        params.addBodyParameter("account", phone.getText().toString());
        params.addBodyParameter("auth_type", "2");

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, ServerUrl.authCodeAddr(),
                params, new RequestCallBack<Object>() {

                    @Override
                    public void onStart() {
                    }

                    public void onSuccess(ResponseInfo<Object> arg0) {
                        // The try keeps an exception from the toast, such as one raised after the
                        // fragment has left its activity, inside the callback.
                        try {
                            Toast.makeText(getActivity(), "验证码获取成功,请等待",
                                    Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onFailure(HttpException arg0, String arg1) {
                    }

                });

    }

    private void login() {
        phoneString = phone.getText().toString();
        // Both fields are read again at send time, so the text in them when login is tapped is
        // what gets sent.
        rand = codeInput.getText().toString();

        RequestParams params = globalVariable.getCommonRequestParams();
        params.addBodyParameter("rand", rand);
        params.addBodyParameter("account", phoneString);
        // login_type 2 sends the code as rand, with the number as account, as in codeGet.
        params.addBodyParameter("login_type", "2");

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, ServerUrl.logAddr(), params,
                new RequestCallBack<Object>() {

                    public void onSuccess(ResponseInfo<Object> arg0) {
                        Gson gson = new Gson();
                        // A result of 1 is handled as success. Any other value shows the server's
                        // message, unless the user has left the screen, and leaves the stored token
                        // unchanged.
                        RegLogResponcePoji regLogResponcePoji = gson.fromJson(
                                (String) arg0.result, RegLogResponcePoji.class);
                        if (regLogResponcePoji.getResult() == 1) {
                            // The fragment itself is passed so logSuccess can check whether it is
                            // still attached before storing or navigating.
                            logSuccess(MobLogFragment.this, whereToGo, regLogResponcePoji, phone.getText()
                                    .toString());
                        } else if (getActivity() != null) {
                            ToastUtil.show(getActivity(),
                                    regLogResponcePoji.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure is only printed: the user sees no message and can tap
                        // login again.
                        error.printStackTrace();
                    }

                });

    }


    /**
     * Saves the token and number before reconnecting and leaving the screen. A failed reconnect is
     * only printed, so login still completes and navigation still happens. The password login
     * (LogupFragment) ends the same way.
     */
    static void logSuccess(Fragment fragment, int whereToGo, RegLogResponcePoji regLogResponcePoji, String phone) {
        // The user left the screen before the answer came: there is no activity to store with or
        // to leave, and the login is dropped.
        if (fragment.getActivity() == null) {
            return;
        }
        String access_token = regLogResponcePoji.getAccess_token();
        SharedPreferenceHandler sph = new SharedPreferenceHandler(fragment.getActivity());
        sph.setAccessToken(access_token);
        sph.setUserPhoneNumber(phone);

        try {
            MsgTool.getInstance().reConnect(fragment.getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // whereToGo 0 sends the "com.smalinuxer.develop" broadcast, opens MainActivity and finishes
        // the host activity. Any other value only goes back one step.
        if (whereToGo == 0) {
            Intent finishjob = new Intent();
            finishjob.setAction("com.smalinuxer.develop");
            fragment.getActivity().sendBroadcast(finishjob);
            Intent intent = new Intent();
            intent.setClass(fragment.getActivity(), MainActivity.class);
            fragment.getActivity().startActivity(intent);
            // Finishing the host activity keeps this login screen off the back stack behind
            // MainActivity.
            fragment.getActivity().finish();
        } else
            fragment.getActivity().onBackPressed();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call below, so the analytics library records when this screen is
        // in front.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }


}
