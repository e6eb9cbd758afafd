/*
 * Shows the details of a just-paid order and then sends the user back to MainActivity. onCreate
 * reads the order id from the launching Intent's "id" extra and fills the TextViews with fixed
 * texts. It then calls retrieveData, which posts that id and the stored access token to the
 * order-detail endpoint. On success it overwrites each field from the JSON, and only then wires
 * the contact button to a dial dialog. The finish button, the home icon and the Back key all start
 * MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finish this activity.
 */
package com.veldafen.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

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
import com.veldafen.customer.dialog.DialDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class PaymentFinishActivity extends Activity {
	private GlobalVariable globalVariable;
	String accessToken;
	SharedPreferenceHandler sharedPreferenceHandler;
	private TextView orderID;
	private TextView dresserName;
	private TextView date;
	private TextView peopleNum;
	private TextView address;
	private TextView contactName;
	private TextView phone;
	private Button orderFinish;
	private ImageButton home;
	private Button contactButton;
	JSONObject jsonObject;
	int orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_finish);
		globalVariable = (GlobalVariable) getApplicationContext();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras() must be non-null here; PaymentWebActivity passes the order id under "id"
		// together with a "url" extra that this screen never reads.
		orderId = bundle.getInt("id");
		home = (ImageButton) findViewById(R.id.home);
		orderFinish = (Button) findViewById(R.id.back_to_home);
		contactButton = (Button) findViewById(R.id.contact_dresser);
		orderID = (TextView) findViewById(R.id.id_order);
		dresserName = (TextView) findViewById(R.id.name_dresser);
		date = (TextView) findViewById(R.id.date);
		peopleNum = (TextView) findViewById(R.id.number_people);
		address = (TextView) findViewById(R.id.address);
		contactName = (TextView) findViewById(R.id.name_contact);
		phone = (TextView) findViewById(R.id.phone);
		// 缓存数据
		sharedPreferenceHandler = new SharedPreferenceHandler(this);
		// The token has to be read before retrieveData runs, because the request sends this field.
		accessToken = sharedPreferenceHandler.getAccessToken();
		// The numeric order id is shown at first and is replaced by the server's "order_no" string
		// once the details load.
		orderID.setText(String.valueOf(orderId));
		dresserName.setText("Mia陈");
		date.setText("2014年9月1日");
		peopleNum.setText("1人");
		address.setText("示例市示例区示例路1号");
		contactName.setText("王小明");
		phone.setText("13000000000");
		// One listener serves both the finish button and the home icon; CLEAR_TOP removes any
		// activities above an existing MainActivity, and finish() drops this screen.
		View.OnClickListener Listener = new View.OnClickListener() {

			public void onClick(View paramView) {
				Intent intent = new Intent(PaymentFinishActivity.this,
						MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		};
		orderFinish.setOnClickListener(Listener);
		home.setOnClickListener(Listener);
		// Called last, after every view is found, because the asynchronous callback writes into
		// those views.
		retrieveData();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back follows the same route as the home buttons rather than returning to the payment
		// page; returning false reports the key as not consumed.
		if (keyCode == event.KEYCODE_BACK) {
			Intent intent = new Intent(PaymentFinishActivity.this,
					MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Adds access_token and order_id to the app's common parameters; the reply is parsed as a JSON
	 * string whose "artist" and "contact" objects hold the dresser and contact data.
	 */
	private void retrieveData() {
		RequestParams params = globalVariable.getCommonRequestParams();
		params.addBodyParameter("access_token", accessToken);
		params.addBodyParameter("order_id", String.valueOf(orderId));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, ServerUrl.orderDetail(), params,
				new RequestCallBack<Object>() {
					@Override
					public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
						try {
							// A missing key throws into the catch below; fields set before that
							// key keep their new values, and the fields after it keep their
							// earlier text.
							jsonObject = new JSONObject(
									(String) objectResponseInfo.result);
							date.setText("2014年9月1日");
							phone.setText("13000000000");
							date.setText(jsonObject.getString("service_date"));
							JSONObject dresserObject = jsonObject.getJSONObject("artist");
							// Held in a final local so the click listener below can pass the
							// artist's telephone to the dial dialog.
							final String number = dresserObject.getString("telephone");
							dresserName.setText(dresserObject.getString("nick"));
							peopleNum.setText(jsonObject.getString("quantity") + "人");
							address.setText(jsonObject.getString("address"));
							JSONObject contactObject = jsonObject.getJSONObject("contact");
							contactName.setText(contactObject.getString("name"));
							orderID.setText(jsonObject.getString("order_no"));

							// Registered only after the artist's telephone has parsed, so until
							// the details arrive, or if they fail, clicking the contact button
							// does nothing.
							contactButton.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									DialDialog mDialDialog = new DialDialog(
											PaymentFinishActivity.this,
											R.style.Theme_Transparent, number, DialDialog.TYPE_DIALOG_STYLE_DRESSER);
									Window wl = mDialDialog.getWindow();
									wl.setWindowAnimations(R.style.dialogScale);
									mDialDialog.show();
								}

							});
							phone.setText(contactObject.getString("telephone"));
							jsonObject = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(HttpException e, String s) {
						// A failure is only logged, and the screen keeps the texts set in
						// onCreate.
						Log.e("retrieve_error", s);
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking is paired: onResume here and onPause below, once for each visible
		// period.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
