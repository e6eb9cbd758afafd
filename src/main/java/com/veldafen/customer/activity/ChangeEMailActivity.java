/*
 * Lets the user either verify their current email or change it, using a code sent to that address.
 * The mode is fixed once in onCreate from the user summary's is_email_strong, and it decides the
 * title, the submit button's text and the success and failure messages. The code button starts a
 * countdown and asks the server to send a code to the typed address. The submit button checks the
 * inputs and posts the email and code; on success it sends a verified-contact trigger and closes
 * the screen. onCreate must call findViews before initUI and setListeners, because both use the
 * view fields.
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

public class ChangeEMailActivity extends Activity {

    private ImageButton back_btn = null;
    private Button verityOrChangeBtn = null;
    private EditText email_edit = null;
    private EditText verity_edit = null;
    private Button sign_autopw = null;
    private TextView log_title = null;

    private boolean isVerityed = false;

    private TimeCounter counter;
    private GlobalVariable globalVariable;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_email);
        getActionBar().hide();
        globalVariable = (GlobalVariable) getApplicationContext();
        // True when is_email_strong is anything other than 1. For example, 1 gives false, so the
        // screen uses the verify title and button, while 0 gives true and the change texts.
        isVerityed = PersonalData.getPersonalData().getRepUserv2Summary().getInfomation().getIs_email_strong() != 1;
        findViews();
        initUI();
        setListeners();
    }

    private void initUI() {
        if (isVerityed) {
            log_title.setText(R.string.xml_activity_change_email_change_email_title);
            verityOrChangeBtn.setText(R.string.xml_activity_change_email_change);
        } else {
            log_title.setText(R.string.xml_activity_change_email_verity_email_title);
            verityOrChangeBtn.setText(R.string.xml_activity_change_email_verity);
        }
        // The countdown is tied to the code button, with 60000 ms in total and a 1000 ms step. It
        // is started only from that button's listener.
        counter = new TimeCounter(60000, 1000, sign_autopw);
        // The current email is filled in and the cursor placed after its last character, so the
        // user can edit from the end.
        email_edit.setText(PersonalData.getPersonalData().getRepUserv2Summary().getEmail());
        email_edit.setSelection(email_edit.getText().length());
    }

    private void setListeners() {
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });
        verityOrChangeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // All three checks must return true to send the request. With &&, checking stops
                // at the first false, in the order email, code, then email format.
                if (FormatVerify.isEditNull(ChangeEMailActivity.this, email_edit, "请输入邮箱")
                        && FormatVerify.isEditNull(ChangeEMailActivity.this, verity_edit, "请输入验证码")
                        && FormatVerify.isEamilAccountFormatOK(ChangeEMailActivity.this, email_edit,
                        "邮箱格式错误")) {
                    RequestParams params = globalVariable.getCommonRequestParams();
                    params.addBodyParameter("email", email_edit.getText().toString());
                    params.addBodyParameter("rand", verity_edit.getText().toString());
                    HttpUtils http = new HttpUtils();
                    http.send(HttpRequest.HttpMethod.POST, ServerUrl.changeEmail(), params, new RequestCallBack<Object>() {
                        @Override
                        public void onFailure(HttpException error, String arg1) {
                            ToastUtil.show(ChangeEMailActivity.this, "网络问题");
                            error.printStackTrace();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                            JSONObject jsonObject;
                            try {
                                // The reply is read as a JSON string. A missing "result", "state"
                                // or "message" key throws JSONException, which is caught below and
                                // shown as a network problem.
                                jsonObject = new JSONObject((String) objectResponseInfo.result);
                                if (jsonObject.getInt("result") == 1) {
                                    // A result of 1 with a state other than 1 still closes the
                                    // screen, after a failure message chosen by the mode.
                                    if (jsonObject.getInt("state") == 1) {
                                        if (isVerityed) {

                                            ToastUtil.show(ChangeEMailActivity.this, "修改成功");
                                        } else {
                                            ToastUtil.show(ChangeEMailActivity.this, "验证成功");
                                        }
                                        // The trigger is sent only after a successful verify or
                                        // change, before the screen closes.
                                        TriggerInfo t = new TriggerInfo(TriggerID.TRIGGER_HAS_VERITY_EMAIL_OR_MOBILE);
                                        TriggerControl.getInstance(ChangeEMailActivity.this).sendTrigger(t);
                                        onBackPressed();
                                    } else {
                                        if (isVerityed) {
                                            ToastUtil.show(ChangeEMailActivity.this, "修改失败");
                                        } else {
                                            ToastUtil.show(ChangeEMailActivity.this, "验证失败");
                                        }
                                        onBackPressed();
                                    }
                                } else {
                                    // When result is not 1 the screen stays open and shows the
                                    // server's message.
                                    ToastUtil.show(ChangeEMailActivity.this, jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.show(ChangeEMailActivity.this, "网络问题");
                            }
                        }
                    });

                }
            }
        });
        sign_autopw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View arg0) {
                // Only a non-empty email is required to ask for a code. The format check applies
                // only when submitting.
                if (FormatVerify.isEditNull(ChangeEMailActivity.this, email_edit, "请输入邮箱")) {
                    // The countdown starts before the request is sent and keeps running whether
                    // the request succeeds or fails.
                    counter.start();
                    RequestParams params = globalVariable.getCommonRequestParams();
                    params.addBodyParameter("access_token", globalVariable.getAccessToken());
                    params.addBodyParameter("account", email_edit.getText().toString());
                    params.addBodyParameter("auth_type", "3");
                    final HttpUtils http = new HttpUtils();
                    http.send(HttpRequest.HttpMethod.POST, ServerUrl.authCodeAddr(), params, new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(final ResponseInfo<Object> objectResponseInfo) {
                            final Gson gson = new Gson();
                            final VerifyPoji poji = gson.fromJson((String) objectResponseInfo.result,
                                    VerifyPoji.class);
                            // On result 1 the toast shows the text from the reply's state object.
                            // Otherwise it shows the reply's message.
                            if (poji.getResult() == 1) {
                                ToastUtil.show(ChangeEMailActivity.this, poji.getState().getText());
                            } else {
                                ToastUtil.show(ChangeEMailActivity.this, poji.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            ToastUtil.show(ChangeEMailActivity.this, "网络问题");
                            error.printStackTrace();
                        }
                    });

                }
            }
        });
    }

    private void findViews() {
        back_btn = (ImageButton) findViewById(R.id.back);
        verityOrChangeBtn = (Button) findViewById(R.id.verity);
        email_edit = (EditText) findViewById(R.id.email_edit);
        verity_edit = (EditText) findViewById(R.id.pw_auto_edit);
        sign_autopw = (Button) findViewById(R.id.sign_autopw);
        log_title = (TextView) findViewById(R.id.log_title);
    }
}
