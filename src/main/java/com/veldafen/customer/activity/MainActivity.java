/*
 * Hosts the app's bottom-tab screen, where five buttons switch among fragments in one container
 * and the order, personal and message tabs require login first. Setup is split between two
 * ActivityNetBase overrides: initOnCreate binds views, takes up restored fragments, runs the
 * once-per-process initialization and registers the local badge receiver, and
 * netOkAndRequestOnCreate attaches the tab listeners, may check for a gift on first launch and
 * starts location updates. Location fixes and places picked in the search screen both go through
 * mHandler, which shows and saves the address, stores the coordinates in the application object
 * and sends a recommendation trigger. onResume refreshes both badges and reloads the user summary,
 * which registers push and toggles the verification dot.
 */
package com.veldafen.customer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldafen.customer.R;
import com.veldafen.customer.broadcast.LogSuccessReceiver;
import com.veldafen.customer.common.CrashHandler;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.SharedPreferenceHandler;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.data.PersonalData;
import com.veldafen.customer.dialog.GiftDialog;
import com.veldafen.customer.fragment.FastOrderFragment;
import com.veldafen.customer.fragment.MoreFunctionsFragment;
import com.veldafen.customer.fragment.MsgFragment;
import com.veldafen.customer.fragment.MyOrderFragment;
import com.veldafen.customer.fragment.NoNetWorkFragment;
import com.veldafen.customer.fragment.PersonalFragment;
import com.veldafen.customer.fragment.slov.HomeFragment;
import com.veldafen.customer.msg.MsgTool;
import com.veldafen.customer.msg.PushMsgHistoryControl;
import com.veldafen.customer.msg.PushMsgList;
import com.veldafen.customer.net.PConnectReceiver;
import com.veldafen.customer.poji.GaocoderInfoPoji;
import com.veldafen.customer.poji.PromotionResPoji;
import com.veldafen.customer.poji.percenter.rep.RepUserv2Summary;
import com.veldafen.customer.service.ListenService;
import com.veldafen.customer.trigger.TriggerControl;
import com.veldafen.customer.trigger.TriggerID;
import com.veldafen.customer.trigger.TriggerInfo;
import com.veldafen.customer.utils.MLog;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends ActivityNetBase
		implements
		View.OnClickListener,
		MyOrderFragment.OnFragmentInteractionListener,
		PersonalFragment.OnFragmentInteractionListener,
		MoreFunctionsFragment.OnFragmentInteractionListener,
		AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {
	private static boolean fristinit = true;
	private ImageView fastbook;// 快速预约按钮
	private ImageView home;// 首页按钮
	private ImageView msg;
	private ImageView mine;// 我的按钮
	private ImageView more; // 更多按钮
	private ImageView verifyRedPoint;
	private ImageView nearbyIcon;
	private ImageView toprightBtn;
	private TextView nearbyLocation;
	private TextView iconMessageCount;
	private TextView iconOffcalMsgCountText; 
	/* 常量定义 */
	private final int TOP_RIGHT_FLAG_SRCH=0;
	private final int TOP_RIGHT_FLAG_MSG=1;
	/**
	 * Decides what the top-right button does and shows: search (TOP_RIGHT_FLAG_SRCH) or official
	 * notices (TOP_RIGHT_FLAG_MSG). setFragment switches it to the notice mode only for the
	 * message tab, and onClick and updateTopRightBtn both read it.
	 */
	private int currentTopRightflag=TOP_RIGHT_FLAG_SRCH;
	/**
	 * These values are stored on the title view with setTag by setFragment and read back in
	 * onClick, where only the home tag (0) opens place search.
	 */
	private static final int TITLE_INDEX_HOME_TAG = 0;
	private static final int TITLE_INDEX_ORDER_TAG = 1;
	private static final int TITLE_INDEX_MINE_TAG = 2;
	private static final int TITLE_INDEX_MORE_TAG = 3;
	private static final int TITLE_INDEX_MSG_TAG = 4;
	/**
	 * The last shown tab that needs no login, either home or more. It is what onActivityResult
	 * reopens after the login screen returns logBack 1. It starts at 0, so home is used until the
	 * more tab is opened.
	 */
	private int intentLogRecordFragNum = 0;
	/* 定位相关 */
	private GaocoderInfoPoji locPoji;
	/**
	 * Created in netOkAndRequestOnCreate. Its fixes arrive in onLocationChanged(AMapLocation).
	 */
	private LocationManagerProxy mLocationManagerProxy;
	/* Fragment管理 */
	private final static int FRAG_HOME_ID = 0;
	private final static int FRAG_ORDER_ID = 1;
	private final static int FRAG_MINE_ID = 2;
	private final static int FRAG_MORE_ID = 3;
	private final static int FRAG_MSG_ID = 4;
	/**
	 * setFragment stores this before it checks login, so it keeps the requested tab even when the
	 * login screen opens instead. netOkAndRequestOnCreate shows whatever tab it holds, which is
	 * home by default.
	 */
	private int currentFragmentID = FRAG_HOME_ID;
	/**
	 * Each tab fragment stays null until setFragment first adds it, or until initOnCreate finds it
	 * again by tag. After that it is only shown and hidden, never replaced.
	 */
	private Fragment mHomeFragment;
	private Fragment mFastOrderFragment;
	private Fragment mMineFragment;
	private Fragment mMoreFragment;
	private Fragment mMsgFragment;
	/**
	 * Shared by the order and personal tabs. Either tab shows it in place of its own fragment
	 * while isNetEnable() is false.
	 */
	private Fragment mNoNetWorkFragment;
	private FragmentManager mManager;
	private GlobalVariable globalVariable;
	private TextView title;

	private BroadcastReceiver msgCountBroadcastReceiver;
	/* 是否第一次进入程序 */
	private boolean isfrist = false;
	/**
	 * Message what 0 carries "loc" (address text), "lat" and "lot" (longitude) in its data bundle,
	 * and what 1 means the location could not be used. onActivityResult and onLocationChanged both
	 * send here, so a picked place and a fresh fix are handled by the same steps on this handler's
	 * looper.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				Bundle bundle = msg.getData();
				nearbyLocation.setText(bundle.getString("loc"));
				SharedPreferenceHandler sharedPreferenceHandler = new SharedPreferenceHandler(getApplicationContext());
				// Saving the text lets initOnCreate show it at once on the next launch, before any
				// new fix arrives.
				sharedPreferenceHandler.saveLastAddress(bundle.getString("loc"));
				// 设置globalvariable地址信息
				globalVariable.setLatLonPoint(new LatLonPoint(bundle.getDouble("lat"), bundle.getDouble("lot")));
				// This is sent only after the new point is in globalVariable, so the trigger
				// always follows the stored coordinates.
				TriggerInfo tri = new TriggerInfo(TriggerID.TRIGGER_REQUEST_RECOMMED_DATA);
				TriggerControl.getInstance(MainActivity.this).sendTrigger(tri);
				break;
			case 1:
				ToastUtil.show(MainActivity.this, "定位失败");
				break;

			default:
				break;
			}
		}
	};
	private LogSuccessReceiver rhelper;
	private UMSocialService mController;
	

	 /**
	  * A new LogSuccessReceiver is created and registered on every start, and onStop unregisters
	  * it. It therefore only listens while the activity is started.
	  */
	 @Override 
	  protected void onStart() { 
	        super.onStart(); 
	  
	        //注册监听 
	        rhelper=new LogSuccessReceiver(this); 
	        rhelper.registerAction("com.smalinuxer.develop"); 
	  
	    } 
  
	    @Override 
	    protected void onStop() { 
	        super.onStop(); 
	        rhelper.unregisterReceiver(); 
	    } 

	    /**
	     * Unregisters the receiver that initOnCreate registered. It runs before super.onDestroy.
	     */
	    @Override
	    protected void onDestroy() {
	        LocalBroadcastManager.getInstance(this).unregisterReceiver(msgCountBroadcastReceiver);
	        super.onDestroy();
	    }
	
	 @Override
	 protected void  onResume()
	 {
		 super.onResume();
		 
		 // The encoding exception can only come from updataPersonalData, which runs last, so both
		 // badge refreshes are already done when it is caught.
		 try {
			updateMsgCount();
			updateTopRightBtn();
			updataPersonalData();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	 }

	   public MainActivity() {
		   // Fetches the social service keyed by "com.umeng.login" when the activity object is
		   // built, before any lifecycle callback runs.
		   mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		}
	 /**
	  * Registered with LocalBroadcastManager, so only broadcasts sent in this process through that
	  * manager reach it. Each action refreshes only its own badge. onDestroy unregisters it.
	  */
	 private void  registerBroadCastReceiver()
	 {
		 msgCountBroadcastReceiver=new BroadcastReceiver(){
			    @Override
			    public void onReceive(Context context, Intent intent) {
			    	String action = intent.getAction();
					if (action.equals("com.veldafen.customer.broadcast.update_chatmsg_count")) {
						updateMsgCount();
					} else if (action.equals("com.veldafen.customer.broadcast.update_oflmsg_count")) {
						updateTopRightBtn();
					}
			    }
			};
		
		 IntentFilter i= new IntentFilter();
		 i.addAction("com.veldafen.customer.broadcast.update_chatmsg_count");
		 i.addAction("com.veldafen.customer.broadcast.update_oflmsg_count");
		 LocalBroadcastManager.getInstance(this).registerReceiver(msgCountBroadcastReceiver, i);
	 }
	 private void updateMsgCount()
	 {
		// A count of 0 or less hides the badge, and any positive count is shown as plain text, for
		// example 5 shows "5".
		if(MsgTool.getRongImUnreadCount()>0)
		{
			iconMessageCount.setVisibility(View.VISIBLE);
			iconMessageCount.setText(""+MsgTool.getRongImUnreadCount());
		}else
		{
			iconMessageCount.setVisibility(View.GONE) ;
		}
	 }
	 /**
	  * In notice mode it shows the new-message icon and sets the notice badge from the stored push
	  * list, for example 3 unread shows "3" and 0 hides it. If the list is null, the badge keeps
	  * its current visibility. In search mode the badge is always hidden.
	  */
	 private void updateTopRightBtn()
	 {
		 if(currentTopRightflag==TOP_RIGHT_FLAG_MSG)
		 {
			 toprightBtn.setImageResource(R.drawable.newmsg);
			 PushMsgList pushlist= PushMsgHistoryControl.getPushMsgList(getApplicationContext());
			 if(pushlist!=null)
			 {
				 int unreadMsgCount=pushlist.getUnreadMsgCount();
				 if(unreadMsgCount>0)
				 {
					 iconOffcalMsgCountText.setVisibility(View.VISIBLE);
					 iconOffcalMsgCountText.setText(""+unreadMsgCount);
				 }else
				 {
					 iconOffcalMsgCountText.setVisibility(View.GONE);
				 }
			 }  
		 }else
		 {
			 toprightBtn.setImageResource(R.drawable.search_btn_normal);
			 iconOffcalMsgCountText.setVisibility(View.GONE);
		 }
	 }
	@Override
	public void initOnCreate() {
		// The cast assumes the manifest declares GlobalVariable as the Application class.
		globalVariable = (GlobalVariable) getApplication();
		setContentView(R.layout.activity_main);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		isfrist = false;
		try {
			// If the intent has no extras, getExtras returns null and the NullPointerException is
			// swallowed, so isfrist stays false and no gift check is made.
			isfrist = bundle.getBoolean("isfirst");
		} catch (NullPointerException e) {
		}
		getActionBar().hide();
		/* 控件初始化 */
		home = (ImageView) findViewById(R.id.home_button);
		fastbook = (ImageView) findViewById(R.id.fast_book);
		mine = (ImageView) findViewById(R.id.mine_button);

		more = (ImageView) findViewById(R.id.more_button);

		msg = (ImageView) findViewById(R.id.msg_button);
		verifyRedPoint = (ImageView) findViewById(R.id.verify_red_point);

		title = (TextView) findViewById(R.id.title);
		nearbyIcon = (ImageView) findViewById(R.id.nearby_icon);
		nearbyLocation = (TextView) findViewById(R.id.nearby_location);
		iconMessageCount = (TextView) findViewById(R.id.icon_message_count);
		iconOffcalMsgCountText= (TextView) findViewById(R.id.iconoffcalmsgcount);
		/* 显示地址 */
		SharedPreferenceHandler sharedPreferenceHandler = new SharedPreferenceHandler(getApplicationContext());
		// Shows the last saved address until a new fix or place replaces it.
		nearbyLocation.setText(sharedPreferenceHandler.getLastAddress());

		/* 右上角搜索按钮相关 */
		toprightBtn = (ImageView) findViewById(R.id.topright_btn);
		toprightBtn.setOnClickListener(this);

		/* Fragment管理 */
		mManager = getSupportFragmentManager();
		// After a re-creation the tabs the system restored are taken up again by their tags,
		// instead of new ones added over them.
		mHomeFragment = mManager.findFragmentByTag("home");
		mFastOrderFragment = mManager.findFragmentByTag("order");
		mMineFragment = mManager.findFragmentByTag("mine");
		mMoreFragment = mManager.findFragmentByTag("more");
		mMsgFragment = mManager.findFragmentByTag("msg");
		mNoNetWorkFragment = mManager.findFragmentByTag("nonet");
		// Marks home as selected, which matches the default currentFragmentID before the first
		// setFragment call.
		home.setImageResource(R.drawable.button_home_pressed);

		// Runs the process-wide setup at most once, because InitLoader keeps a static instance.
		InitLoader.initFrist(this);
		
		// Registered here and unregistered in onDestroy, so the badges update for the whole life
		// of the activity.
		registerBroadCastReceiver();
	}

	// /通网络后onCreate，初始化与网络有关的资源
	@Override
	public void netOkAndRequestOnCreate() {
		// The tab and title listeners are attached only here, so until this runs only the
		// top-right button reacts to taps.
		home.setOnClickListener(this);
		fastbook.setOnClickListener(this);
		mine.setOnClickListener(this);
		more.setOnClickListener(this);
		title.setOnClickListener(this);

		msg.setOnClickListener(this);
		
		if (isfrist)// 第一次进入程序，请求服务器检查礼券
		{
			requestRedPac();
		}
		/* 定位相关 */
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Fixes are delivered to onLocationChanged(AMapLocation), which feeds mHandler and starts
		// reverse geocoding.
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
		// Shows the stored tab, and also gives the title the tag that onClick reads.
		setFragment(currentFragmentID);
	}

	/**
	 * Binds push to the given account, here the user's mobile number. On success it saves the
	 * token that XGPushConfig reports, and on failure it only logs the code and message.
	 */
	private void registeredXGPush(String acount) {
		MLog.i("xg", "registeredXGPush " + acount);
		XGPushManager.registerPush(this, acount, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object arg0, int arg1) {
				MLog.i("xg", "REGISTER onSuccess " + acount);
				String token = XGPushConfig.getToken(MainActivity.this);

				SharedPreferenceHandler sharedPreferenceHandler = new SharedPreferenceHandler(MainActivity.this);
				sharedPreferenceHandler.setDeviceToken(token);

			}

			@Override
			public void onFail(Object arg0, int arg1, String arg2) {
				MLog.i("xg", "注册失败，错误码：" + arg1 + ",错误信息：" + arg2);
			}
		});

	}

	/**
	 * Registers push without an account. It saves the token the same way as the account version.
	 */
	private void registeredXGPush() {
		MLog.i("xg", "registeredXGPush ");
		XGPushManager.registerPush(this, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object arg0, int arg1) {
				MLog.i("xg", "xg 注册成功");

				String token = XGPushConfig.getToken(MainActivity.this);

				SharedPreferenceHandler sharedPreferenceHandler = new SharedPreferenceHandler(MainActivity.this);
				sharedPreferenceHandler.setDeviceToken(token);

			}

			@Override
			public void onFail(Object arg0, int arg1, String arg2) {
				MLog.i("xg", "注册失败，错误码：" + arg1 + ",错误信息：" + arg2);
			}
		});

	}

	/**
	 * Loads the user summary. A non-empty mobile registers push under that number, an empty one
	 * registers without an account, and a failed request also registers without one, so push is
	 * registered on each path. is_strong equal to 1 shows the verification dot and any other value
	 * hides it. A null information block leaves the dot as it is.
	 */
	private void updataPersonalData() throws UnsupportedEncodingException {

		PersonalData.getPersonalData().requestPersonalData(new PersonalData.RequestPersonalDataListener() {
			@Override
			public void onSuccess(RepUserv2Summary poji) {

					if (!poji.getMobile().equals("")) {
						registeredXGPush(poji.getMobile());
					} else {
						registeredXGPush();
					}
				if (poji.getInfomation() != null) {
					if (poji.getInfomation().getIs_strong() == 1)// 需要认证
					{
						verifyRedPoint.setVisibility(View.VISIBLE);
					} else {
						verifyRedPoint.setVisibility(View.INVISIBLE);
					}
				}
			}

			@Override
			public void onFail() {
				registeredXGPush();
			}
		});

	}

	/**
	 * Posts the common request parameters to the gift-check URL and parses the reply as a String
	 * into PromotionResPoji. The dialog only appears when both result and promotion flag are 1.
	 * Any other result toasts the server's message, and a transport failure toasts a fixed network
	 * message.
	 */
	private void requestRedPac() {
		
		RequestParams params =  globalVariable.getCommonRequestParams();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ServerUrl.giftCherk(), params, new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
				Gson gson = new Gson();
				PromotionResPoji poji = gson.fromJson((String) objectResponseInfo.result, PromotionResPoji.class);
				if (poji.getResult() == 1) {
					if (poji.getPromotion().getFlag() == 1) {
						showRedPac();
					}// 无需领取礼券
				} else ToastUtil.show(MainActivity.this, poji.getMessage());
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.show(MainActivity.this, "网络问题");
			}
		});

	}

	private void showRedPac() {

		// GiftDialog receives globalVariable, and the scale animation is set before show().
		GiftDialog giftDialog = new GiftDialog(this, R.style.Theme_Translucent,globalVariable);
		giftDialog.getWindow().setWindowAnimations(R.style.dialogScale);
		giftDialog.show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title:
			// setFragment sets this tag, and netOkAndRequestOnCreate calls it right after
			// attaching the title listener. Tags other than home do nothing.
			Integer tag = (Integer) v.getTag();
			switch (tag) {// 如果点击附近化妆师标题 跳到POISearchActivity
			case TITLE_INDEX_HOME_TAG:
				Intent intent = new Intent();
				intent.setClass(this, POISearchActivity.class);
				if (locPoji != null) {
					intent.putExtra("loc", this.locPoji);
				}
				// The current point always goes along, but locPoji only does once a
				// reverse-geocode result has set it. The reply comes back to onActivityResult with
				// request code 0.
				intent.putExtra("lp", ((GlobalVariable) getApplicationContext()).getLatLonPoint());
				startActivityForResult(intent, 0);
				break;
			}
			break;
		case R.id.topright_btn:
			switch (currentTopRightflag) {
			case TOP_RIGHT_FLAG_SRCH:
				jumpToSearchActivity();
				break;
			case TOP_RIGHT_FLAG_MSG:
				jumpToOficalMsgActivity();
				break;
			}
			break;
		case R.id.home_button:
			setFragment(FRAG_HOME_ID);
			break;

		case R.id.msg_button:
			setFragment(FRAG_MSG_ID);
			break;
		case R.id.fast_book:
			// Opens the quick-order screen rather than a tab. A logged-out user gets the login
			// screen with request code 1 instead.
			if (!PersonalData.getPersonalData().isLogined(this)) {
				Intent intent = new Intent(this, LogActivity.class);
				startActivityForResult(intent, 1);
			} else {
				Intent i = new Intent();
				i.setClass(this, FastOrderActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.activity_open,0);
			}
			break;

		case R.id.mine_button:
			setFragment(FRAG_MINE_ID);
			break;

		case R.id.more_button:
			setFragment(FRAG_MORE_ID);
			break;
		default:
			// Any other view id only prints a stack trace and changes nothing.
			try {
				throw new Exception();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void jumpToOficalMsgActivity()
	{
		Intent i = new Intent();
		i.setClass(this, OfficalMsgActivity.class);
		startActivity(i);
		
	}
	public void jumpToSearchActivity() {
		Intent i = new Intent();
		i.setClass(this, FreeSearchActivity.class);
		startActivity(i);
	}
	/* 切换Fragment */
	private void setFragment(int FRAG_ID) {
		// The order, personal and message ids fall through to the login check. When logged out,
		// the login screen opens and the break leaves before any transaction, so the visible tab
		// stays as it was. For example, tapping the personal tab while logged out sets
		// currentFragmentID to 2 but still shows the old tab. When logged in, or for home and
		// more, control falls into default.
		currentFragmentID = FRAG_ID;
		switch (FRAG_ID) {
		case FRAG_ORDER_ID:// 全部订单Fragment需要登录
		case FRAG_MINE_ID:// 个人界面Fragment需要登录
		case FRAG_MSG_ID:
			if (!PersonalData.getPersonalData().isLogined(this)) {
				Intent intent = new Intent(this, LogActivity.class);
				startActivityForResult(intent, 1);
				break;
			}
		default:
			// All changes go into one transaction: reset every icon, hide every fragment, then add
			// or show the target. Fragments are added with tags so initOnCreate can find them
			// again after re-creation.
			FragmentTransaction transaction = mManager.beginTransaction();
			restoreAllImgSet();// 将所有按钮恢复为未选中
			clearAllFrag(transaction);// 隐藏所有Fragment
			switch (FRAG_ID) {
			case FRAG_HOME_ID:// 首页Frgament
				currentTopRightflag=TOP_RIGHT_FLAG_SRCH;
				updateTopRightBtn();
				home.setImageResource(R.drawable.button_home_pressed);
				title.setText("附近化妆师");
				title.setTag(TITLE_INDEX_HOME_TAG);
				nearbyIcon.setVisibility(View.VISIBLE);
				nearbyLocation.setVisibility(View.VISIBLE);
				intentLogRecordFragNum = FRAG_HOME_ID;
				if (mHomeFragment == null) {
					mHomeFragment = new HomeFragment();
					transaction.add(R.id.main_frags, mHomeFragment, "home");
				} else transaction.show(mHomeFragment);

				break;
			case FRAG_ORDER_ID:// 全部订单Fragment
				// This case leaves the top-right mode and intentLogRecordFragNum unchanged.
				fastbook.setImageResource(R.drawable.button_fast_pressed);
				title.setText("全部订单");
				title.setTag(TITLE_INDEX_ORDER_TAG);
				nearbyIcon.setVisibility(View.GONE);
				nearbyLocation.setVisibility(View.GONE);
				// Chooses between the real order list and the shared no-network fragment at the
				// moment of switching. Coming back to the tab later checks again.
				if (isNetEnable())// 有网
				{
					if (mFastOrderFragment == null) {
						mFastOrderFragment = new FastOrderFragment();
						transaction.add(R.id.main_frags, mFastOrderFragment, "order");

					} else transaction.show(mFastOrderFragment);
				} else// 无网
				{
					if (mNoNetWorkFragment == null) {
						mNoNetWorkFragment = new NoNetWorkFragment();
						transaction.add(R.id.main_frags, mNoNetWorkFragment, "nonet");

					} else transaction.show(mNoNetWorkFragment);
				}
				break;
			case FRAG_MINE_ID:// 个人界面
				currentTopRightflag=TOP_RIGHT_FLAG_SRCH;
				updateTopRightBtn();
				mine.setImageResource(R.drawable.button_mine_pressed);
				title.setText("我的");
				title.setTag(TITLE_INDEX_MINE_TAG);
				nearbyIcon.setVisibility(View.GONE);
				nearbyLocation.setVisibility(View.GONE);
				if (isNetEnable())// 有网
				{
					if (mMineFragment == null) {
						mMineFragment = new PersonalFragment();

						transaction.add(R.id.main_frags, mMineFragment, "mine");
					} else transaction.show(mMineFragment);
				} else// 无网
				{
					if (mNoNetWorkFragment == null) {
						mNoNetWorkFragment = new NoNetWorkFragment();
						transaction.add(R.id.main_frags, mNoNetWorkFragment, "nonet");

					} else transaction.show(mNoNetWorkFragment);
				}
				break;
			case FRAG_MORE_ID:// 更多的Fragment
				currentTopRightflag=TOP_RIGHT_FLAG_SRCH;
				updateTopRightBtn();
				more.setImageResource(R.drawable.button_more_pressed);
				title.setText("更多");
				title.setTag(TITLE_INDEX_MORE_TAG);
				nearbyIcon.setVisibility(View.GONE);
				nearbyLocation.setVisibility(View.GONE);
				intentLogRecordFragNum = FRAG_MORE_ID;
				if (mMoreFragment == null) {
					mMoreFragment = new MoreFunctionsFragment();
					transaction.add(R.id.main_frags, mMoreFragment, "more");
				} else transaction.show(mMoreFragment);
				break;
			case FRAG_MSG_ID:// 消息Fragment
				// This is the only place that selects notice mode, so the notice badge appears
				// only on this tab.
				currentTopRightflag=TOP_RIGHT_FLAG_MSG;
				updateTopRightBtn();
				msg.setImageResource(R.drawable.button_msg_pressed);
				title.setText("消息");
				title.setTag(TITLE_INDEX_MSG_TAG);
				nearbyIcon.setVisibility(View.GONE);
				nearbyLocation.setVisibility(View.GONE);
				if (mMsgFragment == null) {
					mMsgFragment = new MsgFragment();
					transaction.add(R.id.main_frags, mMsgFragment, "msg");
				} else transaction.show(mMsgFragment);
				break;
			default:
				try {
					throw new Exception();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				// Allows the commit after the instance state is saved, for example when called
				// from onActivityResult, at the cost of the change not being restored. Any
				// exception is swallowed.
				transaction.commitAllowingStateLoss();
			} catch (Exception e) {
			}
			break;
		}
	}

	private void clearAllFrag(FragmentTransaction transaction) {
		// Hides every fragment that exists, so after the target is shown only one is visible in
		// main_frags.
		if (mHomeFragment != null) transaction.hide(mHomeFragment);
		if (mFastOrderFragment != null) transaction.hide(mFastOrderFragment);
		if (mMineFragment != null) transaction.hide(mMineFragment);
		if (mMoreFragment != null) transaction.hide(mMoreFragment);
		if (mMsgFragment != null) transaction.hide(mMsgFragment);
		if(mNoNetWorkFragment!=null)transaction.hide(mNoNetWorkFragment);
	}

	protected void restoreAllImgSet() {
		// Resets all five tab icons to the unselected image. Callers then set the pressed image on
		// the chosen tab.
		home.setImageResource(R.drawable.button_home);
		fastbook.setImageResource(R.drawable.button_fast);
		mine.setImageResource(R.drawable.button_mine);
		more.setImageResource(R.drawable.button_more);
		msg.setImageResource(R.drawable.button_msg);
	}

	 /**
	  * Only results with non-null data and RESULT_OK are handled. Code 0 comes from the place
	  * search opened by the title, and code 1 comes from the login screen.
	  */
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	 super.onActivityResult(requestCode, resultCode, data);
	 if(data!=null){
		 if(resultCode== RESULT_OK)
			 
		 {
		 switch (requestCode) {
		 case 0: //由附近化妆师标题栏跳转，返回的数据是用户选择的地点LatLonPoint
		
		 // A picked place goes into the same message format as a location fix, so the handler
		 // shows, saves and stores it. A missing point or description becomes what 1, which shows
		 // the failure toast.
		 LatLonPoint llp = data.getParcelableExtra("latpoint");
		 String desc = data.getStringExtra("desc");
		 Message msg = new Message();
		 if (llp != null && desc != null) {
		
		 msg.what = 0;
		 Bundle bundle = new Bundle();
		 bundle.putString("loc", desc);
		 bundle.putDouble("lat", llp.getLatitude());
		 bundle.putDouble("lot", llp.getLongitude());
		 msg.setData(bundle);
		 } else
		 msg.what = 1;
		 mHandler.sendMessage(msg);
		 break;
		 case 1:// 从logactivity返回，进行保护现场
		 // Only logBack 1 reopens a tab. It is the recorded non-login tab, not the one that asked
		 // for login. For example, tapping the personal tab from the more tab and logging in with
		 // logBack 1 shows the more tab again.
		 int back = data.getExtras().getInt("logBack");
		 if (back == 1) {
		 restoreAllImgSet();
		 switch (intentLogRecordFragNum) {
		 case FRAG_HOME_ID:
		 setFragment(FRAG_HOME_ID);
		 break;
		 case FRAG_ORDER_ID:
		 setFragment(FRAG_ORDER_ID);
		 break;
		 case FRAG_MINE_ID:
		 setFragment(FRAG_MINE_ID);
		 break;
		 case FRAG_MORE_ID:
		 setFragment(FRAG_MORE_ID);
		 break;
		 
		 
		 default:
		 // Only prints a stack trace for a recorded tab that has no case here.
		 try {
		 throw new Exception();
		 } catch (Exception e) {
		 e.printStackTrace();
		 }
		 }
		 }
		 break;
		
		 }
		 }
	 }

	}

	/**
	 * Required by the fragments' listener interfaces; it does nothing.
	 */
	@Override
	public void onFragmentInteraction(Uri uri) {
	}

	/**
	 * This and the three empty provider callbacks below are required by the listener interface.
	 * Fixes are handled in the AMapLocation overload.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * Forward-geocode results are only shown as toasts. Code 0 with at least one address shows the
	 * first address's point and description. 27 and 32 map to the network and key error strings,
	 * and any other code is added to the generic error text.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				String addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:" + address.getFormatAddress();
				ToastUtil.show(this, addressName);
			} else ToastUtil.show(this, R.string.no_result);
		} else if (rCode == 27) ToastUtil.show(this, R.string.error_network);
		else if (rCode == 32) ToastUtil.show(this, R.string.error_key);
		else ToastUtil.show(this, getString(R.string.error_other) + rCode);
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// On success it replaces the shown text with the prefixed address and builds locPoji,
		// which onClick later passes to place search. This text is not saved to preferences; only
		// the handler's description is saved.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				String addressName = result.getRegeocodeAddress().getFormatAddress();
				RegeocodeAddress addr = result.getRegeocodeAddress();
				nearbyLocation.setText("当前位置"+addressName);
				locPoji = new GaocoderInfoPoji();
				locPoji.setAddrdesc(addressName);
				locPoji.setProvince(addr.getProvince());
			} else ToastUtil.show(this, R.string.no_result);
		} else if (rCode == 27) ToastUtil.show(this, R.string.error_network);
		else if (rCode == 32) ToastUtil.show(this, R.string.error_key);
		else ToastUtil.show(this, getString(R.string.error_other) + rCode);
	}

	/* 定位变换 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A fix is used only when it is non-null and its error code is 0. The extras' "desc"
		// becomes the handler message, and null extras send what 1. Reverse geocoding for the same
		// point (radius 200) starts either way. The handler and the geocode callback both set
		// nearbyLocation, and whichever runs later decides the text.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {

			Double geoLat = amapLocation.getLatitude();
			Double geoLng = amapLocation.getLongitude();
			Bundle locBundle = amapLocation.getExtras();
			Message msg = new Message();
			if (locBundle != null) {
				// 位置的描述信息
				 String desc = locBundle.getString("desc");
				msg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putString("loc", desc);
				bundle.putDouble("lat", geoLat);
				bundle.putDouble("lot", geoLng);
				msg.setData(bundle);
			} else msg.what = 1;
			mHandler.sendMessage(msg);
			GeocodeSearch geocodeSearch = new GeocodeSearch(this);
			geocodeSearch.setOnGeocodeSearchListener(this);
			geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(geoLat, geoLng), 200, GeocodeSearch.AMAP));
		}
	}

	@Override
	
	public void OnTrigger(TriggerInfo tri) 
	{
		// The base handling runs first. Here only the verification trigger has an effect: it hides
		// the verification dot.
		super.OnTrigger(tri);
		switch(tri.getTriggerID())
		{
		    case TriggerID.TRIGGER_HAS_VERITY_EMAIL_OR_MOBILE:
			verifyRedPoint.setVisibility(View.INVISIBLE);
			break;
		
		}
	}
	
	/**
	 * Static, so it is shared by every instance. The timer thread sets it back to false.
	 */
	private static Boolean isExit = false;

	/**
	 * The first back press sets the flag, shows a toast and schedules a reset 2000 ms later. A
	 * second press before the reset finishes the activity. For example, presses at 0 and 1500 ms
	 * exit, while presses at 0 and 2500 ms only show the toast twice.
	 */
	private void exitBy2Click() {
		// 定时器
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 2秒后重置退出标志
		} else {
			finish();

		}

	}

	/**
	 * Back presses go to exitBy2Click. The method never calls super and returns false for every
	 * key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 双击退出
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	/**
	 * 只加载一次的初始化：ImageLoader、PConnectReceiver、MsgTool、CrashHandler、ListenService
	 */
	private static class InitLoader {
		/**
		 * A static field, so the constructor's setup runs at most once per process, and later
		 * MainActivity instances skip it.
		 */
		private static InitLoader instance;

		public static void initFrist(Context context) {
			if (instance == null) {
				instance = new InitLoader(context);
			}
		}

		private InitLoader(Context context) {
			// The image loader uses below-normal thread priority, keeps one size per image in
			// memory, names disk files by MD5, caps the disk cache at 50 * 1024 * 1024 bytes,
			// loads newest requests first (LIFO) and writes debug logs.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024) // 50
																											// Mb
					.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
			ImageLoader.getInstance().init(config);

			// 初始化连接管理
			PConnectReceiver.initialize();
			// The instance must exist before connect is called. A failed connect is only printed,
			// and the rest of the setup still runs.
			MsgTool.createInstance(context);

			try {
				MsgTool.getInstance().connect(context);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The handler is initialised before saved crash logs are uploaded. An IOException from
			// the upload is printed and does not stop setup.
			CrashHandler.getInstance().init(context);
			try {
				CrashHandler.getInstance().uploadCrashLogFileToServer();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// 开启ListenService服务
			if (!ListenService.START_FLAG) {
				// The service is started only while its START_FLAG is false.
				Intent intent = new Intent(context, ListenService.class);
				context.startService(intent);
			}
		}

	}

	@Override
	public int getNoNetworkLayoutId() {
		return 0;
	}

}
