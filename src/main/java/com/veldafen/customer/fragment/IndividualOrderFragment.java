/*
 * Runs a one-person service order form, from first offer to order creation. When the view is
 * built, it posts a quick-order request and fills the form from the first product, its price and
 * the reply's min_date. The user can then change the product, head count, address and contact, and
 * the service date can be replaced through a trigger. The order button posts a create-order
 * request built from these fields; on success it opens the payment screen and finishes the host
 * activity. The listener is added in onCreate and removed in onDestroy, and createOrder depends on
 * the globalVariable that quickOrder sets.
 */
package com.veldafen.customer.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldafen.customer.R;
import com.veldafen.customer.activity.AddressSettingActivity;
import com.veldafen.customer.activity.CalendarActivity2;
import com.veldafen.customer.activity.PaymentChoiceActivity;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.component.CustomChioceDressTypeDialog;
import com.veldafen.customer.data.PersonalData;
import com.veldafen.customer.poji.order.rep.RepCreateOrderOrderPoji;
import com.veldafen.customer.poji.order.rep.RepQuickOrderPoji;
import com.veldafen.customer.poji.order.rep.Rep_Item_productPoji;
import com.veldafen.customer.poji.order.req.ReqOrderCreatePoji;
import com.veldafen.customer.poji.order.req.ReqOrderQuickPoji;
import com.veldafen.customer.poji.order.req.Req_item_productsPoji;
import com.veldafen.customer.trigger.TriggerControl;
import com.veldafen.customer.trigger.TriggerID;
import com.veldafen.customer.trigger.TriggerInfo;
import com.veldafen.customer.utils.MLog;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * Implements TriggerListener so that OnTrigger can receive the individual-order date update
 * broadcast through TriggerControl.
 */
public class IndividualOrderFragment extends Fragment implements TriggerControl.TriggerListener{
	
	/**
	 * Assigned only in quickOrder, which onCreateView calls before any button can be pressed, so
	 * createOrder finds it set.
	 */
	private GlobalVariable globalVariable;
	
	private Button orderBtn;
	private RelativeLayout dressTypeLayout;
	private RelativeLayout serveTimeLayout;
	private RelativeLayout serveAddressLayout;
	private ImageButton addPeople;
	private ImageButton reducePeople;
	/**
	 * 上门地址时间
	 */
	private TextView addressInOrder;
	private TextView addressDetailText;
	private TextView dateInOrder;
	private TextView dressTypeTv;
	private TextView numberPeopleTv;
	private TextView totalPriceTv;
	private ImageButton contactBtn;
	private EditText contactNum;
	private EditText contactName;
	private ImageView closeTipsBtn;
	private RelativeLayout tipsLayout;
	
	private LinearLayout contactLayout;
	
	/**
	 * Stays at 1 or more because the reduce button stops at 1; the shown total is always
	 * unitPrice*peopleNum, e.g. 120*3 gives 总价:360元.
	 */
	private int peopleNum = 1;
	/**
	 * Only the REQUEST_CODE_TIME result branch writes this; it stays -1 until then.
	 */
	private int datePosition = -1;
	private String dateString = "",timeString = "";
	private String addressString = "";
	private String addressDetailString="";
	private int mHour, mMinute;
	private int productID;
	/**
	 * Holds the product price cast to int, so any fraction is dropped: a price of 99.5 is stored
	 * and multiplied as 99.
	 */
	private int unitPrice;
	private int mYear, mMonth, mDay;
	/**
	 * Stays null until the quick-order reply is parsed; the serve-time click checks it, and the
	 * dress-type layout is kept disabled until then.
	 */
	private RepQuickOrderPoji repQuickOrderPoji;
	/**
	 * Both stay null until an address result arrives; createOrder then uses the global location
	 * instead.
	 */
	private Double submitLat;
	private Double submitLon;
	
	public static final int REQUEST_CODE_TIME = 0x1;
	public static final int REQUEST_CODE_ADDRESS = 0x2;
	public static final int REQUEST_CODE_CONTACT=0x3;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here and removing in onDestroy ties the trigger subscription to the
		// fragment's lifetime.
		TriggerControl.getInstance(getActivity()).addTriggerListener(this);
	}

	@Override
	public void onDestroy() {
		TriggerControl.getInstance(getActivity()).removeTriggerListener(this);
		super.onDestroy();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// findviews must run first because setListeners and initUI use the fields it sets;
		// quickOrder runs last so its callback finds the views ready.
		View view = inflater.inflate(R.layout.fragment_individualorder, null);
		findviews(view);
		setListeners();
		initUI();
		try {
			// The checked exception can only come from building the StringEntity body.
			quickOrder();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return view;
	}

	/*
	 * 初始化UI
	 */
	private void initUI(){
		// Disabled because the dress-type dialog needs repQuickOrderPoji, which exists only after
		// the quick-order reply arrives.
		dressTypeLayout.setEnabled(false);
		// Prefills the contact fields with the signed-in user's nickname and mobile, which the
		// user may overwrite or replace from the contact picker.
		contactName.setText(PersonalData.getPersonalData().getRepUserv2Summary().getNick());
		contactNum.setText(PersonalData.getPersonalData().getRepUserv2Summary().getMobile());
		// Puts the cursor after the prefilled number so typing appends to it.
		contactNum.setSelection(contactNum.length());
		numberPeopleTv.setText(String.valueOf(peopleNum));
	}
	
	private void setListeners() {
		
		orderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					createOrder();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
		
		dressTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CustomChioceDressTypeDialog chioceDressType = new CustomChioceDressTypeDialog(getActivity(), repQuickOrderPoji,  new CustomChioceDressTypeDialog.OkBtnListener() {
					@Override
					public void dispose(int curPos) {
						// The chosen position replaces productID and unitPrice, and the total is
						// recomputed with the current head count.
						if (repQuickOrderPoji.getProducts() != null) {
							dressTypeTv.setText(repQuickOrderPoji.getProducts().get(curPos).getProduct_name());
							productID = repQuickOrderPoji.getProducts().get(curPos).getProduct_id();
							unitPrice = (int) repQuickOrderPoji.getProducts().get(curPos).getPrice();
							totalPriceTv.setText("总价:"+String.valueOf(unitPrice*peopleNum)+"元");
						}
					}
				});
				chioceDressType.show();
			}
		});
		
		serveTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Needs the quick-order reply so that productID already holds a product for the
				// calendar screen.
				if (repQuickOrderPoji != null) {
					Intent intent = new Intent(getActivity(),CalendarActivity2.class);
					intent.putExtra("type", CalendarActivity2.TYPE_PREVIOUS_INDIVIDUAL);
					intent.putExtra("productid", productID);
					// Started without a result request, so the pick never reaches
					// onActivityResult. dateInOrder is changed instead by OnTrigger.
					startActivity(intent);
				}
			}
		});
		
		serveAddressLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AddressSettingActivity.class);
				// The current address and detail are passed so the address screen starts from what
				// the form already shows.
				intent.putExtra("address", addressString);
				intent.putExtra("address_detail", addressDetailString);
				startActivityForResult(intent,REQUEST_CODE_ADDRESS);
			}
		});
		
		addPeople.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// No upper bound is applied; the total grows linearly with each tap.
				peopleNum++;
				numberPeopleTv.setText(String.valueOf(peopleNum));
				totalPriceTv.setText("总价:"+String.valueOf(unitPrice*peopleNum)+"元");
			}
		});
		
		reducePeople.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Keeps at least one person: at 1 a tap does nothing and the total is unchanged.
				if (peopleNum>1) {
					peopleNum--;
					numberPeopleTv.setText(String.valueOf(peopleNum));
					totalPriceTv.setText("总价:"+String.valueOf(unitPrice*peopleNum)+"元");
				}
			}
		});
		//联系人
		contactBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the system contact picker; the chosen contact comes back under
				// REQUEST_CODE_CONTACT.
				startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.ContactsContract.Contacts.CONTENT_URI), REQUEST_CODE_CONTACT);
			}
		});

		closeTipsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipsLayout.setVisibility(View.GONE);
			}
		});
	}

	private void findviews(View view) {
		orderBtn = (Button)view.findViewById(R.id.take_order);
		dressTypeLayout=(RelativeLayout)view.findViewById(R.id.dress_type_layout);
		serveTimeLayout=(RelativeLayout)view.findViewById(R.id.serve_time_layout);
		serveAddressLayout=(RelativeLayout)view.findViewById(R.id.serve_address_layout);
		
		dressTypeTv=(TextView)view.findViewById(R.id.dress_type_tv);
		addPeople=(ImageButton)view.findViewById(R.id.add_people);
		reducePeople=(ImageButton)view.findViewById(R.id.reduce_people);
		numberPeopleTv=(TextView)view.findViewById(R.id.btn_number_people);
		addressInOrder=(TextView)view.findViewById(R.id.address_in_order);
		addressDetailText=(TextView)view.findViewById(R.id.address_detail_text);
		dateInOrder=(TextView)view.findViewById(R.id.date_in_order);
		contactBtn=(ImageButton)view.findViewById(R.id.contact_btn);
		contactNum=(EditText)view.findViewById(R.id.contact_num);
		contactName=(EditText)view.findViewById(R.id.contact_name);
		closeTipsBtn = (ImageView) view.findViewById(R.id.close);
		tipsLayout = (RelativeLayout) view.findViewById(R.id.tips_layout);
		totalPriceTv = (TextView) view.findViewById(R.id.total_price);
		contactLayout = (LinearLayout) view.findViewById(R.id.layout_2);
		// Hides any soft keyboard opened for the number field when the form appears.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contactNum.getWindowToken(), 0);
		// Phone input type gives the number field a dialing keypad.
		contactNum.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	/**
	 * 更新一键下单界面
	 * @param repQuickOrderPoji
	 */
	private void update(RepQuickOrderPoji repQuickOrderPoji){
		// Only the first product is used here. For a min_date of the form "<day> <time>", part 0
		// becomes dateString, part 1 becomes timeString, and dateInOrder shows them joined by one
		// space; any text after a second space is dropped.
		if (repQuickOrderPoji.getProducts()!=null) {
			productID = repQuickOrderPoji.getProducts().get(0).getProduct_id();
			dressTypeTv.setText(repQuickOrderPoji.getProducts().get(0).getProduct_name());
			totalPriceTv.setVisibility(View.VISIBLE);
			unitPrice = (int) repQuickOrderPoji.getProducts().get(0).getPrice();
			totalPriceTv.setText("总价:"+String.valueOf(unitPrice*peopleNum)+"元");
			dateInOrder.setText(repQuickOrderPoji.getService().getMin_date().split(" ")[0] +" " + repQuickOrderPoji.getService().getMin_date().split(" ")[1]);
			timeString = repQuickOrderPoji.getService().getMin_date().split(" ")[1];	
			dateString = repQuickOrderPoji.getService().getMin_date().split(" ")[0];
		}
	}
	
	private void quickOrder() throws UnsupportedEncodingException {
		globalVariable = (GlobalVariable)getActivity().getApplication();
		HttpUtils httpUtils = new HttpUtils();
		ReqOrderQuickPoji reqOrderQuickPoji = new ReqOrderQuickPoji();
		// Common request fields are filled first, then the order type is set to 1.
		globalVariable.setCommonRequestParamsPoji(reqOrderQuickPoji);
		reqOrderQuickPoji.setOrder_type(1);
		
		RequestParams params = new RequestParams();
		params.setContentType("application/json");
		// createOrder passes UTF-8 explicitly; this body uses the StringEntity constructor's
		// default charset.
		params.setBodyEntity(new StringEntity(reqOrderQuickPoji.toJson()));

		httpUtils.send(HttpRequest.HttpMethod.POST, ServerUrl.orderQuick(), params, new RequestCallBack<Object>() {
				@Override
				public void onSuccess(ResponseInfo<Object> responseInfo) {
					// Enabled for any parsed reply, including one whose result is not 1, in which
					// case the dialog receives a reply without the form having been updated.
					dressTypeLayout.setEnabled(true);
					Gson gson = new Gson();
					repQuickOrderPoji = gson.fromJson((String) responseInfo.result, RepQuickOrderPoji.class);
					// A result of 1 means success; any other value shows the server's message and
					// leaves the form as it was.
					if (repQuickOrderPoji.getResult() == 1) {
						update(repQuickOrderPoji);
					} else {
						ToastUtil.show(getActivity(), repQuickOrderPoji.getMessage());
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					ToastUtil.show(getActivity(), "网络问题");
				}
		});
	}
	
	/*
	 * 创建订单
	 */
	private void createOrder() throws UnsupportedEncodingException{		
		final ReqOrderCreatePoji reqCreateOrderPoji = new ReqOrderCreatePoji();
		// Relies on globalVariable having been set by quickOrder.
		globalVariable.setCommonRequestParamsPoji(reqCreateOrderPoji);
		Req_item_productsPoji req_item_productsPoji = new Req_item_productsPoji();
		req_item_productsPoji.setProduct_id(productID);
		req_item_productsPoji.setQuantity(peopleNum);
		reqCreateOrderPoji.addReq_item_productsPoji(req_item_productsPoji);
		reqCreateOrderPoji.getContact().setName(contactName.getText().toString());
		reqCreateOrderPoji.getContact().setTelephone(contactNum.getText().toString());
		// The service date is read back from the displayed text, so the quick-order default, a
		// time result or a trigger update, whichever wrote last, is what gets sent.
		reqCreateOrderPoji.setService_date(dateInOrder.getText().toString());
		reqCreateOrderPoji.setAddress(addressString);
		reqCreateOrderPoji.setAddress_detail(addressDetailString);
		// A picked address's coordinates win; otherwise the app-wide location point is sent.
		reqCreateOrderPoji.setLat(submitLat != null ? submitLat : globalVariable.getLatLonPoint().getLatitude());
		reqCreateOrderPoji.setLon(submitLon != null ? submitLon : globalVariable.getLatLonPoint().getLongitude());
		reqCreateOrderPoji.setRemark("");
		reqCreateOrderPoji.setDevice_token("");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.setContentType("application/json");
		params.setBodyEntity(new  StringEntity(reqCreateOrderPoji.toJson(), "UTF-8"));
		httpUtils.send(HttpRequest.HttpMethod.POST, ServerUrl.orderCreate(), params, new RequestCallBack<Object>() {
				@Override
				public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
					Gson gson = new Gson();
					RepCreateOrderOrderPoji repCreateOrderOrderPoji = gson.fromJson((String)objectResponseInfo.result,RepCreateOrderOrderPoji.class);
					// On success the order id, amount and product name go to the payment screen,
					// and finishing the host activity takes the form off the back stack.
					if (repCreateOrderOrderPoji.getResult() == 1) {
						Intent intent = new Intent(getActivity(),PaymentChoiceActivity.class);
						intent.putExtra("order_id", repCreateOrderOrderPoji.getOrder().getOrder_id());
						intent.putExtra("amount", repCreateOrderOrderPoji.getOrder().getAmount());
						intent.putExtra("type", dressTypeTv.getText().toString());
						startActivity(intent);
						getActivity().finish();
					} else {
						ToastUtil.show(getActivity(), repCreateOrderOrderPoji.getMessage());
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					ToastUtil.show(getActivity(), "网络问题");
				}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_TIME:
			// mHour and mMinute are never assigned in this class, so this fallback is "0:0" unless
			// the extras carry a date.
			timeString=mHour+":"+mMinute;
			if (data.getExtras().getString("date")!=null) {
				dateString = data.getExtras().getString("date");
				timeString=data.getExtras().getString("time");
				datePosition = data.getExtras().getInt("position");
			}
			dateInOrder.setText(dateString+" "+timeString);
			MLog.i("dateString", dateString);
			break;
		case REQUEST_CODE_ADDRESS:
			// The address is replaced only when the result holds one (a screen closed without a
			// result gives no data). The detail is kept unless a new one is given too.
			if (data != null && data.getExtras().getString("address")!=null) {
				addressString=data.getExtras().getString("address");
				if (data.getExtras().getString("address_detail")!=null) {
					addressDetailString = data.getExtras().getString("address_detail");
					addressDetailText.setText(addressDetailString);
				}
				// Bundle.getDouble yields 0.0 for a missing key, so after any address result these
				// fields are non-null and the global location fallback no longer applies.
				submitLat=data.getExtras().getDouble("lat");
				submitLon = data.getExtras().getDouble("lon");
				addressInOrder.setText(addressString);
			}
			break;
		case REQUEST_CODE_CONTACT:
			// A cancelled pick leaves the contact fields unchanged.
			if (resultCode == Activity.RESULT_OK) {
				ContentResolver contentResolver = getActivity().getContentResolver();
				Uri contactData = data.getData();
				@SuppressWarnings("deprecation")
				Cursor cursor = contentResolver.query(contactData, null, null, null, null);
				// The first row of the picked contact gives its display name and its _id, which is
				// then used to look up that contact's phone rows.
				if (cursor.getCount() != 0) {
					cursor.moveToFirst();
					String username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
					Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
					// Only the first phone number is taken, and the name is replaced only when a
					// number exists, so a contact with no number changes nothing.
					if (phone.moveToNext()) {
						String usernumber = phone.
								getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							contactNum.setText(usernumber);
							contactName.setText(username);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void OnTrigger(TriggerInfo tri) {
		// The individual order date trigger carries the service time text in its first parameter.
		if (tri.getTriggerID() == TriggerID.TRIGGER_UPDATE_ORDER_DATE_INDIVIDUAL) {
			// Only the displayed text changes; dateString and timeString keep their old values,
			// but createOrder reads the text, so this date is the one submitted.
			dateInOrder.setText(tri.getParameter1());
		}
	}
}
