/*
 * Shows either a category's product list or its artist list in one container, switching between
 * two fragments with a two-tab bar. Both fragments need a coordinate. It comes from the launching
 * intent's "point" extra or, when that is absent, from an AMap location request whose callback
 * posts a message to mHandler, which stores the point and then shows the tab named by
 * currentFragment. onPause and onDestroy tear the location proxy down, and onResume restarts
 * location if the wait dialog was still showing. The sort order in mSortType is read only when a
 * fragment is constructed, so a sort change removes both fragments and builds the current one
 * again.
 */
package com.veldafen.customer.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.veldafen.customer.R;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.common.UIUtils;
import com.veldafen.customer.data.CategoryID;
import com.veldafen.customer.dialog.WaitDialog;
import com.veldafen.customer.fragment.IndexFragment;
import com.veldafen.customer.fragment.slov.ArtsListFragment;
import com.veldafen.customer.fragment.slov.ProductFragment;
import com.veldafen.customer.trigger.TriggerControl;
import com.tencent.android.tpush.XGPushManager;

/**
 * 好场景详细页面，展示了美容师列表和与之对应的相关的产品
 * 
 */
public class ArtistsListActivity extends ActivityNetBase implements View.OnClickListener,
		IndexFragment.OnFragmentInteractionListener, AMapLocationListener, TriggerControl.TriggerListener {

	/**
	 * Non-null only while a location request is outstanding; onPause and onDestroy set it to null,
	 * and onResume reads that null together with a showing dialog as an interrupted request.
	 */
	private LocationManagerProxy mLocationManagerProxy;

	/**
	 * Orders offered by the sort popup; the chosen value is handed to each fragment's constructor
	 * and is not pushed into fragments that already exist.
	 */
	public enum SortType {
		SORT_BY_REVIEW, // 评论排序
		SORT_BY_DISTANCE, // 距离排序
		SORT_BY_SERVICE_NUM; // 按服务次数排序
	}

	/** 排序类型 */
	private SortType mSortType = SortType.SORT_BY_REVIEW;
	private FragmentManager mFragmentManager;
	/**分类签栏上面签的左侧签 ，小椭圆指示器部分*/
	private TextView tvl;
	private View vl;
	/**分类签栏上面签的右侧签  ，小椭圆指示器部分*/
	private TextView tvr;
	private View vr;
	private ImageView change;

	/**
	 * After the activity is re-created, these may already hold system-restored fragments found by
	 * tag, so null means "build and add", non-null means "show".
	 */
	ProductFragment mProductFragment;
	private ArtsListFragment mArtsListFragment;
	private PopupWindow popup;
	/**当前使用下面的哪个Fragment*/
	private int currentFragment = 0;
	/**
	 * Parsed with Integer.parseInt in initTitle, so it must be numeric; the extras default of "0"
	 * covers a missing key.
	 */
	private String categoryId ="";
	
	/**
	 * Passed only to ArtsListFragment and never changed here.
	 */
	private String radius = "0";
	/**
	 * Stays null until it comes from the intent or from a location fix; fragments are only built
	 * once it is set.
	 */
	private LatLonPoint latLonPoint ; 
	/**
	 * Replaced by a new dialog on every location attempt; its showing state tells onResume whether
	 * a fix was still pending.
	 */
	private WaitDialog dialog;

	protected void onResume() {
		super.onResume();
		// onPause nulled the proxy, so a dialog still showing means no fix arrived; the stale
		// dialog is dismissed because getLocationAgain creates a fresh one.
		if (mLocationManagerProxy == null && dialog != null && dialog.isShowing()) {// onPause停止了未完成的定位，重新定位
			dialog.dismiss();
			getLocationAgain();
		}
	}

	@Override
	/** 移除监听 */
	public void onDestroy() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
		}
		mLocationManagerProxy = null;
		super.onDestroy();
	}

	@Override
	public void initOnCreate() {
		setContentView(R.layout.activity_artslist);
		getActionBar().hide();
		TriggerControl.getInstance(this).addTriggerListener(this);	// 注册触发监听
		mFragmentManager = getSupportFragmentManager();
		// Picking up restored fragments by tag lets setFragment show them instead of adding
		// duplicates into the same container.
		mProductFragment = (ProductFragment) mFragmentManager.findFragmentByTag("product");// 重建时系统恢复的Fragment
		mArtsListFragment = (ArtsListFragment) mFragmentManager.findFragmentByTag("artists");
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		categoryId = bundle.getString("category_id","0");
		// 0 selects the product tab, 1 the artist tab; other values show neither fragment.
		currentFragment = bundle.getInt("currentFragment", 0);
		latLonPoint = (LatLonPoint)bundle.getParcelable("point");
		
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		change = (ImageView) findViewById(R.id.artslist_change);
		tvl = (TextView) findViewById(R.id.artslist_tvl);
		tvr = (TextView) findViewById(R.id.artslist_tvr);
		vl = findViewById(R.id.artslist_vl);
		vr = findViewById(R.id.artslist_vr);
		initTitle(Integer.parseInt(categoryId));
		
	}

	@Override
	public void netOkAndRequestOnCreate() {
		tvl.setOnClickListener(this);
		tvr.setOnClickListener(this);
		change.setOnClickListener(this);
		//得到定位的latlon
		try {
			// Without a point from the intent, showing a fragment waits for mHandler's success
			// message; with one, the initial tab is shown at once.
			if(latLonPoint == null){
				getLocationAgain();			
			}else{
				setFragment(currentFragment);
			}
		} catch (NullPointerException e) {
			getLocationAgain();	
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Dismissing here also fires the popup's OnDismissListener, so the fragments are rebuilt
		// even when no new order was chosen.
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
			popup = null;
		}
		return super.onTouchEvent(event);
	}

	private void getLocationAgain() {// 重新定位
		// The dialog is created before the request so mHandler always has a dialog to dismiss when
		// the result arrives.
		showLocationDialog();
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Results arrive in onLocationChanged(AMapLocation) further down, not in the
		// android.location callbacks.
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
	}

	private void showLocationDialog() {
		dialog = new WaitDialog(this, "正在获取位置信息");
		dialog.show();
	}

	/**
	 * Runs on the main thread because the Handler is created during field initialisation of the
	 * activity. Message 0 carries "lat" and "lot" and leads to showing the current tab; message 1
	 * shows a toast and closes the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			
			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				latLonPoint = new LatLonPoint(bundle.getDouble("lat"), bundle.getDouble("lot"));
				setFragment(currentFragment);
				break;
			case 1:
				ToastUtil.show(ArtistsListActivity.this, "定位失败,请开启网络");
				ArtistsListActivity.this.finish();
				break;
			}
		}
	};

	/**
	 * Maps CategoryID constants to title strings; any unknown id falls back to the "all" title.
	 */
	private void initTitle(int categoryId){
		switch(categoryId){
		case CategoryID.TYPE_ALL:
			((TextView)findViewById(R.id.title)).setText(R.string.artistsList_activity_title_all);
			break;
		case CategoryID.TYPE_MORE:  
			((TextView)findViewById(R.id.title)).setText(R.string.artistsList_activity_title_more);
			break;
		case CategoryID.TYPE_LIFE:
			((TextView)findViewById(R.id.title)).setText(R.string.activity_artistsList_title_2);
			break;
		case CategoryID.TYPE_NIGHT:
			((TextView)findViewById(R.id.title)).setText(R.string.activity_artistsList_title_3);
			break;
			
		case CategoryID.TYPE_FEAST:
			((TextView)findViewById(R.id.title)).setText(R.string.activity_artistsList_title_4);
			break;
		
		case CategoryID.TYPE_BRIDE:
			((TextView)findViewById(R.id.title)).setText(R.string.activity_artistsList_title_5);
			break;
			
		case CategoryID.TYPE_JOB:
			((TextView)findViewById(R.id.title)).setText(R.string.activity_artistsList_title_6);
			break;
		
		case CategoryID.TYPE_MODEL:
			((TextView)findViewById(R.id.title)).setText(R.string.activity_artistsList_title_7);
			break;
		case CategoryID.TYPE_STAGE:
			((TextView)findViewById(R.id.title)).setText(R.string.activity_artistsList_title_8);
			break;
		default:
			((TextView)findViewById(R.id.title)).setText(R.string.artistsList_activity_title_all);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.artslist_change:
			// Kept in a field so onTouchEvent can dismiss it.
			popup = new PopWindowFactory(view).showPopWindow();
			break;
		case R.id.artslist_tvl:
			currentFragment = 0;
			setFragment(currentFragment);
			break;
		case R.id.artslist_tvr:
			currentFragment = 1;
			setFragment(currentFragment);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置Fragment
	 * @param what
	 *            显示哪个Fragment，0为产品，1为美容师列表
	 */
	private void setFragment(int what) {
		// Hiding both and then showing or adding one keeps each fragment alive across tab
		// switches. For example, tap right adds "artists", tap left adds "product", and a second
		// tap right only shows the existing artist fragment.
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		clearAllFrag(transaction);// 先清空
		switch (what) {

		case 0:
			// Both tabs go back to gray first, so only the selected tab is left highlighted.
			restoreAllImgSet();
			tvl.setTextColor(getResources().getColor(R.color.light_purple));
			vl.setBackgroundColor(getResources().getColor(R.color.light_purple));
			if (mProductFragment == null) {
				// Sort, category and point are fixed at construction, which is why a sort change
				// needs new fragments.
				mProductFragment = new ProductFragment(mSortType,categoryId,latLonPoint);
				transaction.add(R.id.replace, mProductFragment, "product");
			} else {
				transaction.show(mProductFragment);
			}
			break;
		case 1:
			restoreAllImgSet();
			tvr.setTextColor(getResources().getColor(R.color.light_purple));
			vr.setBackgroundColor(getResources().getColor(R.color.light_purple));
			if (mArtsListFragment == null) {
				mArtsListFragment = new ArtsListFragment(mSortType,categoryId,latLonPoint,radius);
				transaction.add(R.id.replace, mArtsListFragment, "artists");
			} else {
				transaction.show(mArtsListFragment);
			}
			break;
		}
		try {
			// commitAllowingStateLoss lets this run even after the activity state is saved, for
			// example when a late location message arrives; any exception is discarded.
			transaction.commitAllowingStateLoss();
		} catch (Exception ex) {
		}
	}

	/**
	 * Null fields are skipped; they were either never created or removed by a sort change.
	 */
	private void clearAllFrag(FragmentTransaction transaction) {
		if (mArtsListFragment != null) {
			transaction.hide(mArtsListFragment);
		}
		if (mProductFragment != null) {
			transaction.hide(mProductFragment);
		}
	}

	/**
	 * 还原所有签的颜色
	 */
	protected void restoreAllImgSet() {
		tvl.setTextColor(getResources().getColor(R.color.gray_light));
		tvr.setTextColor(getResources().getColor(R.color.gray_light));
		vl.setBackgroundColor(getResources().getColor(R.color.gray_light));
		vr.setBackgroundColor(getResources().getColor(R.color.gray_light));
	}

	@Override
	public void onFragmentInteraction(Uri uri) {

	}

	/**
	 * The android.location callbacks are empty; location data only comes through the AMap
	 * overload.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String s, int i, Bundle bundle) {

	}

	@Override
	public void onProviderEnabled(String s) {

	}

	@Override
	public void onProviderDisabled(String s) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// An error code of 0 counts as success. A fix with code 0 but null extras is still
		// reported as failure (what = 1), which closes the activity.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			Double geoLat = amapLocation.getLatitude();
			Double geoLng = amapLocation.getLongitude();
			Bundle locBundle = amapLocation.getExtras();
			Message msg = new Message( );
			if (locBundle != null) {
				String desc = locBundle.getString("desc");
				msg.what = 0;
				Bundle bundle = new Bundle();
				// "loc" is written, but the handler reads only "lat" and "lot".
				bundle.putString("loc", desc); // 具体的地址信息
				bundle.putDouble("lat", geoLat); // 纬度
				bundle.putDouble("lot", geoLng); // 经度
				msg.setData(bundle);
			} else {
				msg.what = 1;// 定位失败
			}
			mHandler.sendMessage(msg);

		} else {
			mHandler.sendEmptyMessage(1);// 定位失败
		}
	}

	/**
	 * Builds the sort popup under the tapped icon. Row labels depend on the tab in
	 * currentFragment, and the tick and highlight mirror mSortType.
	 */
	class PopWindowFactory {

		private View view;
		private View parent;
		private View item_0, item_1, item_2; // 三行分类
		private TextView straN_0, straN_1, straN_2; // 文字描述
		private ImageView straIma_0, straIma_1, straIma_2; // 勾

		public PopWindowFactory(View parent) {
			view = LayoutInflater.from(ArtistsListActivity.this).inflate(R.layout.popwindow_sort, null);
			straN_0 = (TextView) view.findViewById(R.id.sort_name_0);
			straN_1 = (TextView) view.findViewById(R.id.sort_name_1);
			straN_2 = (TextView) view.findViewById(R.id.sort_name_2);
			straIma_0 = (ImageView) view.findViewById(R.id.item_choose_0);
			straIma_1 = (ImageView) view.findViewById(R.id.item_choose_1);
			straIma_2 = (ImageView) view.findViewById(R.id.item_choose_2);
			item_0 = (RelativeLayout) view.findViewById(R.id.sort_strateye_0);
			item_1 = (RelativeLayout) view.findViewById(R.id.sort_strateye_1);
			item_2 = (RelativeLayout) view.findViewById(R.id.sort_strateye_2);
			
			switch (currentFragment) {
			case 0:
				straN_0.setText("评价排序");
				straN_1.setText("距离排序");
				straN_2.setText("服务次数排序");
				break;
			case 1:
				straN_0.setText("按评价");
				straN_1.setText("按距离");
				straN_2.setText("按服务次数");
				break;
			}
			this.parent = parent;
			// Marks the order already in effect, so reopening the popup shows the current choice.
			restoreSortType();// 还原已有的条目状态
		}

		/**
		 * 载入条目的列表的排序方式的标识位
		 */
		private void restoreSortType() {
			clearAllImage();// 先全部都清空
			switch (mSortType) {
			case SORT_BY_REVIEW: // 评论排序
				straN_0.setTextColor(getResources().getColor(R.color.light_purple));
				straIma_0.setVisibility(View.VISIBLE);
				break;
			case SORT_BY_DISTANCE: // 距离排序
				straN_1.setTextColor(getResources().getColor(R.color.light_purple));
				straIma_1.setVisibility(View.VISIBLE);
				break;
			case SORT_BY_SERVICE_NUM: // 按服务次数排序
				straN_2.setTextColor(getResources().getColor(R.color.light_purple));
				straIma_2.setVisibility(View.VISIBLE);
				break;
			}
		}

		/**
		 * 清除所有标识位
		 */
		private void clearAllImage() {
			straN_0.setTextColor(getResources().getColor(R.color.gray_light));
			straN_1.setTextColor(getResources().getColor(R.color.gray_light));
			straN_2.setTextColor(getResources().getColor(R.color.gray_light));
			straIma_0.setVisibility(View.INVISIBLE);
			straIma_1.setVisibility(View.INVISIBLE);
			straIma_2.setVisibility(View.INVISIBLE);
		}

		/**
		 * 显示弹出菜单
		 */
		private PopupWindow showPopWindow() {
			// 160dp tall, converted to pixels, and focusable so it receives touches and the back
			// key.
			final PopupWindow pw = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					UIUtils.dip2px(ArtistsListActivity.this, 160), true);
			// Rows only record the order and dismiss; the rebuild happens in the dismiss listener.
			item_0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					clearAllImage();
					straN_0.setTextColor(getResources().getColor(R.color.light_purple));
					straIma_0.setVisibility(View.VISIBLE);
					mSortType = SortType.SORT_BY_REVIEW;
					pw.dismiss();
				}
			});
			item_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					straN_1.setTextColor(getResources().getColor(R.color.light_purple));
					straIma_1.setVisibility(View.VISIBLE);
					mSortType = SortType.SORT_BY_DISTANCE;
					pw.dismiss();
				}
			});
			item_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					straN_2.setTextColor(getResources().getColor(R.color.light_purple));
					straIma_2.setVisibility(View.VISIBLE);
					mSortType = SortType.SORT_BY_SERVICE_NUM;
					pw.dismiss();
				}
			});
			pw.setOutsideTouchable(true);
			// Runs on every dismissal, including outside touches and back. Both fragments are
			// removed and nulled, so setFragment builds the current tab with the new mSortType,
			// and the other tab is rebuilt only when it is next selected.
			pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					FragmentTransaction transaction = mFragmentManager.beginTransaction();
					if (mProductFragment != null) {
						transaction.remove(mProductFragment);
						mProductFragment = null;
					}
					if (mArtsListFragment != null) {
						transaction.remove(mArtsListFragment);
						mArtsListFragment = null;
					}
					transaction.commitAllowingStateLoss();
					System.gc();
					setFragment(currentFragment);
				}
			});
			// A background drawable is needed for outside touches and the back key to dismiss a
			// PopupWindow on older platform versions.
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.setFocusable(true);
			// Anchored below the change icon and shifted 5dp down.
			pw.showAsDropDown(parent, UIUtils.dip2px(ArtistsListActivity.this, 0),
					UIUtils.dip2px(ArtistsListActivity.this, 5));
			return pw;
		}
	}

	@Override
	public int getNoNetworkLayoutId() {
		// The same container that holds the fragments is handed to the base class as the
		// no-network layout.
		return R.id.replace;
	}

	/** 时刻移除监听 */
	@Override
	public void onPause() {
		super.onPause();

		XGPushManager.onActivityStoped(this);

		// Location stops on every pause; onResume starts it again if the wait dialog is still up.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
		}
		mLocationManagerProxy = null;
	}

}
