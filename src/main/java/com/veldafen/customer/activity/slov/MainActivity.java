/*
 * Hosts the app's main screen, where a bottom bar switches one container between the home, order,
 * personal and more fragments. Each fragment is created on first use and is afterwards hidden or
 * shown rather than replaced. initOnCreate finds the views and runs one-time process setup;
 * netOkAndRequestOnCreate then attaches the listeners, starts a single location request and shows
 * the current tab. A location fix, or an address chosen in the picker, becomes a message for
 * mHandler, which updates the address label, the saved last address and the shared coordinates,
 * then sends a recommendation trigger. Logged-out users who open the order or personal tab, or
 * quick booking, go to the login screen first, and its result reopens a remembered tab.
 */
package com.veldafen.customer.activity.slov;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldafen.customer.R;
import com.veldafen.customer.activity.ActivityNetBase;
import com.veldafen.customer.activity.FastOrderActivity;
import com.veldafen.customer.activity.FreeSearchActivity;
import com.veldafen.customer.activity.LogActivity;
import com.veldafen.customer.activity.MsgServiceActivity;
import com.veldafen.customer.activity.POISearchActivity;
import com.veldafen.customer.broadcast.LogSuccessReceiver;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.SharedPreferenceHandler;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.data.PersonalData;
import com.veldafen.customer.dialog.GiftDialog;
import com.veldafen.customer.fragment.FastOrderFragment;
import com.veldafen.customer.fragment.MoreFunctionsFragment;
import com.veldafen.customer.fragment.MyOrderFragment;
import com.veldafen.customer.fragment.NoNetWorkFragment;
import com.veldafen.customer.fragment.PersonalFragment;
import com.veldafen.customer.fragment.slov.HomeFragment;
import com.veldafen.customer.msg.MsgTool;
import com.veldafen.customer.net.PConnectReceiver;
import com.veldafen.customer.poji.GaocoderInfoPoji;
import com.veldafen.customer.poji.PromotionResPoji;
import com.veldafen.customer.poji.percenter.rep.RepUserv2Summary;
import com.veldafen.customer.trigger.TriggerControl;
import com.veldafen.customer.trigger.TriggerID;
import com.veldafen.customer.trigger.TriggerInfo;
import com.veldafen.customer.utils.MLog;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

/* MainActivity
 * 客户端主程序入口
 *
 */
public class MainActivity extends ActivityNetBase implements
	View.OnClickListener,
	MyOrderFragment.OnFragmentInteractionListener, 
	PersonalFragment.OnFragmentInteractionListener,
	MoreFunctionsFragment.OnFragmentInteractionListener,
	/* 定位SDK接口 */
	AMapLocationListener,
	GeocodeSearch.OnGeocodeSearchListener {

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult: 0 for
	 * the address picker and 1 for the login screen.
	 */
	private final static int REQUEST_CODE_FOR_LOC = 0;
	private final static int REQUEST_CODE_FOR_LOG = 1;

	/**
	 * Tab ids that setFragment switches on. The TITLE tags below share the same values and are
	 * stored on the title view, so onClick can tell which tab's heading was tapped; only the home
	 * tag (0) opens the address picker.
	 */
	private final static int FRAG_HOME_ID = 0;
	private final static int FRAG_ORDER_ID = 1;
	private final static int FRAG_MINE_ID = 2;
	private final static int FRAG_MORE_ID = 3;
	private final static int TITLE_INDEX_HOME_TAG = 0;
	private final static int TITLE_INDEX_ORDER_TAG = 1;
	private final static int TITLE_INDEX_MINE_TAG = 2;
	private final static int TITLE_INDEX_MORE_TAG = 3;

	//注册用广播接收者(工作动作为登陆链表页消失)
	private LogSuccessReceiver rhelper;
	//底部快速预约按钮
	private ImageView fastbook;
	//全局参数记录类
	private GlobalVariable globalVariable;
	//判断按下物理返回键的计时器Handler参数
	private static Boolean isExit = false;
	//第一次进入程序动画执行记录
	private static boolean fristinit = true;
	//Fragment管理员，用于组织改变各Frag的分布
	private FragmentManager mManager;
	//Fragment们，用于现在变换
	private Fragment mHomeFragment,mFastOrderFragment,mMineFragment,mMoreFragment,mNoNetWorkFragment;
	//从登陆链表页返回后，应当加载的Frag类型
	private int intentLogRecordFragNum = 0;
	//记录当前正在展示的Frag类型
	private int currentFragmentID = FRAG_HOME_ID;
	//底部button组
	private ImageView  home, mine, more;
	//顶部搜索、功能标题
	private TextView title;
	//顶部定位
	private ImageView nearbyIcon;
	//顶部当前地址
	private TextView nearbyLocation;
	//认证状态红点，按用户认证状态显示或隐藏
	private ImageView verifyRedPoint;
	//是否第一次进入程序
	private boolean isfrist = false;
	//顶部消息按钮
	private ImageView msg;
	//地址选择器返回类型
	private GaocoderInfoPoji locPoji;
	/* 定位SDK接口 */
	private LocationManagerProxy mLocationManagerProxy;

	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is created and registered on the first onStart only, and unregistered in
		// onDestroy.
		if (rhelper == null) {
			rhelper = new LogSuccessReceiver(this);
			rhelper.registerAction("com.example.develop");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// rhelper is only assigned in onStart, so this relies on onStart having run at least once
		// before the activity is destroyed.
		rhelper.unregisterReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Runs on every resume, so the verification red point is refreshed each time this
			// screen comes back to the front, not only when it is first created.
			updataPersonalData();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 需要即刻加载的部分
	 */
	public void initOnCreate() {
		// Must run before netOkAndRequestOnCreate, which attaches listeners to the views found
		// here and reads globalVariable. The application object is cast to GlobalVariable, so the
		// app's application class has to be that type or this line throws ClassCastException.
		globalVariable = (GlobalVariable) getApplication();
		setContentView(R.layout.activity_main);
		//得到页面跳转数据包
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		isfrist = false;
		// When the activity was started without extras, bundle is null and getBoolean throws
		// NullPointerException; the empty catch swallows it, so isfrist keeps the false set just
		// above.
		try {
			isfrist = bundle.getBoolean("isfirst");
		} catch (NullPointerException e) {
		}
		// 隐藏Action Bar
		getActionBar().hide();
		//获取界面控件
		home = (ImageView) findViewById(R.id.home_button);
		fastbook = (ImageView) findViewById(R.id.fast_book);
		mine = (ImageView) findViewById(R.id.mine_button);
		more = (ImageView) findViewById(R.id.more_button);
		msg = (ImageView) findViewById(R.id.msg_button);
		verifyRedPoint = (ImageView) findViewById(R.id.verify_red_point);
		title = (TextView) findViewById(R.id.title);
		nearbyIcon = (ImageView) findViewById(R.id.nearby_icon);
		nearbyLocation = (TextView) findViewById(R.id.nearby_location);
		//初始化本地成员变量SFS“LastAddress”
		SharedPreferenceHandler sharedPreferenceHandler = new SharedPreferenceHandler(getApplicationContext());
		// Shows the last saved address until a fresh location fix or a picked address replaces it
		// through mHandler.
		nearbyLocation.setText(sharedPreferenceHandler.getLastAddress());//保持记录更新
		//设置搜索事件监听
		((ImageView) findViewById(R.id.search_btn)).setOnClickListener(this);
		//初始化Frag记录器
		mManager = getSupportFragmentManager();
		//初始化修改底部可见元素
		home.setImageResource(R.drawable.button_home_pressed);

		//加载UI无关项目
		InitLoader.initFrist(this);
	}

	/**
	 * 网络连接正常 时，应该开始加载的代码
	 */
	public void netOkAndRequestOnCreate() {
		// 设置监听
		home.setOnClickListener(this);
		// The tab, title and message listeners are attached only here, while the search button
		// listener is already set in initOnCreate.
		fastbook.setOnClickListener(this);
		mine.setOnClickListener(this);
		more.setOnClickListener(this);
		title.setOnClickListener(this);
		msg.setOnClickListener(this);
		//判断是不是第一次登陆，如果是则查询服务器是否发送新人礼包
		if(isfrist)
			requestRedPac();
		// 初始化定位
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		//其中如果间隔时间为-1，则定位只定一次
		mLocationManagerProxy.requestLocationData(
				"lbs", -1, 15, this);
		// Shows the tab held in currentFragmentID, which is home (0) on a fresh start; the home
		// tab never asks for login.
		setFragment(currentFragmentID);
	}
	
	/**
	 * 更新认证状态
	 * @throws UnsupportedEncodingException 
	 */
	private void updataPersonalData() throws UnsupportedEncodingException {
		// Fetches the user summary asynchronously. The red point is shown when is_strong equals 1
		// and hidden for any other value; it is left unchanged when the summary has no information
		// block or the request fails.
		PersonalData.getPersonalData().requestPersonalData(new PersonalData.RequestPersonalDataListener() {

			@Override
			public void onSuccess(RepUserv2Summary poji) {
				if(poji.getInfomation() != null) {
					if(poji.getInfomation().getIs_strong() == 1) {
						verifyRedPoint.setVisibility(View.VISIBLE);
					} else {
						verifyRedPoint.setVisibility(View.INVISIBLE);
					}
				}
			}

			@Override
			public void onFail() {
			}
		});
	}

	/**
	 * 查询服务器是否发送新人礼包,如果是的话则弹出优惠窗口
	 */
	private  void requestRedPac(){
		//明确请求类型
		RequestParams params = globalVariable.getCommonRequestParams();
		// Posts the application's common request params to the gift check URL. The response
		// arrives as a JSON string, which is parsed into PromotionResPoji.
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				ServerUrl.giftCherk(),
				params,
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						Gson gson = new Gson();
						PromotionResPoji poji = gson.fromJson((String)responseInfo.result, PromotionResPoji.class);
						// A result of 1 with a promotion flag of 1 opens the gift dialog, and a
						// result of 1 with any other flag does nothing. Any other result toasts
						// the server's message.
						if(poji.getResult() == 1){
							if(poji.getPromotion().getFlag() == 1){
								showRedPac();
							}
						}else{
							ToastUtil.show(MainActivity.this, poji.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.show(MainActivity.this, "网络问题");
					}
				}
		);
	}
	
	/*
	 * 显示优惠dialog
	 */
	private void showRedPac(){
		
		
		GiftDialog giftDialog = new GiftDialog(MainActivity.this, R.style.Theme_Translucent, globalVariable);
		giftDialog.getWindow().setWindowAnimations(R.style.dialogScale);
		giftDialog.show();
	}
	
	public void onClick(View v) {
		switch(v.getId()){
			//进入地址选择部分
			case R.id.title:
				//判断是哪个titile
				Integer tag = (Integer)v.getTag();
				// Tags 0 to 3 are set by setFragment. Only the home heading opens the picker,
				// which receives the last reverse-geocoded address when there is one, plus the
				// coordinates stored in the application object.
				switch (tag) {
				case TITLE_INDEX_HOME_TAG:
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, POISearchActivity.class);
					if(locPoji != null){
						intent.putExtra("loc", locPoji);
					}
					intent.putExtra("lp", ((GlobalVariable)getApplicationContext()).getLatLonPoint());
					startActivityForResult(intent, REQUEST_CODE_FOR_LOC);
					break;
				default:
					break;
				}
				break;
			case R.id.search_btn:
				//跳转到免费搜索页面
				jumpToSearchActivity();
				break;
			case R.id.home_button:
				//为Frag_ID赋值
				setFragment(FRAG_HOME_ID);
				break;
			case R.id.msg_button:
				//跳转到信息页面
				Intent it = new Intent();
				it.setClass(this, MsgServiceActivity.class);
				startActivity(it);
				break;

			case R.id.fast_book:
				// Quick booking needs a logged-in user. When logged out, the login screen opens
				// instead; its result goes through the request code 1 path, which restores the tab
				// in intentLogRecordFragNum rather than opening booking.
				if(!PersonalData.getPersonalData().isLogined(MainActivity.this)){
					Intent intent = new Intent(MainActivity.this, LogActivity.class);
					startActivityForResult(intent, REQUEST_CODE_FOR_LOG);
					break;
				}
				Intent i=new Intent();
				i.setClass(this, FastOrderActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.activity_open, 0);
				break;
			case R.id.mine_button:
				//为Frag_ID赋值
				setFragment(FRAG_MINE_ID);
				break;
			case R.id.more_button:
				//为Frag_ID赋值
				setFragment(FRAG_MORE_ID);
				break;
			default:
				try {
					throw new Exception();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * 跳转到免费搜索页面
	 */
	public void jumpToSearchActivity(){
		Intent i = new Intent();
		i.setClass(this,FreeSearchActivity.class);
		startActivity(i);
	}
	
	/**
	 * 切换Fragmen
	 * @param FRAG_ID 被显示的Frag代号
	 */
	private void setFragment(int FRAG_ID) {
		// The id is recorded before the login check, so currentFragmentID holds the requested tab
		// even when the login screen is opened instead of a switch.
		currentFragmentID = FRAG_ID;
		//判断是否需要强制用户登陆验证
		switch(FRAG_ID){
			//[0]如果点击的是“1”的“Fast orders”或“2”的“我”
			//默认请求登陆验证，如果无则先创建登陆链表页
			case FRAG_ORDER_ID:
			// Order and mine need a logged-in user. When the user is logged in, control falls
			// through into default and switches normally; otherwise no transaction is begun and
			// the visible tab stays as it was. Example: tapping mine (2) while logged out only
			// launches LogActivity with request code 1.
			case FRAG_MINE_ID:
				if(!PersonalData.getPersonalData().isLogined(this)) {
					Intent intent = new Intent(this, LogActivity.class);
					startActivityForResult(intent, REQUEST_CODE_FOR_LOG);
					break;
				}
			// First resets every bottom icon and hides every fragment made so far. It then
			// highlights one icon, sets the title and its tag, and adds the chosen fragment the
			// first time or shows it later, so each fragment is created once and kept across
			// switches.
			default:
				//[1]获取FragmentTransaction
				FragmentTransaction transaction = mManager.beginTransaction();
				//[2]恢复图标颜色
				restoreAllImgSet();
				//[3]隐藏所有Frag
				clearAllFrag(transaction);
				//[4]切换场景
				switch(FRAG_ID){
					case FRAG_HOME_ID:
						//切换图标，浅绿
						home.setImageResource(R.drawable.button_home_pressed);
						//修改顶部文字，如果是某项功能以倒三角标识
						title.setText("附近化妆师");
						title.setTag(TITLE_INDEX_HOME_TAG);
						//顯示 附近 / 地点信息
						nearbyIcon.setVisibility(View.VISIBLE);
						nearbyLocation.setVisibility(View.VISIBLE);
						//记录登陆返回后应加载的Frag
						intentLogRecordFragNum = FRAG_HOME_ID;
						//[5]在没有创建过Frag的情况下，才添加(判空)
						if(mHomeFragment == null){
							mHomeFragment = new HomeFragment();
							transaction.add(R.id.main_frags,mHomeFragment);
						}else{
							transaction.show(mHomeFragment);
						}
						break;
					// The order and mine branches check isNetEnable on every switch and show the
					// shared no-network fragment when the server is unreachable. A later switch
					// made with the network back adds or shows the real fragment, because
					// everything is hidden first.
					case FRAG_ORDER_ID:
						//切换图标，浅绿
						fastbook.setImageResource(R.drawable.button_fast_pressed);
						//修改顶部文字，如果是某项功能以倒三角标识
						title.setText("全部订单");
						title.setTag(TITLE_INDEX_ORDER_TAG);
						//隐藏frame
						nearbyIcon.setVisibility(View.GONE);
						nearbyLocation.setVisibility(View.GONE);
						//当前网络是否可以访问MainServer
						if(isNetEnable()){
							//[5]在没有创建过Frag的情况下，才添加(判空)
							if(mFastOrderFragment == null){
								mFastOrderFragment = new FastOrderFragment();
								transaction.add(R.id.main_frags,mFastOrderFragment);
							}else{
								transaction.show(mFastOrderFragment);
							}
							//当前网络无法访问MainServer
						}else{
							if(mNoNetWorkFragment == null){
								mNoNetWorkFragment = new NoNetWorkFragment();
								transaction.add(R.id.main_frags,mNoNetWorkFragment);
							}else{
								transaction.show(mNoNetWorkFragment);
							}
						}
						break;
					case FRAG_MINE_ID:
						//切换图标，浅绿
						mine.setImageResource(R.drawable.button_mine_pressed);
						//修改顶部文字，如果是某项功能以倒三角标识
						title.setText("我的");
						title.setTag(TITLE_INDEX_MINE_TAG);
						//隐藏frame
						nearbyIcon.setVisibility(View.GONE);
						nearbyLocation.setVisibility(View.GONE);
						//当前网络是否可以访问MainServer
						if(isNetEnable()){
							//[5]在没有创建过Frag的情况下，才添加(判空)
							if(mMineFragment == null){
								mMineFragment = new PersonalFragment();
								transaction.add(R.id.main_frags,mMineFragment);
							}else{
								transaction.show(mMineFragment);
							}
							//当前网络无法访问MainServer
						}else{
							if(mNoNetWorkFragment == null){
								mNoNetWorkFragment = new NoNetWorkFragment();
								transaction.add(R.id.main_frags,mNoNetWorkFragment);
							}else{
								transaction.show(mNoNetWorkFragment);
							}
						}
						
						break;
					case FRAG_MORE_ID:
						//切换图标，浅绿
						more.setImageResource(R.drawable.button_more_pressed);
						//修改顶部文字，如果是某项功能以倒三角标识
						title.setText("更多");
						title.setTag(TITLE_INDEX_MORE_TAG);
						//隐藏frame
						nearbyIcon.setVisibility(View.GONE);
						nearbyLocation.setVisibility(View.GONE);
						//记录登陆返回后应加载的Frag
						intentLogRecordFragNum = FRAG_MORE_ID;
						//[5]在没有创建过Frag的情况下，才添加(判空)
						if(mMoreFragment == null){
							mMoreFragment = new MoreFunctionsFragment();
							transaction.add(R.id.main_frags,mMoreFragment);
						}else{
							transaction.show(mMoreFragment);
						}
						break;
					default:
						try {
							throw new Exception();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
				}
				try{
					// commitAllowingStateLoss lets the switch run even after the activity's state
					// has been saved, at the cost of that change not being kept if the state is
					// later restored.
					transaction.commitAllowingStateLoss();
				}catch(Exception e){
				}
				break;
		}
	}

	/**
	 * 核对allFrag并隐藏所有Frag
     */
	private void clearAllFrag(FragmentTransaction transaction) {
		// Hides only fragments already created; a fragment still null was never added to the
		// container.
		if(mHomeFragment != null){
			transaction.hide(mHomeFragment);
		}
		if(mFastOrderFragment != null){
			transaction.hide(mFastOrderFragment);
		}
		if(mMineFragment != null){
			transaction.hide(mMineFragment);
		}
		if(mMoreFragment != null){
			transaction.hide(mMoreFragment);
		}
		if(mNoNetWorkFragment != null){
			transaction.hide(mNoNetWorkFragment);
		}
	}

	//还原底部button组颜色
	protected void restoreAllImgSet() {
		// Resets all four bottom icons to their normal images. setFragment then highlights one of
		// them, so exactly one tab looks pressed after a switch.
		home.setImageResource(R.drawable.button_home);
		fastbook.setImageResource(R.drawable.button_fast);
		mine.setImageResource(R.drawable.button_mine);
		more.setImageResource(R.drawable.button_more);
	}

	//接收返回值的部分
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results, and results without data, are ignored for both request codes.
		if(data != null && resultCode == RESULT_OK){
			//判断退回数据类型
			switch(requestCode){
				case REQUEST_CODE_FOR_LOC:
					//获取坐标和描述字段
					LatLonPoint llp = data.getParcelableExtra("latpoint");
					String desc = data.getStringExtra("desc");
					Message msg = new Message();
					if(llp == null || desc == null){
						msg.what = 1;
					}else{
						msg.what = 0;
						Bundle bundle = new Bundle();
						bundle.putString("loc", desc);
						bundle.putDouble("lat", llp.getLatitude());
						bundle.putDouble("lot", llp.getLongitude());
						msg.setData(bundle);
					}
					//发出消息
					mHandler.sendMessage(msg);
					break;
				case REQUEST_CODE_FOR_LOG:
					//判断登陆是否成功
					int back = data.getExtras().getInt("logBack");
					// Only a logBack of 1 switches tabs; any other value leaves the screen as it
					// is.
					if(back == 1){
						//恢复底部图标
						restoreAllImgSet();
						// intentLogRecordFragNum is assigned only in the home and more branches of
						// setFragment. This therefore reopens whichever of those two was last
						// shown, or home (0) if neither has been, and never the order or mine tab
						// that asked for login.
						switch(intentLogRecordFragNum) {
							case FRAG_HOME_ID:
								setFragment(FRAG_HOME_ID);
								//为Frag_ID赋值，切换图标颜色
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
								try {
									throw new Exception();
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
						}
					}
					break;
			}
		}
	}


	public void onFragmentInteraction(Uri uri) {
	}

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

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// For forward geocoding, code 0 with at least one address toasts the first address's point
		// and formatted text. Codes 27 and 32 show the network and key error strings, and any
		// other code is appended to the generic error text.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {

				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				String addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
						+ address.getFormatAddress();
				ToastUtil.show(this, addressName);

			} else {
				ToastUtil.show(this, R.string.no_result);
			}

		} else if (rCode == 27) {
			ToastUtil.show(this, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.show(this, R.string.error_key);
		} else {
			ToastUtil.show(this, getString(R.string.error_other) + rCode);
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// A successful reverse geocode puts the address in the label and rebuilds locPoji with the
		// address text and province; onClick later passes locPoji to the address picker. Other
		// codes map to the same toasts as forward geocoding.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				String addressName = result.getRegeocodeAddress().getFormatAddress();
				RegeocodeAddress addr = result.getRegeocodeAddress();
				nearbyLocation.setText("当前位置" +addressName);
				locPoji = new GaocoderInfoPoji();
				locPoji.setAddrdesc(addressName);
				locPoji.setProvince(addr.getProvince());
			} else {
				ToastUtil.show(this, R.string.no_result);
			}

		} else if (rCode == 27) {
			ToastUtil.show(this, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.show(this, R.string.error_key);
		} else {
			ToastUtil.show(this, getString(R.string.error_other) + rCode);
		}
	}

	//异步获取地址
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Both the location callback and the picker result post here. For what 0, the address
			// is shown and saved as the last address, so it appears on the next start.
			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				nearbyLocation.setText(bundle.getString("loc"));
				//更新本地sfs记录
				SharedPreferenceHandler sharedPreferenceHandler = new SharedPreferenceHandler(getApplicationContext());
				sharedPreferenceHandler.saveLastAddress(bundle.getString("loc"));
				//保存到记录器
				globalVariable.setLatLonPoint(new LatLonPoint(bundle.getDouble("lat"),bundle.getDouble("lot")));
				//获取经纬度后发送触发事件
				TriggerInfo tri = new TriggerInfo(TriggerID.TRIGGER_REQUEST_RECOMMED_DATA);
				// The trigger is sent only after the point has been saved in globalVariable, so
				// any handler that reads the point from there sees the new coordinates.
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

	//定位部分
	public void onLocationChanged(AMapLocation location) {
		// A null location or a nonzero error code posts nothing and leaves the previous address on
		// screen; a fix without extras posts what 1. With the -1 interval set in
		// netOkAndRequestOnCreate, the request is for a single fix.
		if (location != null && location.getAMapException().getErrorCode() == 0) {
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			Bundle locBundle = location.getExtras();

			Message msg = new Message();
			if (locBundle != null) {
				String desc = locBundle.getString("desc");
				msg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putString("loc", desc);
				bundle.putDouble("lat", geoLat);
				bundle.putDouble("lot", geoLng);
				msg.setData(bundle);
			}else{
				msg.what = 1;
			}
			//发出消息
			mHandler.sendMessage(msg);
		}
	}

	//触发事件：0号事件隐藏认证红点
	@Override
	public void OnTrigger(TriggerInfo tri) {
		// The base class handles the trigger first. The verified trigger then hides the red point
		// without waiting for the next onResume refresh.
		super.OnTrigger(tri);
		switch (tri.getTriggerID()) {
		case TriggerID.TRIGGER_HAS_VERITY_EMAIL_OR_MOBILE:
			verifyRedPoint.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}
	
	// 判断退出
	private void exitBy2Click() {
		Timer tExit = null;
		// The first back press sets isExit and schedules a timer that clears it 2000 ms later, and
		// a second press inside that window finishes the activity. Example: presses at 0 ms and
		// 1500 ms exit, while presses at 0 ms and 2500 ms only show the toast twice.
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();

			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
		} else {
			finish();

		}

	}

	// 回退键的监听
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // 调用双击退出函数
		}

		return false;
	}

	/**
	 * Fragment交互，无网络的Fragment设定显示动画的Layout(ID)
	 *
	 * @return 如果返回值为0 则不显示动画
	 */
	@Override
	public int getNoNetworkLayoutId() {
		return 0;
	}

	/*
	 * Push初始化类
	 */
	static class InitLoader{

		/**
		 * Set once by initFrist. Because the field is static, the setup in the constructor runs
		 * only once per process, however often this activity is created.
		 */
		private static InitLoader instance;

		/**
		 * 如果需要第一次设定类
		 * @param context 设定上下文
		 */
		public static void initFrist(Context context){
			if(instance == null){
				instance = new InitLoader(context);
			}
		}

		/**
		 * 加载项
		 * @param context 设定上下文
		 */
		private InitLoader(final Context context){
			//设置推送服
			XGPushManager.registerPush(context, new XGIOperateCallback() {
				// On registration success, the push token is read from the push config and saved
				// to shared preferences. Failure is ignored, so no token is stored in that case.
				@Override
				public void onSuccess(Object data, int flag) {
					/* 获取token 采用封装方法*/
					String token = XGPushConfig.getToken(context);
					//更新本地sfs记录
					SharedPreferenceHandler sharedPreferenceHandler = new SharedPreferenceHandler(context);
					sharedPreferenceHandler.setDeviceToken(token);
				}
				@Override
				public void onFail(Object data, int code, String msg){}
			});

			//设置ImageLoader框架一些参数
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.ic_launcher)//设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.ic_launcher)//设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true)//设置下载的图片是否缓存在内存中
					.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
					.build();//创建配置过得DisplayImageOption对象

			// Images load at below-normal thread priority, keep one size per image in memory, and
			// use MD5 file names in a 50 MiB disk cache. The newest request is served first
			// (LIFO). ImageLoader has to be initialised like this before any display call is made.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.diskCacheSize(50 * 1024 * 1024) // 50 MiB
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.writeDebugLogs() // Remove for release app
					.build();

			//完成配置
			ImageLoader.getInstance().init(config);

			PConnectReceiver.initialize();//补访

			MLog.i("ref", "ref " + this);

			//初始化消息服务
			MsgTool.createInstance(context);
		}
	}
	
	/*********************************友盟分享代码*******************************/
	// 首先在您的Activity中添加如下成员变量
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

}
