/*
 * A group-order booking screen that fetches server defaults, lets the user edit the order, and
 * posts it to create the order. In onCreateView it binds the views, sets listeners and fills the
 * contact fields, then POSTs a quick-order request whose reply sets the product id and the first
 * service date. The head-count and duration counters change in place. Address, contact and remark
 * come back from child screens through onActivityResult. The service date can also arrive through
 * the TriggerControl listener, which is registered in onCreate and removed in onDestroy. The order
 * button builds a create-order request from the fields and on success opens the finish screen and
 * closes the host activity.
 */
package com.veldafen.customer.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.veldafen.customer.activity.FastOrderFinishActivity;
import com.veldafen.customer.activity.RemarkActivity;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.data.PersonalData;
import com.veldafen.customer.poji.order.rep.RepCreateOrderOrderPoji;
import com.veldafen.customer.poji.order.rep.RepQuickOrderPoji;
import com.veldafen.customer.poji.order.req.ReqOrderCreatePoji;
import com.veldafen.customer.poji.order.req.ReqOrderQuickPoji;
import com.veldafen.customer.poji.order.req.Req_item_productsPoji;
import com.veldafen.customer.trigger.TriggerControl;
import com.veldafen.customer.trigger.TriggerID;
import com.veldafen.customer.trigger.TriggerInfo;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class GroupOrderFragment extends Fragment implements TriggerControl.TriggerListener {

	private Button orderBtn;
	private TextView dressTypeTv;
	private RelativeLayout dressTypeLayout;
	private RelativeLayout serveTimeLayout;
	private RelativeLayout serveAddressLayout;
	private ImageButton addPeople;
	private ImageButton reducePeople;
	private ImageButton addTime;
	private ImageButton reduceTime;
	private TextView numberPeopleTv;
	private TextView addressInOrder;
	private TextView addressDetailText;
	private TextView dateInOrder;
	private TextView numberTimeTv;
	private ImageButton contactBtn;
	private EditText contactNum;
	private EditText contactName;
	private ImageView closeTipsBtn;
	private RelativeLayout tipsLayout;

	/**
	 * Starts at 10 and moves in steps of 5, and the buttons never take it below 10. createOrder
	 * sends it as the product quantity.
	 */
	private int peopleNum = 10;
	/**
	 * Starts at 2 and moves in steps of 1 with a floor of 1. It is shown in numberTimeTv.
	 */
	private int timeNum = 2;

	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	/**
	 * Stays -1 until a time-screen result carries a date, which then supplies the position.
	 */
	private int datePosition = -1;
	private String dateString = "";
	private String timeString = "";
	private String addressString = "";
	private String addressDetailString = "";
	/**
	 * Null until the first quick-order reply is parsed. The service-time row does nothing while it
	 * is null.
	 */
	private RepQuickOrderPoji repQuickOrderPoji;
	/**
	 * Taken from the first product of the quick-order reply. It keeps the int default of 0 if the
	 * reply lists no products.
	 */
	private int productId;
	
	/**
	 * Assigned in quickOrder, which onCreateView always calls first, so createOrder can rely on it
	 * being set.
	 */
	private GlobalVariable globalVariable;

	private String remark = "";
	/**
	 * Null until the address screen returns an address. Until then createOrder falls back to the
	 * global location point.
	 */
	private Double submitLat;
	private Double submitLon;

	// 请求开始时间
	public static final int REQUEST_CODE_TIME = 1;
	// 请求地址码
	public static final int REQUEST_CODE_ADDRESS = 2;
	//获取电话簿
	public static final int REQUEST_CODE_CONTACT = 3;
	//回传备注
	public static final int REQUEST_CODE_REMARK = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered here and removed in onDestroy, so triggers reach the fragment only between
		// those two calls.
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
		// findviews must run before setListeners and initUI, because both dereference the view
		// fields it assigns.
		View view = inflater.inflate(R.layout.fragment_grouporder, null);
		findviews(view);
		setListeners();
		initUI();
		try {
			// Runs on every view creation, so a recreated view fetches the defaults again.
			quickOrder();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return view;
	}

	private void initUI() {
		// Kept disabled until a quick-order reply arrives, which enables it.
		dressTypeLayout.setEnabled(false);
		// Prefills the contact with the signed-in user's nickname and mobile. The user can edit
		// them or replace them via the contact picker.
		contactName.setText(PersonalData.getPersonalData().getRepUserv2Summary()
				.getNick());
		contactNum.setText(PersonalData.getPersonalData().getRepUserv2Summary()
				.getMobile());
		numberPeopleTv.setText(String.valueOf(peopleNum));
		numberTimeTv.setText(String.valueOf(timeNum));

	}

	private void setListeners() {

		orderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					createOrder();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});

		dressTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), RemarkActivity.class);
				// Passes the current remark so the remark screen can start from it.
				i.putExtra("sentRemark", remark);
				startActivityForResult(i, REQUEST_CODE_REMARK);
			}
		});

		serveTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks opening the calendar before the quick-order reply, because productId is
				// not known until then.
				if (repQuickOrderPoji != null) {
					Intent intent = new Intent(getActivity(),
							CalendarActivity2.class);
					intent.putExtra("type", CalendarActivity2.TYPE_PREVIOUS_GROUP);
					intent.putExtra("productid", productId);
					// Started without a request code, so this screen's choice never comes through
					// onActivityResult.
					startActivity(intent);
				}
			}
		});

		serveAddressLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(),
						AddressSettingActivity.class);
				i.putExtra("address", addressString);
				i.putExtra("address_detail", addressDetailString);
				startActivityForResult(i, REQUEST_CODE_ADDRESS);
			}
		});

		addPeople.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// There is no upper bound here, so from 10 the taps give 15, 20 and so on.
				peopleNum += 5;
				numberPeopleTv.setText(String.valueOf(peopleNum));
			}
		});

		reducePeople.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lowers only from above 10: at 15 one tap gives 10, and at 10 nothing changes.
				if (peopleNum > 10) {
					peopleNum -= 5;
					numberPeopleTv.setText(String.valueOf(peopleNum));
				}
			}
		});

		addTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timeNum += 1;
				numberTimeTv.setText(String.valueOf(timeNum));
			}
		});

		reduceTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lowers only from above 1: at 2 one tap gives 1, and at 1 nothing changes.
				if (timeNum > 1) {
					timeNum -= 1;
					numberTimeTv.setText(String.valueOf(timeNum));
				}
			}
		});

		contactBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the system contact picker, and the chosen contact's URI comes back under
				// REQUEST_CODE_CONTACT.
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, REQUEST_CODE_CONTACT);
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
		orderBtn = (Button) view.findViewById(R.id.take_order);
		dressTypeLayout = (RelativeLayout) view
				.findViewById(R.id.dress_type_layout);
		serveTimeLayout = (RelativeLayout) view
				.findViewById(R.id.serve_time_layout);
		serveAddressLayout = (RelativeLayout) view
				.findViewById(R.id.serve_address_layout);
		dressTypeTv = (TextView) view.findViewById(R.id.dress_type_tv);
		addPeople = (ImageButton) view.findViewById(R.id.add_people);
		reducePeople = (ImageButton) view.findViewById(R.id.reduce_people);
		addTime = (ImageButton) view.findViewById(R.id.add_time);
		reduceTime = (ImageButton) view.findViewById(R.id.reduce_time);
		numberPeopleTv = (TextView) view.findViewById(R.id.btn_number_people);
		addressInOrder = (TextView) view.findViewById(R.id.address_in_order);
		addressDetailText = (TextView) view
				.findViewById(R.id.address_detail_text);
		dateInOrder = (TextView) view.findViewById(R.id.date_in_order);
		numberTimeTv = (TextView) view.findViewById(R.id.time_tv);
		contactBtn = (ImageButton) view.findViewById(R.id.contact_btn);
		contactNum = (EditText) view.findViewById(R.id.contact_num);
		contactName = (EditText) view.findViewById(R.id.contact_name);
		closeTipsBtn = (ImageView) view.findViewById(R.id.close);
		tipsLayout = (RelativeLayout) view.findViewById(R.id.tips_layout);
	}

	/**
	 * Called only when the reply's result is 1. The service min_date must hold a space, because
	 * index 1 of the split is read, and a value with no space throws here.
	 */
	private void update(RepQuickOrderPoji repQuickOrderPoji) {
		if (repQuickOrderPoji.getProducts() != null
				&& repQuickOrderPoji.getProducts().size() != 0) {
			productId = repQuickOrderPoji.getProducts().get(0).getProduct_id();
		}
		
		// Shows the first two space-separated parts of min_date: a min_date of "A B C" shows "A
		// B", with dateString A and timeString B.
		dateInOrder.setText(repQuickOrderPoji.getService().getMin_date()
				.split(" ")[0]
				+ " "
				+ repQuickOrderPoji.getService().getMin_date().split(" ")[1]);
		timeString = repQuickOrderPoji.getService().getMin_date().split(" ")[1];
		dateString = repQuickOrderPoji.getService().getMin_date().split(" ")[0];
	}

	private void quickOrder() throws UnsupportedEncodingException {
		// Shared application state that fills the common request fields here and in createOrder.
		globalVariable = ((GlobalVariable) getActivity().getApplication());
		HttpUtils http = new HttpUtils();
		final ReqOrderQuickPoji qp = new ReqOrderQuickPoji();
		// Fills the common request fields before the order type is set. Type 2 is the value used
		// for this group screen.
		globalVariable.setCommonRequestParamsPoji(qp);
		qp.setOrder_type(2);
		RequestParams rp = new RequestParams();
		rp.setContentType("application/json");
		// Uses StringEntity without a charset argument, unlike createOrder, which passes UTF-8.
		StringEntity se = new StringEntity(qp.toJson());
		rp.setBodyEntity(se);
		http.send(HttpRequest.HttpMethod.POST, ServerUrl.orderQuick(), rp,
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						// Enabled as soon as any reply is parsed, even one whose result is not 1.
						dressTypeLayout.setEnabled(true);
						Gson gson = new Gson();
						repQuickOrderPoji = gson.fromJson(
								(String) responseInfo.result, RepQuickOrderPoji.class);
						// A result of 1 means success. Any other value shows the server's message
						// and leaves the date and product unset.
						if (repQuickOrderPoji.getResult() == 1) {
							update(repQuickOrderPoji);
						} else {
							ToastUtil.show(getActivity(),
									repQuickOrderPoji.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network or HTTP failures only show a toast, so repQuickOrderPoji stays
						// null and the time row stays inactive.
						ToastUtil.show(getActivity(), "网络问题");
					}
				});
	}

	/**
	 * Builds the order from the current screen state. The head count goes in as the product
	 * quantity, and the service date is whatever text dateInOrder shows. That text can come from
	 * the quick-order reply, the time screen or the group order date trigger.
	 */
	private void createOrder() throws UnsupportedEncodingException {
		ReqOrderCreatePoji cp = new ReqOrderCreatePoji();
		// Common request fields come from globalVariable, which quickOrder set.
		globalVariable.setCommonRequestParamsPoji(cp);
		Req_item_productsPoji p = new Req_item_productsPoji();
		p.setProduct_id(productId);
		p.setQuantity(peopleNum);
		cp.addReq_item_productsPoji(p);
		cp.getContact().setName(contactName.getText().toString());
		cp.getContact().setTelephone(contactNum.getText().toString());
		cp.setService_date(dateInOrder.getText().toString());
		cp.setAddress(addressString);
		cp.setAddress_detail(addressDetailString);
		// Once the address screen has returned an address, its coordinates win over the global
		// point.
		cp.setLat(submitLat != null ? submitLat : globalVariable.getLatLonPoint().getLatitude());
		cp.setLon(submitLon != null ? submitLon : globalVariable.getLatLonPoint().getLongitude());
		// Sends the shown remark text, which changes only when the remark screen returns a
		// non-empty remark.
		cp.setRemark(dressTypeTv.getText().toString());
		cp.setDevice_token("");
		HttpUtils http = new HttpUtils();
		RequestParams rp = new RequestParams();
		rp.setContentType("application/json");
		// Encodes the JSON body as UTF-8.
		StringEntity se = new StringEntity(cp.toJson(), "UTF-8");
		rp.setBodyEntity(se);
		http.send(HttpRequest.HttpMethod.POST, ServerUrl.orderCreate(), rp,
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						Gson gson = new Gson();
						RepCreateOrderOrderPoji p = gson.fromJson(
								(String) responseInfo.result,
								RepCreateOrderOrderPoji.class);
						if (p.getResult() == 1) {
							Intent i = new Intent(getActivity(),
									FastOrderFinishActivity.class);
							startActivity(i);
							// Finishing the host activity removes this screen, so going back from
							// the finish screen does not return here.
							getActivity().finish();
						} else {
							ToastUtil.show(getActivity(), p.getMessage());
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
		// Cancelled screens return no data
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_TIME:
			// Fallback text built from the unpadded fields: hour 9 and minute 5 give "9:5". A
			// returned date replaces it with the returned date and time.
			timeString = mHour + ":" + mMinute;
			if (data.getExtras().getString("date") != null) {
				dateString = data.getExtras().getString("date");
				timeString = data.getExtras().getString("time");
				datePosition = data.getExtras().getInt("position");
			}
			dateInOrder.setText(dateString + " " + timeString);
			Log.i("dateString", dateString);
			break;
		case REQUEST_CODE_ADDRESS:
			// Without an address the whole result is ignored. A missing detail alone keeps the
			// previous detail.
			if (data.getExtras().getString("address") != null) {
				addressString = data.getExtras().getString("address");
				if (data.getExtras().getString("address_detail") != null) {
					addressDetailString = data.getExtras().getString(
							"address_detail");
					addressDetailText.setText(addressDetailString);
				}
				// Bundle.getDouble gives 0.0 for a missing key, so the coordinates become non-null
				// here and the global fallback no longer applies.
				submitLat = data.getExtras().getDouble("lat");
				submitLon = data.getExtras().getDouble("lon");
				addressInOrder.setText(addressString);
			}
			break;
		case REQUEST_CODE_CONTACT:
			if (resultCode == Activity.RESULT_OK) {
				ContentResolver contentResolver = getActivity()
						.getContentResolver();
				Uri contactData = data.getData();
				@SuppressWarnings("deprecation")
				Cursor cursor = getActivity().managedQuery(contactData, null,
						null, null, null);
				// Reads only the first row, which for a single picked contact URI is that contact.
				cursor.moveToFirst();
				String username = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String contactId = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.Contacts._ID));

				// Looks up every phone row whose contact id matches the picked contact.
				Cursor phone = contentResolver.query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID
								+ " = " + contactId, null, null);
				// Each row overwrites the field, so the last number wins. A contact with no phone
				// leaves both fields unchanged.
				while (phone.moveToNext()) {
					String usernumber = phone
							.getString(phone
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					contactNum.setText(usernumber);
					contactName.setText(username);
				}
			}
			break;
		case REQUEST_CODE_REMARK:
			// A null or empty remark keeps the previous remark and label.
			if (data.getExtras().getString("remark") != null
					&& !data.getExtras().getString("remark").equals("")) {
				remark = data.getExtras().getString("remark");
				dressTypeTv.setText(remark);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void OnTrigger(TriggerInfo tri) {
		// Only the group order date trigger is handled. Its first parameter replaces the shown
		// service date as is.
		if (tri.getTriggerID() == TriggerID.TRIGGER_UPDATE_ORDER_DATE_GROUP) {
			dateInOrder.setText(tri.getParameter1());
		}
	}
}
