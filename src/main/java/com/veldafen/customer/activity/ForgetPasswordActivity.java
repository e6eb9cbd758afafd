/*
 * Reset-password screen built on BasePasswordActivity. It supplies the title, the rand type "4"
 * and the reset URL, and it parses the successful HTTP replies here.
 */
package com.veldafen.customer.activity;

import com.lidroid.xutils.http.ResponseInfo;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 * 
 */
public class ForgetPasswordActivity extends BasePasswordActivity{
    @Override
    public void disposeHttpSuccess(ResponseInfo<Object> objectResponseInfo) {
        // Reads state.value from the reply: 1 shows state.text, any other value shows a fixed
        // failure toast, and both cases go back; a JSONException only prints the trace and leaves
        // the screen open.
        try {
            JSONObject jsonObject = new JSONObject((String) objectResponseInfo.result);
            jsonObject = jsonObject.getJSONObject("state");
            int value = jsonObject.getInt("value");
            if(value == 1){
                ToastUtil.show(getApplicationContext(),jsonObject.getString("text"));
                onBackPressed();

            }else{
                ToastUtil.show(getApplicationContext(),"修改失败");
                onBackPressed();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public String getRandType() {
        return "4";
    }

    @Override
    public String gettitle() {
        return "找回密码";
    }

	@Override
	public String getPostUrl() {
		return ServerUrl.resetPassword();
	}
}
