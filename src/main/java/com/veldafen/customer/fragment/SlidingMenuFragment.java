/*
 * Drives a side menu made of a profile header and a four-entry navigation list. A stored access
 * token decides the behaviour, with an empty string meaning logged out: header taps and the order
 * and personal entries then open LogActivity instead. getPersonalDetail posts the token and fills
 * the header from the reply. It runs from onActivityCreated and again from every onResume with a
 * freshly read token. A chosen entry replaces the main content through
 * SlidingActivity.switchContent.
 */
package com.veldafen.customer.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldafen.customer.R;
import com.veldafen.customer.activity.LogActivity;
import com.veldafen.customer.activity.PersonalSettingActivity;
import com.veldafen.customer.activity.SlidingActivity;
import com.veldafen.customer.common.CircleNormalImageVIew;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.SharedPreferenceHandler;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

//. 滑动菜单
public class SlidingMenuFragment extends ListFragment {

	private GlobalVariable globalVariable;

	private View view;
	private ListView functions;
	private CircleNormalImageVIew portrait;
	private TextView name, gender, phoneNum, gift, giftNum;
	private String accessToken;
	/**
	 * Filled and cleared inside the request callback, and not used elsewhere.
	 */
	JSONObject jsonObject;

	BitmapUtils bitmapUtils;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_slidingmenu, container,
					false);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.globalVariable = (GlobalVariable) this.getActivity()
				.getApplicationContext();

		name = (TextView) view.findViewById(R.id.name);
		gender = (TextView) view.findViewById(R.id.gender);
		phoneNum = (TextView) view.findViewById(R.id.phoneNum);
		gift = (TextView) view.findViewById(R.id.gift);
		giftNum = (TextView) view.findViewById(R.id.giftNum);
		portrait = (CircleNormalImageVIew) view
				.findViewById(R.id.portrait_sliding);
		bitmapUtils = new BitmapUtils(getActivity());
		SharedPreferenceHandler sharedPreferenceHandler = new SharedPreferenceHandler(
				this.getActivity());
		// The token is read here and again on every onResume. The click handlers and menu items
		// below all branch on this stored value, with "" meaning not logged in.
		accessToken = sharedPreferenceHandler.getAccessToken();
		getPersonalDetail();
		portrait.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (accessToken.equals("")) {
					Intent intent = new Intent(getActivity(), LogActivity.class);
					intent.putExtra("login", 1);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							PersonalSettingActivity.class);
					startActivity(intent);
				}
			}

		});

		// These texts are placeholders until the profile reply overwrites them. They are not
		// refreshed when onResume re-reads the token.
		if (accessToken.equals("")) {
			name.setText("立即登录");
		} else {
			name.setText("无昵称");
		}
		name.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		phoneNum.setText(sharedPreferenceHandler.getUserPhoneNumber());
		name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (accessToken.equals("")) {
					Intent intent = new Intent(getActivity(), LogActivity.class);
					intent.putExtra("login", 1);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							PersonalSettingActivity.class);
					startActivity(intent);
				}
			}

		});
		gift.setText("红包： ");
		giftNum.setText("0个");
		portrait.setBackgroundResource(R.drawable.header_circle_100);
		name.setTextColor(Color.WHITE);
		gender.setTextColor(Color.WHITE);
		// 0xB2FFFFFF is white at alpha 0xB2 (178 of 255, about 70% opacity), used for the
		// secondary texts and menu titles.
		phoneNum.setTextColor(0xB2FFFFFF);
		gift.setTextColor(0xB2FFFFFF);
		giftNum.setTextColor(0xB2FFFFFF);

		SampleAdapter adapter = new SampleAdapter(getActivity());
		// The order of these adds fixes positions 0 to 3 in onListItemClick, so reordering them
		// means updating that switch.
		adapter.add(new SampleItem("首页", R.drawable.home));
		adapter.add(new SampleItem("我的订单", R.drawable.order));
		adapter.add(new SampleItem("个人中心", R.drawable.personal));
		adapter.add(new SampleItem("更多", R.drawable.more));
		setListAdapter(adapter);
	}

	private void getPersonalDetail() {

		RequestParams params = this.globalVariable
				.getCommonRequestParams();
		// The token is sent even when it is empty.
		params.addBodyParameter("access_token", accessToken);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, ServerUrl.personalGet(), params,
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						try {
							jsonObject = new JSONObject(
									(String) responseInfo.result);
							// The reply must contain "gender" as an object with "value", and also
							// "account", "icon", "nick" and "red_envelope_count". A missing key
							// throws partway, so for example a reply without "nick" updates the
							// phone and portrait but leaves the name, gender and gift count as
							// they were.
							JSONObject sexObject = jsonObject
									.getJSONObject("gender");
							phoneNum.setText(jsonObject
									.getString("account"));
							bitmapUtils.display(portrait,
									jsonObject.getString("icon"));
							name.setText(jsonObject.getString("nick"));
							gender.setText("("	+ sexObject.getString("value") + ")");
							// A count of 2, for example, shows as "2个".
							giftNum.setText(jsonObject
									.getInt("red_envelope_count") + "个");
							jsonObject = null;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Once the fragment is detached there is no context to show the toast in.
						if (getActivity() == null)
							return;
						Toast.makeText(SlidingMenuFragment.this.getActivity(),
								msg, Toast.LENGTH_LONG).show();
					}

					@Override
					public void onStart() {

					}

				});

	}

	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		Fragment newContent = null;
		switch (position) {
		case 0:
			newContent = new IndexFragment();
			break;
		case 1:
			// While logged out, login is started and newContent stays null, so the content does
			// not change.
			if (accessToken.equals("")) {
				Intent intent = new Intent(getActivity(), LogActivity.class);
				intent.putExtra("login", 1);
				startActivity(intent);
				break;
			}
			newContent = new MyOrderFragment(null);
			break;
		case 2:
			if (accessToken.equals("")) {
				Intent intent = new Intent(getActivity(), LogActivity.class);
				intent.putExtra("login", 1);
				startActivity(intent);
				break;
			}
			newContent = new PersonalFragment();
			break;
		case 3:
			newContent = new MoreFunctionsFragment();
			break;
		default:
			break;
		}
		if (newContent != null)
			switchFragment(newContent);

		// The superclass handler runs for every position, including those that only opened the
		// login screen.
		super.onListItemClick(lv, v, position, id);
	}

	// the meat of switching the above fragment
	private void switchFragment(Fragment fragment) {
		if (getActivity() == null)
			return;

		// Content is switched only under SlidingActivity. With any other host the click does
		// nothing.
		if (getActivity() instanceof SlidingActivity) {
			SlidingActivity fca = (SlidingActivity) getActivity();
			fca.switchContent(fragment);
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		// onResume runs after onActivityCreated, so the profile is fetched again every time the
		// menu resumes, including its first display, with the token stored now (a login opened
		// from the menu may have changed it).
		accessToken = new SharedPreferenceHandler(getActivity()).getAccessToken();
		getPersonalDetail();

		MobclickAgent.onPageStart("slidingMenuFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("slidingMenuFragment");
		}

	/**
	 * Holds a menu entry's label and the drawable resource for its icon.
	 */
	private class SampleItem {
		public String tag;
		public int iconRes;

		public SampleItem(String tag, int iconRes) {
			this.tag = tag;
			this.iconRes = iconRes;
		}
	}

	public class SampleAdapter extends ArrayAdapter<SampleItem> {

		public SampleAdapter(Context context) {
			// Resource 0 is passed because getView inflates item_function itself.
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused, and the icon, text and colour are set again on every
				// call.
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_function, null);
			}

			ImageView icon = (ImageView) convertView
					.findViewById(R.id.functionIcon);
			icon.setImageResource(getItem(position).iconRes);

			TextView title = (TextView) convertView
					.findViewById(R.id.functionItem);

			title.setText(getItem(position).tag);
			title.setTextColor(0xB2FFFFFF);

			return convertView;
		}

	}

}
