/*
 * Password-change variant of BasePasswordActivity: it fills in the code type, the title and the
 * post URL, and handles the server reply. On success it logs the user out and reopens the login
 * screen with login=0.
 */
package com.veldafen.customer.activity;

import android.content.Intent;

import com.lidroid.xutils.http.ResponseInfo;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.SharedPreferenceHandler;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.trigger.TriggerControl;
import com.veldafen.customer.trigger.TriggerID;
import com.veldafen.customer.trigger.TriggerInfo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ChangePasswordActivity
 * @Description: 修改密码
 */

public class ChangePasswordActivity extends BasePasswordActivity {


    /**
     * The "3" returned here is the value the base class uses as the code type for this flow.
     */
    @Override
    public String getRandType() {
        return "3";
    }

    @Override
    public void disposeHttpSuccess(ResponseInfo<Object> responseInfo) {

        try {
            JSONObject jsonObject = new JSONObject(
                    (String) responseInfo.result);
                // result==1 with state==1 is success. result==1 with another state shows a failure
                // toast and closes the screen. Any other result shows the server message and keeps
                // the screen open.
                if (jsonObject.getInt("result") == 1) {
                    if (jsonObject.getInt("state") == 1) {
                        ToastUtil.show(ChangePasswordActivity.this,
                                "修改成功");
                        // The broadcast with this action, the cleared access token, the deleted
                        // cached icon and the destroy trigger all run before login opens, so the
                        // new login starts without the old session.
                        Intent finishjob = new Intent();
                        finishjob.setAction("com.smalinuxer.develop");
                        sendBroadcast(finishjob);
                        SharedPreferenceHandler sharedPreferenceHandler = new SharedPreferenceHandler(
                                ChangePasswordActivity.this);
                        sharedPreferenceHandler.clearAccessToken();
                        File icon = new File("/sdcard/icon_veldafen.png");
                        if (icon.exists())
                            icon.delete();
                        TriggerInfo tri = new TriggerInfo(TriggerID.TRIGGER_DESTORY_SPECIFIED_ACTIVITY_PersonSettingActivity);
                        TriggerControl.getInstance(getApplicationContext())
                                .sendTrigger(tri);
                        Intent intent = new Intent(
                                ChangePasswordActivity.this,
                                LogActivity.class);
                        intent.putExtra("login", 0);
                        startActivity(intent);

                        finish();
                    } else {
                        ToastUtil.show(ChangePasswordActivity.this,
                                "修改失败");
                        finish();
                    }
                } else {
                    ToastUtil.show(ChangePasswordActivity.this,
                            jsonObject.getString("message"));
                }
        } catch (JSONException e) {
            // A parse error is only printed, so the user sees no toast and the screen stays as it
            // was.
            e.printStackTrace();
        }
    }

    @Override
    public String gettitle() {

        return "密码修改";
    }

    @Override
    public String getPostUrl() {
        return ServerUrl.changePassword();
    }

}
