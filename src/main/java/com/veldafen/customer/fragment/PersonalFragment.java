/*
 * Shows the customer's profile summary and four entry rows for follows, red envelopes, orders and
 * favourites. onActivityCreated binds the views, fills them with placeholder text and the stored
 * phone number, and wires each row to open its activity. onResume then asks PersonalData for a
 * summary, and its callback overwrites the placeholders, counts and red-dot badges. The host
 * activity must implement OnFragmentInteractionListener, which onAttach enforces. Page start and
 * end are reported to MobclickAgent in onResume and onPause.
 */
package com.veldafen.customer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.veldafen.customer.R;
import com.veldafen.customer.activity.FavorListActivity;
import com.veldafen.customer.activity.MyFollowedActivity;
import com.veldafen.customer.activity.MyOrderActivity;
import com.veldafen.customer.activity.MyRedEnvelopeActivity;
import com.veldafen.customer.activity.PersonSettingActivity;
import com.veldafen.customer.common.CircleNormalImageVIew;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.SharedPreferenceHandler;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.data.PersonalData;
import com.veldafen.customer.msg.MsgTool;
import com.veldafen.customer.poji.percenter.rep.RepUserv2Summary;
import com.veldafen.customer.utils.MLog;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link PersonalFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class PersonalFragment extends Fragment {
	
	/**
	 * Host activity cast in onAttach and cleared in onDetach, so onButtonPressed forwards only
	 * while attached.
	 */
	private OnFragmentInteractionListener mListener;
	/**
	 * Kept across view recreation, so the layout is inflated once per fragment instance and later
	 * calls return the same tree.
	 */
	private View view;
	/**
	 * Verification badge, hidden in onResume when the summary's is_verify is 1 and shown
	 * otherwise.
	 */
	private TextView noVerifyIcon = null; //未认证
	
	//View
	private TextView name;
	private TextView gender;
	private TextView phoneNum;
	private TextView gift;
	private TextView giftNum;
	private TextView usualAddress;
	CircleNormalImageVIew portrait;
	
	private TextView myfocus;
	private TextView myRed;
	private TextView myOrder;
	private TextView mycollect;
	private RelativeLayout myfollowedLayout;
	private RelativeLayout myRedLayout;
	private RelativeLayout myOrderLayout;
	private RelativeLayout mycollectLayout;
	private LinearLayout linearLayout;
	
	/**
	 * 后台获取个人信息
	 */
	SharedPreferenceHandler sharedPreferenceHandler;
	/**
	 * Read once in onActivityCreated and used only to pick which placeholder name is shown.
	 */
	String accessToken;
	/**
	 * Both request callbacks hide this bar and reveal layout, so the content appears whether the
	 * request succeeds or fails.
	 */
	private ProgressBar progressBar;
	private View layout;
	
	/**
	 * Red-dot badges, one per entry row; each is visible only when its summary entry has is_strong
	 * equal to 1.
	 */
	private ImageView myFocusRedIcon;
	private ImageView myRedRedIcon;
	private ImageView myOrderRedIcon;
	private ImageView myCollectIcon;

	private GlobalVariable globalVariable;
	/**
	 * Created in onActivityCreated and used by the success callback to load the portrait from the
	 * icon URL, so it must exist before onResume starts a request.
	 */
	BitmapUtils bitmapUtils;
	
	public PersonalFragment() {
		// Required empty public constructor
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		
		// Reuses the cached tree instead of inflating again when the fragment's view is recreated.
		if (view == null) {			
			view = inflater.inflate(R.layout.fragment_personal, container, false);
		}
	    return view;
	}
	
	/**
	 * Binds every view field and sets placeholders; this runs before onResume, so the fields the
	 * request callback writes are already set when it fires.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		globalVariable = (GlobalVariable) getActivity()
				.getApplicationContext();
		sharedPreferenceHandler = new SharedPreferenceHandler(getActivity());
		accessToken = sharedPreferenceHandler.getAccessToken();
		
		linearLayout = (LinearLayout) view.findViewById(R.id.layout_personal);
		
		name = (TextView) view.findViewById(R.id.name);
		gender = (TextView) view.findViewById(R.id.gender);
		phoneNum = (TextView) view.findViewById(R.id.phoneNum);
		gift = (TextView) view.findViewById(R.id.gift);
		giftNum = (TextView) view.findViewById(R.id.giftNum);
		portrait = (CircleNormalImageVIew) view.findViewById(R.id.portrait);
		
		myfocus = (TextView) view.findViewById(R.id.my_focus);
		myRed = (TextView) view.findViewById(R.id.my_red);
		myOrder = (TextView) view.findViewById(R.id.my_order);
		mycollect = (TextView) view.findViewById(R.id.my_collect);
		
		myfollowedLayout = (RelativeLayout)view.findViewById(R.id.layout_my_followed);
		myRedLayout = (RelativeLayout)view.findViewById(R.id.layout_red_envelope);
		myOrderLayout = (RelativeLayout)view.findViewById(R.id.layout_my_order);
		mycollectLayout = (RelativeLayout)view.findViewById(R.id.layout_my_collect);
		
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		layout = view.findViewById(R.id.layout_atr);
		noVerifyIcon = (TextView) view.findViewById(R.id.verify_icon);
		
		//红点
		myFocusRedIcon = (ImageView)view.findViewById(R.id.my_focus_red_icon);
		myRedRedIcon = (ImageView)view.findViewById(R.id.my_red_red_icon);
		myOrderRedIcon = (ImageView)view.findViewById(R.id.my_order_red_icon);
		myCollectIcon = (ImageView)view.findViewById(R.id.my_collect_red_icon);
		
		// An empty token selects the first placeholder name, any other token the second; a
		// successful response later replaces either with the nickname.
		if (accessToken.equals("")) {			
			name.setText("立即登录");
		}else {
			name.setText("无昵称");
		}
		name.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Shows the locally stored number until a successful response replaces it with the
		// server's mobile value.
		phoneNum.setText("电话:" + sharedPreferenceHandler.getUserPhoneNumber());
		gift.setText("红包： ");
		// Zero counts are placeholders that stay on screen when the request fails or returns a
		// non-1 result.
		giftNum.setText("0个");
		myfocus.setText("我的关注 (0)");
		myRed.setText("我的红包 (0)");
		myOrder.setText("我的订单(0)");
		mycollect.setText("我的收藏(0)");
		portrait.setBackgroundResource(R.drawable.header_circle_100);
		
		// Each of the four rows starts its own activity with no extras.
		myfollowedLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), MyFollowedActivity.class);
				startActivity(intent);
			}
		});
		
		myRedLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), MyRedEnvelopeActivity.class);
				startActivity(intent);
			}
		});
		
		myOrderLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyOrderActivity.class);
				startActivity(intent);
			}
		});
		
		mycollectLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), FavorListActivity.class);
				startActivity(intent);
			}
		});
		
		bitmapUtils = new BitmapUtils(getActivity());
		
		// 打开个人信息
		linearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), PersonSettingActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Forwards the URI to the host activity; does nothing after onDetach has cleared the listener.
	 */
	public void onButtonPressed(Uri uri) {
	    if (mListener != null) {
	        mListener.onFragmentInteraction(uri);
	    }
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // Rethrows with a message naming the activity, so a host that lacks the interface fails as
	    // soon as it attaches.
	    try {
	        mListener = (OnFragmentInteractionListener) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()
	                + " must implement OnFragmentInteractionListener");
	    }
	}
	
	/**
	 * 获取个人信息
	 * @throws UnsupportedEncodingException
	 */
	private void getPersonalDetail() throws UnsupportedEncodingException {
		//获取PersonalData实例
		PersonalData.getPersonalData()
		//请求PersonalData
		.requestPersonalData(new PersonalData.RequestPersonalDataListener() {
			
			// A result of 1 fills every field from the response; any other result leaves the
			// placeholders and shows the server's message as a toast.
			@Override
			public void onSuccess(RepUserv2Summary repUserv2SummaryPoji) {
				progressBar.setVisibility(View.INVISIBLE);
				layout.setVisibility(View.VISIBLE);
				if (repUserv2SummaryPoji.getResult() == 1) {				
					phoneNum.setText("电话:" + repUserv2SummaryPoji.getMobile());
					MLog.i("debug", "portraitUri " + repUserv2SummaryPoji.getIcon());
					bitmapUtils.display(portrait, repUserv2SummaryPoji.getIcon());
					name.setText(repUserv2SummaryPoji.getNick());
					gender.setText("(" + repUserv2SummaryPoji.getGender().getValue() + ")");
					// The red-envelope count feeds both the gift line and the red-envelope row, so
					// the two always agree.
					giftNum.setText(repUserv2SummaryPoji.getRed_envelop().getCount() + "个");
					myfocus.setText("我的关注 (" + repUserv2SummaryPoji.getFollow().getCount() + ")");
					myRed.setText("我的红包 (" + repUserv2SummaryPoji.getRed_envelop().getCount() + ")");
					myOrder.setText("我的订单(" + repUserv2SummaryPoji.getOrder().getCount() + ")");
					mycollect.setText("我的收藏(" + repUserv2SummaryPoji.getFavor().getCount() + ")");
					// Example: follow is_strong 1 shows the follow dot; 0 or any other value
					// removes it with GONE rather than INVISIBLE.
					myFocusRedIcon.setVisibility(repUserv2SummaryPoji.getFollow().getIs_strong() == 1 ? View.VISIBLE : View.GONE);
					myRedRedIcon.setVisibility(repUserv2SummaryPoji.getRed_envelop().getIs_strong() == 1 ? View.VISIBLE : View.GONE);
					myOrderRedIcon.setVisibility(repUserv2SummaryPoji.getOrder().getIs_strong() == 1 ? View.VISIBLE : View.GONE);
					myCollectIcon.setVisibility(repUserv2SummaryPoji.getFavor().getIs_strong() == 1 ? View.VISIBLE : View.GONE);
					// Exceptions from the message tool are printed, not thrown, so they never
					// reach the request's caller.
					try {
						MsgTool.getInstance().updateUserInfo(repUserv2SummaryPoji.getIcon(), repUserv2SummaryPoji.getNick());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					ToastUtil.show(getActivity(), repUserv2SummaryPoji.getMessage());
				}
				
			}
			
			// On failure the layout is revealed with whatever values it holds, plus a
			// network-error toast.
			@Override
			public void onFail() {
				progressBar.setVisibility(View.INVISIBLE);
				layout.setVisibility(View.VISIBLE);
				ToastUtil.show(getActivity(), "网络问题");
			}
		});
	}
	
	@Override
	public void onDetach() {
	    super.onDetach();
	    mListener = null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Requests on every resume, so counts and badges refresh after returning from any of
			// the activities opened by the rows.
			getPersonalDetail();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		MobclickAgent.onPageStart("personalFragment");
		// Reads the summary PersonalData holds at this moment; is_verify of 1 hides the badge, any
		// other value shows it.
		if (PersonalData.getPersonalData().getRepUserv2Summary().getIs_verify() == 1) {
			noVerifyIcon.setVisibility(View.INVISIBLE);
		}else {
			noVerifyIcon.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume under the same page name.
		MobclickAgent.onPageEnd("personalFragment");
	}
	
	
	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity.
	 */
	public interface OnFragmentInteractionListener {
	    /**
	     * Receives the URI passed to onButtonPressed.
	     */
	    public void onFragmentInteraction(Uri uri);
	}

}
