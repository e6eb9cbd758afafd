/*
 * Lets the user book one product: the launching intent gives the product id and a starting price,
 * an order-check POST then loads the product name, price, artist and earliest service date, and
 * the user can change the quantity, address, contact, remark and date before an order-create POST
 * opens the payment choice screen. Both network calls run asynchronously, so the fields they fill
 * (repCheckOrderPoji, priceInt, totalPriceNum, productNameString) change after onCreate returns.
 * Child screens report back through onActivityResult, keyed by the REQUEST_CODE constants.
 * Calendar picks arrive instead through the TriggerControl listener, which is registered in
 * onCreate and removed in onDestroy.
 */
package com.veldafen.customer.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldafen.customer.R;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.MobileNumber;
import com.veldafen.customer.common.PriceHelper;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.data.PersonalData;
import com.veldafen.customer.poji.order.rep.RepCheckOrderPoji;
import com.veldafen.customer.poji.order.rep.RepCreateOrderOrderPoji;
import com.veldafen.customer.poji.order.req.ReqOrderCheckPoji;
import com.veldafen.customer.poji.order.req.ReqOrderCreatePoji;
import com.veldafen.customer.poji.order.req.Req_item_productsPoji;
import com.veldafen.customer.poji.percenter.rep.Rep_Item_Artist;
import com.veldafen.customer.trigger.TriggerControl;
import com.veldafen.customer.trigger.TriggerID;
import com.veldafen.customer.trigger.TriggerInfo;
import com.veldafen.customer.utils.MLog;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 下单页面
 */
public class OrderActivity extends Activity  implements TriggerControl.TriggerListener{
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell which
	 * child screen returned.
	 */
	public static final int REQUEST_CODE_TIME = 1;
	public static final int REQUEST_CODE_ADDRESS = 2;
	public static final int REQUEST_CODE_CONTACT = 3;
	public static final int REQUEST_CODE_REMARK = 4;
	private TextView productName;    //产品名字
	private TextView price;    //产品价格
	private TextView dresserName;    //化妆师名字
	private TextView date;    //日期
	private ImageButton reduce; 
	private TextView numButton;    //预定的产品数量
	private ImageButton add;
	private TextView address;
	private TextView addressDetail;
	private RelativeLayout addressLayout;
	private String addressDetailString;
	private RelativeLayout dateLayout;
	private ImageButton back;
	private EditText phone;    //手机号
	private EditText contact;    //联系人
	private ImageButton contactBtn;    //选择联系人
	private TextView remark;    //备注
	private TextView totalPrice; 
	private Button nextButton;
	private GlobalVariable globalVariable;
	/**
	 * Stays null until the check request succeeds; the date row ignores clicks while it is null.
	 */
	private RepCheckOrderPoji repCheckOrderPoji;
	private String addressString;
	/**
	 * Boxed coordinates stay null until the address screen returns, and they are sent in the
	 * create request as they stand.
	 */
	private Double submitLat;    //纬度
	private Double submitLon;    //经度
	private String productID;
	/**
	 * Filled from the current time in onCreate; only mHour and mMinute are read later, to build
	 * the fallback time in the REQUEST_CODE_TIME branch.
	 */
	private int mYear ;
	private int mMonth;
	private int mDay ;
	private int mHour ;
	private int mMinute ;
	/**
	 * Unit price, first parsed from the intent and then replaced by the server price in
	 * requestData.
	 */
	private double priceInt;
	private int peopleNum=1;    //预订的产品数量
	private int datePosition = -1;    //日期的位置
	private JSONObject jsonObject;
	private String dateString = "";//选择的日期
	private String timeString = "";
	private String productNameString;
	private String remarkString;    //备注信息
	/**
	 * Kept in step with peopleNum by adding or subtracting priceInt on each tap rather than
	 * multiplying; with a unit price of 88, two taps on add raise it from 88 to 176 to 264.
	 */
	private double totalPriceNum;    //总价
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		globalVariable = (GlobalVariable) getApplicationContext();
		Intent intent = getIntent();
		// id_product must be a string of digits, since it is later passed to Integer.parseInt;
		// price falls back to "0" when the extra is absent.
		productID = intent.getExtras().getString("id_product");
		priceInt = Double.parseDouble(intent.getExtras().getString("price","0"));
		// Registration lets OnTrigger receive the date chosen in CalendarActivity2; onDestroy
		// removes it.
		TriggerControl.getInstance(this).addTriggerListener(this);
		
		Calendar c = Calendar.getInstance();
		mYear  = c.get(Calendar.YEAR); 
		// Calendar.MONTH counts from zero, so adding 1 gives 1 to 12; March is 2 and becomes 3.
		mMonth = c.get(Calendar.MONTH)+1;
		mDay   = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码
		mHour  = c.get(Calendar.HOUR_OF_DAY);
		mMinute= c.get(Calendar.MINUTE);
		addressString = "";
		productName = (TextView) findViewById(R.id.name_product);    //产品名字
		price = (TextView) findViewById(R.id.price_product_in_order);    //产品价格
		dresserName = (TextView) findViewById(R.id.name_dresser_in_order);    //化妆师姓名
		back = (ImageButton) findViewById(R.id.back_order);
		date = (TextView)findViewById(R.id.date_in_order);    //日期选择
		reduce = (ImageButton) findViewById(R.id.reduce_in_order);   //减
		numButton = (TextView) findViewById(R.id.btn_number_people);    //数量
		add = (ImageButton) findViewById(R.id.add_in_order);  //加
		address = (TextView) findViewById(R.id.address_in_order);  //地址
		addressDetail = (TextView) findViewById(R.id.address_detail_text);
		dateLayout = (RelativeLayout) findViewById(R.id.serve_date_layout);
		contactBtn = (ImageButton) findViewById(R.id.contact_btn);
		contact = (EditText) findViewById(R.id.contact);
		phone = (EditText) findViewById(R.id.phoneNum_in_order);    //手机号
		remark = (TextView) findViewById(R.id.remark_in_order);    //备注
		totalPrice = (TextView)findViewById(R.id.price_total);    //总价
		nextButton = (Button) findViewById(R.id.next_step);
		addressLayout = (RelativeLayout) findViewById(R.id.layout_address);
		// productNameString is assigned only in requestData's success callback, which fills this
		// label again once the response arrives.
		productName.setText(productNameString);
		price.setText(PriceHelper.getStandNum(priceInt));
		dresserName.setText("服务化妆师: ");
		address.setText(addressString);    //地址
		numButton.setText(String.valueOf(peopleNum));    //数量
		// Total starts at one unit price because peopleNum starts at 1.
		totalPriceNum = priceInt;
		totalPrice.setText("总价:" + PriceHelper.getStandNum(totalPriceNum) + "元");
		// Phone and contact name are prefilled from the cached user summary, and the cursor is
		// moved to the end of the phone text.
		phone.setText(PersonalData.getPersonalData().getRepUserv2Summary().getMobile());
		phone.setSelection(phone.length());
		contact.setText(PersonalData.getPersonalData().getRepUserv2Summary().getNick());
	
		setListeners();
		try {
			// The request is asynchronous, so the product fields are filled only later, in the
			// callback.
			requestData();// 从服务器获取特定产品的信息
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contact.getWindowToken(), 0);
		phone.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	private void setListeners() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
			
		});
		
		// The calendar is opened with startActivity, not for a result, so the chosen date comes
		// back through OnTrigger.
		dateLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (repCheckOrderPoji != null) {
					Intent intent = new Intent(OrderActivity.this,CalendarActivity2.class);
					intent.putExtra("productid", Integer.parseInt(productID));
					intent.putExtra("type",CalendarActivity2.TYPE_PREVIOUS_NORMAL);
					startActivity(intent);				
				}
			}
		});
		
		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				peopleNum ++;
				totalPriceNum += priceInt;
				numButton.setText(String.valueOf(peopleNum));
				totalPrice.setText("总价:" + PriceHelper.getStandNum(totalPriceNum) + "元");
			}
		});
		reduce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guard keeps the quantity at 1 or more, so the total never drops below one unit
				// price.
				if (peopleNum > 1)
				{
					peopleNum --;
					totalPriceNum -= priceInt;
					numButton.setText(String.valueOf(peopleNum));
					totalPrice.setText("总价:" + PriceHelper.getStandNum(totalPriceNum) + "元");
				}
			}
		});
		remark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderActivity.this,RemarkActivity.class);
				intent.putExtra("sentRemark", remarkString);
				startActivityForResult(intent, REQUEST_CODE_REMARK);
			}
		});
		// Checks run in order: the phone must pass MobileNumber.isMobileNO, then the address label
		// must be non-empty; only then is the order sent. The label is set only from an address
		// result, so an empty label means no address was chosen.
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneString = phone.getText().toString();
				if (MobileNumber.isMobileNO(phoneString)){
					String addressText = address.getText().toString();
					if (addressText.equals("")) {
						Toast.makeText(OrderActivity.this, "请输入服务地址", Toast.LENGTH_LONG).show();
					}else {
						try {
							createOrderToServer();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}else {
					Toast.makeText(OrderActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		addressLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderActivity.this,AddressSettingActivity.class);
				// Current address and detail are passed so the address screen can prefill them.
				intent.putExtra("address", addressString);
				intent.putExtra("address_detail", addressDetailString);
				startActivityForResult(intent, REQUEST_CODE_ADDRESS);
			}
		});
		
		contactBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the system contact picker; the chosen contact is read in the
				// REQUEST_CODE_CONTACT branch.
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, REQUEST_CODE_CONTACT);
			}
		});
	}
	
	private void requestData() throws UnsupportedEncodingException {
		ReqOrderCheckPoji reqOrderCheckPoji = new ReqOrderCheckPoji();
		// Shared request fields are filled by GlobalVariable before the product id is set.
		globalVariable.setCommonRequestParamsPoji(reqOrderCheckPoji);
		reqOrderCheckPoji.setProduct_id(Integer.parseInt(productID));
		RequestParams params = new RequestParams();
		params.setContentType("application/json");
		// No charset is passed here, unlike the create request; this StringEntity constructor is
		// what declares UnsupportedEncodingException.
		params.setBodyEntity(new StringEntity(reqOrderCheckPoji.toJson()));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ServerUrl.orderCheck(), params,new RequestCallBack<Object>() {
			
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				Gson gson = new Gson();
				// The body is a JSON string parsed by Gson; a result of 1 means the product can be
				// ordered.
				repCheckOrderPoji = gson.fromJson((String)responseInfo.result, RepCheckOrderPoji.class);
				if (repCheckOrderPoji.getResult() == 1) {
					double productPrice = repCheckOrderPoji.getProduct().getPrice();
					productNameString = repCheckOrderPoji.getProduct().getProduct_name();
					productName.setText(repCheckOrderPoji.getProduct().getProduct_name());
					Rep_Item_Artist rep_Item_Artist = repCheckOrderPoji.getArtist();
					// The server price replaces the intent price, and the total is reset to one
					// unit price.
					priceInt = productPrice;
					totalPriceNum = priceInt;
					totalPrice.setText("总价:" + PriceHelper.getStandNum(totalPriceNum) + "元");
					dresserName.setText("服务化妆师: " + rep_Item_Artist.getNick());
					price.setText(PriceHelper.getStandNum(productPrice));
					// min_date is split on spaces into a date and a time part, so a value "D T"
					// gives dateString "D" and timeString "T"; a value without a space would make
					// index 1 throw.
					date.setText(repCheckOrderPoji.getService().getMin_date().split(" ")[0] + " " +repCheckOrderPoji.getService().getMin_date().split(" ")[1]);
					dateString = repCheckOrderPoji.getService().getMin_date().split(" ")[0];
					timeString = repCheckOrderPoji.getService().getMin_date().split(" ")[1];
				}else {
					// Any other result closes the screen and shows the server message.
					finish();
					ToastUtil.show(OrderActivity.this, repCheckOrderPoji.getMessage());
				}
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure also closes the screen, since the order cannot be built
				// without product data.
				finish();
				ToastUtil.show(OrderActivity.this, "网络问题");
			}
		});
		
	}

	/**
	 * 点击了备注之后，
	 * */
	public void remarkOnClick(View v){
		// Opens the same remark editor as the remark click listener, under the same request code,
		// with the current remark passed in.
		Intent intent = new Intent(OrderActivity.this,RemarkActivity.class);
		intent.putExtra("sentRemark", remarkString);
		startActivityForResult(intent, REQUEST_CODE_REMARK);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		
		case REQUEST_CODE_TIME:
			// Fallback time from onCreate, built without zero padding, so 9 and 5 give "9:5"; a
			// result carrying a date replaces it.
			timeString = mHour + ":" + mMinute;
			if (data != null && data.getExtras().getString("date") != null) {
				dateString = data.getExtras().getString("date");
				timeString = data.getExtras().getString("time");
				datePosition = data.getExtras().getInt("position");
			}
			date.setText(dateString + " " + timeString);
			break;
			
		case REQUEST_CODE_ADDRESS:
			// Updates only when an address extra is present; the detail is optional.
			// Bundle.getDouble returns 0.0 for a missing lat or lon.
			if (data != null && data.getExtras().getString("address") != null) {
				addressString = data.getExtras().getString("address");
				if (data.getExtras().getString("address_detail") != null) {
					addressDetailString = data.getExtras().getString("address_detail");
					addressDetail.setText(addressDetailString);
				}
				
				submitLat = data.getExtras().getDouble("lat");
				submitLon = data.getExtras().getDouble("lon");
				address.setText(addressString);
			}
			break;
			
		case REQUEST_CODE_CONTACT:
			 // Handled only on RESULT_OK. The first row of the picked contact gives the display
			 // name and id, and then the phone rows for that id are read. Each number overwrites
			 // the field, so the last one wins; a contact without numbers leaves both fields
			 // unchanged.
			 if (resultCode == Activity.RESULT_OK) {  
				 ContentResolver contentResolver = getContentResolver();  
			        Uri contactData = data.getData();  
			         
			        @SuppressWarnings("deprecation")
					Cursor cursor = managedQuery(contactData, null, null, null, null);  
			        cursor.moveToFirst();  
			         
			        String username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));  
			         
			        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));  
			       
			        // The selection is built by concatenating the contact id, with no selection
			        // arguments.
			        Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,null, null);  
			         
			        while (phone.moveToNext()) {  
			            String usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));  
			             
			            //将从系统通讯录读取到的数据设置给输入框  
			            this.phone.setText(usernumber);  
			            contact.setText(username);
			        }  
			    }
			break;
			
		case REQUEST_CODE_REMARK:
			// Updates only when a remark is returned; execution then falls into default, which
			// only breaks.
			if (data != null && data.getExtras().getString(("remark")) != null) {
				remarkString = data.getExtras().getString("remark");
				remark.setText(remarkString);
			}
		default:
			break;
		}
}
	
	@Override
	public void onResume() {
		super.onResume();
	    // Analytics session tracking; onPause also tells the push manager that the activity
	    // stopped.
	    MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	    XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the listener added in onCreate so that no further triggers reach this
		// activity.
		TriggerControl.getInstance(this).removeTriggerListener(this);
	}
	
	/**
	 * 到服务器创建订单
	 * @throws UnsupportedEncodingException 
	 */
	private void createOrderToServer() throws UnsupportedEncodingException{
		// Built from the fields' current values when the next button is clicked, with one product
		// line whose quantity is peopleNum.
		ReqOrderCreatePoji reqCreateOrderPoji = new ReqOrderCreatePoji();
		globalVariable.setCommonRequestParamsPoji(reqCreateOrderPoji);
		
		Req_item_productsPoji req_item_productsPoji = new Req_item_productsPoji();
		req_item_productsPoji.setProduct_id(Integer.parseInt(productID));
		req_item_productsPoji.setQuantity(peopleNum);
		reqCreateOrderPoji.addReq_item_productsPoji(req_item_productsPoji);
		reqCreateOrderPoji.getContact().setName(contact.getText().toString());    //添加联系人
		reqCreateOrderPoji.getContact().setTelephone(phone.getText().toString());    //添加手机号码
		// The service date is the label text, which holds min_date, the time result or the
		// calendar trigger text, whichever was set last.
		reqCreateOrderPoji.setService_date(date.getText().toString());    //选择时间
		reqCreateOrderPoji.setAddress(addressString);
		reqCreateOrderPoji.setAddress_detail(addressDetailString);
		reqCreateOrderPoji.setLat(submitLat);
		reqCreateOrderPoji.setLon(submitLon);
		reqCreateOrderPoji.setRemark(remarkString);   
		reqCreateOrderPoji.setDevice_token("");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.setContentType("application/json");
		String json = reqCreateOrderPoji.toJson();
		// Encoded as UTF-8 so that Chinese names, addresses and remarks reach the server intact.
		params.setBodyEntity(new StringEntity(json, "UTF-8"));
		httpUtils.send(HttpRequest.HttpMethod.POST, ServerUrl.orderCreate(), params, new RequestCallBack<Object>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.show(getApplicationContext(),"网络问题");
			}
			
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				MLog.i("debug", "onSuccess " + responseInfo.result);
				 Gson gson = new Gson();
				 RepCreateOrderOrderPoji repCreateOrderOrderPoji = gson.fromJson((String)responseInfo.result, RepCreateOrderOrderPoji.class);
				  // On success the payment screen gets the order id, the amount and the product
				  // name under the key "type". On failure only a toast is shown, and this screen
				  // stays open.
				  if (repCreateOrderOrderPoji.getResult() == 1)
				  {
						Intent intent = new Intent(OrderActivity.this,PaymentChoiceActivity.class);
						intent.putExtra("order_id", repCreateOrderOrderPoji.getOrder().getOrder_id());
						intent.putExtra("amount", repCreateOrderOrderPoji.getOrder().getAmount());
						intent.putExtra("type", productNameString);
						startActivity(intent);			  
				  }
				  else {
					  ToastUtil.show(getApplicationContext(),repCreateOrderOrderPoji.getMessage());
				  }
			}
		});
	}

	@Override
	public void OnTrigger(TriggerInfo tri) {
		// 7: date selected in the calendar
		if (tri.getTriggerID() == TriggerID.TRIGGER_UPDATE_ORDER_DATE_NORMAL)
		{
			// parameter1 replaces the whole label text; dateString and timeString keep their
			// earlier values, and the create request reads the label.
			date.setText(tri.getParameter1());
		}
		
		
	}
}
