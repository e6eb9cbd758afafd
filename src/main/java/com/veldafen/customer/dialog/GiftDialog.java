/*
 * Lets the user claim a gift. The get-gift button posts the shared request parameters plus the
 * access token to the gift endpoint. It parses the JSON reply into GiftGetPoji, shows its text
 * when result is 1 or its message otherwise, and then dismisses. A network failure only shows a
 * toast and leaves the dialog open, so the user can tap again. The close button dismisses
 * directly.
 */
package com.veldafen.customer.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldafen.customer.R;
import com.veldafen.customer.common.FloatDialog;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.poji.GiftGetPoji;

public class GiftDialog extends FloatDialog {

    private GlobalVariable globalVariable;
    private Context context;

    public GiftDialog(Context context, int theme, GlobalVariable globalVariable) {
        super(context, theme);
        // The context passed in is kept for the toasts shown from the request callbacks.
        this.context = context;
        // The layout is set before globalVariable is stored. This is fine because the views and
        // the request are used only from onCreate and later clicks.
        setContentView(R.layout.dialog_gift);
        this.globalVariable = globalVariable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftDialog.this.dismiss();
            }
        });

        findViewById(R.id.get_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parameters are gathered on each tap, so the token read is the one current at
                // click time.
                RequestParams requestParams=globalVariable.getCommonRequestParams();
                requestParams.addBodyParameter("access_token",globalVariable.getAccessToken());
                HttpUtils httpUtils=new HttpUtils();
                // Each tap builds its own HttpUtils and sends its own POST, and the result arrives
                // later in one of the two callbacks below.
                httpUtils.send(HttpRequest.HttpMethod.POST, ServerUrl.giftGet(), requestParams, new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        Gson gson=new Gson();
                        // The reply body is cast to String, so the callback expects the server's
                        // response as text to be parsed as JSON.
                        GiftGetPoji giftGetPoji=gson.fromJson((String)responseInfo.result,GiftGetPoji.class);
                        // Result 1 means the claim succeeded and shows the reply's text field. Any
                        // other result shows its message field instead.
                        if(giftGetPoji.getResult()==1){
                            ToastUtil.show(context,giftGetPoji.getText());
                        } else {
                            ToastUtil.show(context,giftGetPoji.getMessage());
                        }
                        // The dialog closes after any parsed reply, whether the claim succeeded or
                        // not.
                        dismiss();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On failure the dialog is not dismissed, so the get-gift button can be
                        // tapped again.
                        ToastUtil.show(context,"网络问题");
                    }
                });
            }
        });
    }
}
