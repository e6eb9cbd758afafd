/*
 * Lets the user rate an order with stars and text and posts both to the comment endpoint. onCreate
 * reads the order id from the "id_order" extra and wires the back and upload buttons. upload adds
 * the three fields to the shared common parameters; on result 1 it shows a toast and closes,
 * otherwise it shows the server message and stays open.
 */
package com.veldafen.customer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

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
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.poji.StandResponcePoji;

/**
 * 评价订单：星级和文字提交到服务器，成功后关闭。
 */
public class CommentSubmitActivity extends Activity {
	private GlobalVariable globalVariable;
	private String orderId;
	private RatingBar ratingBar;
	private EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_submit);
		globalVariable = (GlobalVariable) getApplicationContext();
		// Sent unchanged as "order_id"; OrderDetailActivity passes the id here under the same
		// "id_order" key.
		orderId = getIntent().getStringExtra("id_order");
		ratingBar = (RatingBar) findViewById(R.id.rating_comment);
		contentEdit = (EditText) findViewById(R.id.content_edit);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.upload_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upload();
			}
		});
	}

	private void upload() {
		RequestParams params = globalVariable.getCommonRequestParams();
		params.addBodyParameter("order_id", orderId);
		// The rating is truncated to an integer, so a rating of 3.5 is sent as "3".
		params.addBodyParameter("star", String.valueOf((int) ratingBar.getRating()));
		params.addBodyParameter("content", contentEdit.getText().toString());
		new HttpUtils().send(HttpRequest.HttpMethod.POST, ServerUrl.commentSubmit(), params,
				new RequestCallBack<Object>() {
					@Override
					public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
						// The raw response string is parsed into StandResponcePoji, and only
						// result 1 counts as success.
						StandResponcePoji rep = new Gson().fromJson((String) objectResponseInfo.result, StandResponcePoji.class);
						if (rep.getResult() == 1) {
							ToastUtil.show(CommentSubmitActivity.this, "评价成功");
							finish();
						} else {
							ToastUtil.show(CommentSubmitActivity.this, rep.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure leaves the screen and its input in place, so the user
						// can tap upload again.
						ToastUtil.show(CommentSubmitActivity.this, "网络问题");
					}
				});
	}
}
