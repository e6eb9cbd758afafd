/*
 * Sends user feedback to the server. onCreate wires the views and pre-fills the first field with
 * the stored phone number. The upload text's click handler copies both fields into titleString and
 * contentString before calling upload, which reads those fields and posts them as title and
 * content on top of the common request parameters. A successful reply gets a toast and the screen
 * closes, while a failed one is only logged.
 */
package com.veldafen.customer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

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

import org.json.JSONObject;

public class FeedbackActivity extends Activity {
	private TextView contact;
	private EditText contactEdit;// 标题
	private EditText contentEdit;// 内容
	private GlobalVariable globalVariable;
	/**
	 * titleString and contentString are assigned in the click handler just before upload reads
	 * them.
	 */
	private String accessToken,contentString,titleString;
	private SharedPreferenceHandler sharedPreferenceHandler;
	private ImageButton back;
	private TextView textUpload;// 上传
	private JSONObject jsonObject;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		globalVariable = (GlobalVariable) getApplicationContext();
		sharedPreferenceHandler = new SharedPreferenceHandler(this);
		accessToken = sharedPreferenceHandler.getAccessToken();
		contactEdit = (EditText) findViewById(R.id.contact_edit);
		contentEdit = (EditText) findViewById(R.id.content_edit);
		textUpload = (TextView) findViewById(R.id.upload_text);
		contact = (TextView) findViewById(R.id.contact);
		// The contact field starts with the stored phone number, and its text is what upload sends
		// as title.
		contactEdit.setText(sharedPreferenceHandler.getUserPhoneNumber());
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		textUpload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				titleString = contactEdit.getText().toString();
				contentString = contentEdit.getText().toString();
				// Both fields must be non-empty; if either one is empty, a single toast is shown
				// and no request is sent.
				if (contactEdit.getText().toString().equals("")
						|| contentEdit.getText().toString().equals("")) {
					Toast.makeText(FeedbackActivity.this, "请输入题目和反馈内容",
							Toast.LENGTH_SHORT).show();
				} else {
					upload();
				}
				}
		});

	}

	public void uploadFeedback(View arg0) {

	}
	// 意见反馈
		private void upload() {
			RequestParams params = globalVariable.getCommonRequestParams();
			params.addBodyParameter("title",titleString);
			params.addBodyParameter("content",contentString);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, ServerUrl.feedback(), params,
					new RequestCallBack<Object>() {

						@Override
						public void onStart() {

						};

						@Override
						public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
							// The reply body is not read; reaching onSuccess is enough to show the
							// toast and close the screen through onBackPressed.
							try {
								Toast.makeText(FeedbackActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
								onBackPressed();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// On failure the stack trace is printed, no toast appears and the form
							// keeps its text.
							error.printStackTrace();
						}
					});
		}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.feedback, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// The settings item is consumed by returning true; other items go to the default handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
