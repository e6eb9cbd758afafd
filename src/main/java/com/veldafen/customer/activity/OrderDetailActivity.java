/*
 * Shows one order and offers its next step. onResume reloads it through retrieveData, which posts
 * the order id built by orderParams and, on result 1, passes the JSON to show. show fills the text
 * views, then picks the action button by state value: 3 opens PaymentChoiceActivity, 6 calls
 * userConfirm, otherwise a comment flag of 1 opens CommentSubmitActivity, and else the button is
 * hidden. userConfirm reloads on success, so the state text and button update without leaving the
 * page.
 */
package com.veldafen.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.veldafen.customer.common.PriceHelper;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.dialog.CancelDialog;
import com.veldafen.customer.poji.StandResponcePoji;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 订单详情：显示orderDetail返回的订单，按状态提供支付(3)、确认完成(6)或评价，待付款/待服务时可电话取消。
 */
public class OrderDetailActivity extends Activity {
	private GlobalVariable globalVariable;
	private String orderId;
	/**
	 * All are filled by show from one response; onCreate only binds them.
	 */
	private TextView orderNo, stateText, product, price, dresserName, date, peopleNum, address, contactName, phone;
	private Button serviceBtn, cancelBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		globalVariable = (GlobalVariable) getApplicationContext();
		orderId = getIntent().getStringExtra("id_order");
		orderNo = (TextView) findViewById(R.id.id_order);
		stateText = (TextView) findViewById(R.id.state_order);
		product = (TextView) findViewById(R.id.product_order);
		price = (TextView) findViewById(R.id.price);
		dresserName = (TextView) findViewById(R.id.name_dresser);
		date = (TextView) findViewById(R.id.date);
		peopleNum = (TextView) findViewById(R.id.number_people);
		address = (TextView) findViewById(R.id.address);
		contactName = (TextView) findViewById(R.id.name_contact);
		phone = (TextView) findViewById(R.id.phone);
		serviceBtn = (Button) findViewById(R.id.btn_service);
		cancelBtn = (Button) findViewById(R.id.btn_cancel);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below for session tracking.
		MobclickAgent.onResume(this);
		// Reloaded on every return, so paying, confirming or commenting shows the new state.
		retrieveData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Used by both retrieveData and userConfirm, so both send the same order_id along with the
	 * common parameters.
	 */
	private RequestParams orderParams() {
		RequestParams params = globalVariable.getCommonRequestParams();
		params.addBodyParameter("order_id", orderId);
		return params;
	}

	private void retrieveData() {
		new HttpUtils().send(HttpRequest.HttpMethod.POST, ServerUrl.orderDetail(), orderParams(),
				new RequestCallBack<Object>() {
					@Override
					public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
						try {
							JSONObject json = new JSONObject((String) objectResponseInfo.result);
							if (json.getInt("result") != 1) {
								ToastUtil.show(OrderDetailActivity.this, json.getString("message"));
								return;
							}
							// Any parsing error thrown by show is caught here and only printed,
							// leaving views filled up to the failing field.
							show(json);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.show(OrderDetailActivity.this, "网络问题");
					}
				});
	}

	private void show(JSONObject json) throws Exception {
		JSONObject order = json.getJSONObject("order");
		final int state = order.getJSONObject("state").getInt("value");
		final float amount = (float) order.getDouble("amount");
		// Only the first product's name is shown and passed on to payment; an empty products array
		// throws and stops show.
		final String productName = json.getJSONArray("products").getJSONObject(0).getString("product_name");
		orderNo.setText(json.getString("order_no"));
		stateText.setText(order.getJSONObject("state").getString("text"));
		product.setText(productName);
		price.setText(PriceHelper.getStandNum(amount) + "元");
		dresserName.setText(json.getJSONObject("artist").getString("nick"));
		date.setText(json.getString("service_date"));
		peopleNum.setText(json.getString("quantity") + "人");
		address.setText(json.getString("address"));
		contactName.setText(json.getJSONObject("contact").getString("name"));
		phone.setText(json.getJSONObject("contact").getString("telephone"));

		// Made visible first because an earlier load may have hidden it; each branch below either
		// relabels it or hides it again.
		serviceBtn.setVisibility(View.VISIBLE);
		if (state == 3) {
			serviceBtn.setText("去支付");
			serviceBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderDetailActivity.this, PaymentChoiceActivity.class);
					// Parsed to int for PaymentChoiceActivity, while CommentSubmitActivity below
					// gets the original string.
					intent.putExtra("order_id", Integer.parseInt(orderId));
					intent.putExtra("amount", amount);
					intent.putExtra("type", productName);
					startActivity(intent);
				}
			});
		} else if (state == 6) {
			serviceBtn.setText("确认完成");
			serviceBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					userConfirm();
				}
			});
		} else if (json.getJSONObject("comment").getInt("add_comment") == 1) {
			serviceBtn.setText("评价");
			serviceBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderDetailActivity.this, CommentSubmitActivity.class);
					intent.putExtra("id_order", orderId);
					startActivity(intent);
				}
			});
		} else {
			serviceBtn.setVisibility(View.GONE);
		}

		// Before the service an order is cancelled by calling the number the server gives.
		final String number = json.getJSONObject("cancle").getString("telephone");
		// Cancel shows only for state 3 or 4, though the listener and the "cancle" number are set
		// for every state, so a missing "cancle" object stops show in any state.
		cancelBtn.setVisibility(state == 3 || state == 4 ? View.VISIBLE : View.GONE);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap with the transparent theme, the number and the
				// value 2, and opens with the scale animation.
				CancelDialog cancelDialog = new CancelDialog(OrderDetailActivity.this, R.style.Theme_Transparent, number, 2);
				cancelDialog.getWindow().setWindowAnimations(R.style.dialogScale);
				cancelDialog.show();
			}
		});
	}

	private void userConfirm() {
		new HttpUtils().send(HttpRequest.HttpMethod.POST, ServerUrl.userConfirm(), orderParams(),
				new RequestCallBack<Object>() {
					@Override
					public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
						StandResponcePoji rep = new Gson().fromJson((String) objectResponseInfo.result, StandResponcePoji.class);
						// On success the page reloads, so the state text and action button show
						// whatever the server now reports.
						if (rep.getResult() == 1) {
							retrieveData();
						} else {
							ToastUtil.show(OrderDetailActivity.this, rep.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.show(OrderDetailActivity.this, "网络问题");
					}
				});
	}
}
