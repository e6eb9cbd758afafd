/*
 * Loads a payment page in a WebView and turns the redirect to the payment-success URL into a
 * server-side result check. onCreate takes the "payment" link and the order "id" from the Intent
 * extras, configures the WebView and loads the link. Every navigation then passes through
 * shouldOverrideUrlLoading. When a URL contains ServerUrl.paymentSuccess(), resultStatus posts it
 * as the credential. A state value of 1 opens PaymentFinishActivity; any other value or a network
 * failure shows a toast instead, and every outcome finishes this activity.
 */
package com.veldafen.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldafen.customer.R;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.SharedPreferenceHandler;
import com.veldafen.customer.common.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 支付页面
 * 
 */
public class PaymentWebActivity extends Activity {
	private GlobalVariable globalVariable;
	int orderResultValue;// 服务器返回的支付状态值
	String accessToken;
	SharedPreferenceHandler sharedPreferenceHandler;
	ImageButton back;
	private WebView contentWebView;
	JSONObject jsonObject;
	int id;// 订单的id
	private String finalUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		globalVariable = (GlobalVariable) getApplicationContext();
		contentWebView = new WebView(this);
		back = (ImageButton) findViewById(R.id.back);
		contentWebView = (WebView) findViewById(R.id.contentWebView);
		// 缓存数据
		sharedPreferenceHandler = new SharedPreferenceHandler(this);
		accessToken = sharedPreferenceHandler.getAccessToken();
		Intent intent = getIntent();
		String paymentLink = intent.getExtras().getString("payment");// 获取支付的链接
		id = intent.getExtras().getInt("id");// 获取订单的id
		WebSettings webSettings = contentWebView.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setAllowFileAccess(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);

		// Progress is mirrored in the window title; Activity.setProgress expects 0 to 10000, so a
		// newProgress of 45 becomes 4500, and at 100 the title returns to the app name.
		contentWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				PaymentWebActivity.this.setTitle("页面加载中 ... " + newProgress
						+ "%");
				setProgress(newProgress * 100);
				if (newProgress == 100)
					setTitle(R.string.app_name);
			}
		});
		contentWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The match is by substring, so a success URL with extra query parameters still
				// counts, and the full URL is what gets sent as the credential.
				if (url.contains(ServerUrl.paymentSuccess())) {
					resultStatus(id, url);
					// The WebView is torn down right after the asynchronous check starts; the
					// check's callback only shows a toast or starts the next activity.
					contentWebView.onFinishTemporaryDetach();
					contentWebView.destroy();
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
		contentWebView.loadUrl(paymentLink);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	private void resultStatus(int id, final String result) {
		// Sends the full success URL as the credential, with the order id and a fixed
		// payment_type; the reply must be a JSON string holding a "state" object with an int
		// "value" and a "text".
		RequestParams params = new RequestParams();
		params = globalVariable.getCommonRequestParams();
		params.addBodyParameter("access_token", accessToken);
		params.addBodyParameter("credential", result);
		params.addBodyParameter("order_id", String.valueOf(this.id));
		params.addBodyParameter("payment_type", String.valueOf(16));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, ServerUrl.resultCheck(), params,
				new RequestCallBack<Object>() {
					@Override
					public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
						try {
							jsonObject = new JSONObject(
									(String) objectResponseInfo.result);
							JSONObject jSONObject = jsonObject
									.getJSONObject("state");
							orderResultValue = jSONObject.getInt("value");
							// 值不为1即未支付成功：提示服务器的说明后关闭页面
							if (orderResultValue != 1) {
								ToastUtil.show(PaymentWebActivity.this, jSONObject.getString("text"));
								finish();
								return;
							}
							Intent intent = new Intent(
									PaymentWebActivity.this,
									PaymentFinishActivity.class);
							// PaymentFinishActivity reads only "id"; "url" just carries the
							// credential URL along.
							intent.putExtra("url", result);
							intent.putExtra("id", PaymentWebActivity.this.id);
							startActivity(intent);
							finish();
							Log.i("orderResultValue",
									String.valueOf(orderResultValue));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(HttpException e, String s) {
						// 网页已销毁：提示后关闭页面
						ToastUtil.show(PaymentWebActivity.this, "网络问题");
						finish();
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The WebView is resumed and paused in step with the activity.
		contentWebView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Any exception from pausing the WebView is printed and ignored, so onPause always
		// completes.
		try {
			contentWebView.onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
