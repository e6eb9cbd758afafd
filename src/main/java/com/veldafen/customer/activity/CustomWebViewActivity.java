/*
 * Opens the URL from the "url" extra in a WebView with JavaScript on. It hides the system action
 * bar and shows its own title bar only on request. The page title reported by the WebChromeClient
 * is written into that title bar even while the bar is hidden.
 */
package com.veldafen.customer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.veldafen.customer.R;

/**
 * 内置网页：打开extra "url"；extra "actionbar"为true时显示带返回键和网页标题的标题栏
 */
public class CustomWebViewActivity extends Activity {
	private WebView webView;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_webview);
		getActionBar().hide();
		title = (TextView) findViewById(R.id.webview_title);
		// The title bar is also hidden when the extra is missing, because the default is false.
		if (!getIntent().getBooleanExtra("actionbar", false)) {
			findViewById(R.id.webview_titlebar).setVisibility(View.GONE);
		}
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String t) {
				title.setText(t);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
