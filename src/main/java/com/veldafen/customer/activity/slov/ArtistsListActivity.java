/*
 * Shows a category's listing screen with two tabs that share one container: index 0 holds a
 * ProductFragment and index 1 an ArtsListFragment. The category, starting tab and map point come
 * from intent extras, and initOnCreate must run before netOkAndRequestOnCreate because it binds
 * the views the second one wires up. With no point, an AMap location request runs behind a wait
 * dialog, and its callback posts to mHandler, which stores the point and shows the tab or finishes
 * on failure. Tabs switch by hiding both fragments, then showing or adding the chosen one. The
 * sort popup changes mSortType, and closing it removes both fragments so they are rebuilt with the
 * new sort.
 */
package com.veldafen.customer.activity.slov;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.veldafen.customer.R;
import com.veldafen.customer.activity.ActivityNetBase;
import com.veldafen.customer.activity.ArtistsListActivity.SortType;
import com.veldafen.customer.activity.MainActivity;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.common.UIUtils;
import com.veldafen.customer.data.CategoryID;
import com.veldafen.customer.dialog.WaitDialog;
import com.veldafen.customer.fragment.IndexFragment;
import com.veldafen.customer.fragment.slov.ArtsListFragment;
import com.veldafen.customer.fragment.slov.ProductFragment;
import com.veldafen.customer.trigger.TriggerControl;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for back, the tabs and the sort button. AMapLocationListener delivers the fix,
 * and the TriggerListener registration happens in initOnCreate; the platform Location callbacks
 * and onFragmentInteraction are empty.
 */
public class ArtistsListActivity extends ActivityNetBase implements View.OnClickListener,
        IndexFragment.OnFragmentInteractionListener, AMapLocationListener, TriggerControl.TriggerListener {
    /**
     * Created fresh by each showLocationDialog call and dismissed by mHandler; onResume reads its
     * showing state to spot a request that onPause cut off.
     */
    private WaitDialog dialog;
    /**
     * Kept so that onTouchEvent can close the popup; it is set to null once dismissed there.
     */
    private PopupWindow popup;
    /**
     * Null means the fragment has not been added yet; the popup's dismiss listener sets both
     * fragment fields back to null to force a rebuild.
     */
    ProductFragment mProductFragment;
    private ArtsListFragment mArtsListFragment;
    private FragmentManager mFragmentManager;
    /**
     * Non-null only from getLocationAgain until onPause or onDestroy releases it, which is how
     * onResume tells that a request was dropped.
     */
    private LocationManagerProxy mLocationManagerProxy;
    /**
     * Comes from the intent extra, from a push payload or from a location fix, and is passed into
     * each fragment's constructor, so it must be set before setFragment builds a fragment.
     */
    private LatLonPoint latLonPoint;
    private ImageView change;
    private TextView tvl, tvr;
    private View vl, vr;
    /**
     * Read only when a fragment is constructed, so a new value reaches the lists only through the
     * rebuild done on popup dismiss.
     */
    private SortType mSortType = SortType.SORT_BY_REVIEW;
    /**
     * 0 selects products and 1 selects artists; any other value leaves both fragments hidden in
     * setFragment and leaves the default popup labels.
     */
    private int currentFragment = 0;

    /**
     * Kept as a string for the fragments and parsed to an int only to pick the title.
     */
    private String categoryId = "";
    /**
     * Always "0" here, and only ArtsListFragment receives it.
     */
    private String radius = "0";


    @Override
    public void initOnCreate() {
        setContentView(R.layout.activity_artslist);
        getActionBar().hide();
        TriggerControl.getInstance(this).addTriggerListener(this);
        mFragmentManager = getSupportFragmentManager();
        // Fragments the system restored when it re-created this activity.
        mProductFragment = (ProductFragment) mFragmentManager.findFragmentByTag("product");
        // Looking up both tags before any setFragment call means a restored fragment is shown
        // again rather than a second copy being added under the same tag.
        mArtsListFragment = (ArtsListFragment) mFragmentManager.findFragmentByTag("artists");


        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Bundle.getString returns the default for a missing key or an explicit null, so an intent
        // without category_id ends up as "0". A non-numeric value makes the parseInt below throw.
        categoryId = bundle.getString("category_id", "0");
        // A missing key opens the products tab.
        currentFragment = bundle.getInt("currentFragment", 0);
        // May be null; netOkAndRequestOnCreate then starts a location request instead of showing a
        // tab.
        latLonPoint = (LatLonPoint) bundle.getParcelable("point");
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        change = (ImageView) findViewById(R.id.artslist_change);
        tvl = (TextView) findViewById(R.id.artslist_tvl);
        tvr = (TextView) findViewById(R.id.artslist_tvr);
        vl = findViewById(R.id.artslist_vl);
        vr = findViewById(R.id.artslist_vr);
        // Categories that match no case get the same title as TYPE_ALL.
        initTitle(Integer.parseInt(categoryId));

    }

    @Override
    public void netOkAndRequestOnCreate() {
        // The tab and sort listeners are attached only here, so those views ignore clicks until
        // this step has run.
        tvl.setOnClickListener(this);
        tvr.setOnClickListener(this);
        change.setOnClickListener(this);
        // With a point, the tab appears at once; without one, the tab appears only after mHandler
        // receives a successful fix.
        try {
            if (latLonPoint == null) {
                getLocationAgain();
            } else {
                setFragment(currentFragment);
            }
        } catch (NullPointerException e) {
            getLocationAgain();

        }
    }

    /**
     * When the activity was opened from a push click, it relaunches itself with extras taken from
     * the custom JSON and finishes this instance. An empty payload, or one without target or
     * category_id, goes to MainActivity, and a JSONException just finishes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onPause stopped a location request that had not answered yet: ask again.
        if (mLocationManagerProxy == null && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            getLocationAgain();
        }
        // A non-null result means the screen was opened from a notification click; only then is
        // the payload handled.
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (click != null) {
            String customContent = click.getCustomContent();
            if (customContent != null && !customContent.equals("")) {
                try {
                    JSONObject json = new JSONObject(customContent);
                    // Stays 0 when target is neither "artists" nor "products".
                    int fragmentIndex = 0;
                    String lon=null;
                    String lat=null;
                    String category_id = null;
                    if (json.has("target")) {
                        String target = json.getString("target");
                        if (target.equals("artists")) {
                            fragmentIndex = 1;
                        } else if (target.equals("products")) {
                            fragmentIndex = 0;
                        }
                    } else {
                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    }
                    if (json.has("category_id")) {
                        category_id = json.getString("category_id");
                    } else {
                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    }
                    // The value is read as "lon,lat": "116.4,39.9" gives lon "116.4" and lat
                    // "39.9", and the point becomes LatLonPoint(39.9, 116.4), latitude first.
                    if (json.has("location")) {
                        String location = json.getString("location");
                        lon = location.split(",")[0];
                        lat = location.split(",")[1];
                    }
                    // Without a location entry, latLonPoint keeps whatever this instance already
                    // held, and the relaunch carries that point forward.
                    if(lon!=null && lat!=null) {
                        latLonPoint = new LatLonPoint(Double.parseDouble(lat), Double.parseDouble(lon));
                    }
                    // Uses the same extra keys that initOnCreate reads, so the new instance opens
                    // on the pushed category and tab.
                    Intent intent = new Intent();
                    intent.putExtra("category_id", category_id);
                    intent.putExtra("currentFragment", fragmentIndex);
                    if(latLonPoint!=null)
                        intent.putExtra("point", latLonPoint);
                    intent.setClass(this, ArtistsListActivity.class);
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    finish();
                }
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity closes an open sort popup before normal handling.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            popup = null;
        }
        return super.onTouchEvent(event);
    }



    /**
     * The wait dialog stays up until mHandler receives a result. onPause removes these updates and
     * releases the proxy; onResume asks again while the dialog is up.
     */
    private void getLocationAgain() {
        showLocationDialog();
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        mLocationManagerProxy.requestLocationData(
                "lbs", -1, 15, this);
    }

    private void showLocationDialog() {
        // The reference is replaced on each call, which is why onResume dismisses the old dialog
        // before asking again.
        dialog = new WaitDialog(this, "正在获取位置信息");
        dialog.show();
    }

    /**
     * Maps the CategoryID constants to title strings on the title view; the default branch repeats
     * the TYPE_ALL title.
     */
    private void initTitle(int categoryId) {
        switch (categoryId) {
            case CategoryID.TYPE_ALL:
                ((TextView) findViewById(R.id.title)).setText(R.string.artistsList_activity_title_all);
                break;
            case CategoryID.TYPE_MORE:
                ((TextView) findViewById(R.id.title)).setText(R.string.artistsList_activity_title_more);
                break;
            case CategoryID.TYPE_LIFE:
                ((TextView) findViewById(R.id.title)).setText(R.string.activity_artistsList_title_2);
                break;
            case CategoryID.TYPE_NIGHT:
                ((TextView) findViewById(R.id.title)).setText(R.string.activity_artistsList_title_3);
                break;
            case CategoryID.TYPE_FEAST:
                ((TextView) findViewById(R.id.title)).setText(R.string.activity_artistsList_title_4);
                break;
            case CategoryID.TYPE_BRIDE:
                ((TextView) findViewById(R.id.title)).setText(R.string.activity_artistsList_title_5);
                break;
            case CategoryID.TYPE_JOB:
                ((TextView) findViewById(R.id.title)).setText(R.string.activity_artistsList_title_6);
                break;
            case CategoryID.TYPE_MODEL:
                ((TextView) findViewById(R.id.title)).setText(R.string.activity_artistsList_title_7);
                break;
            case CategoryID.TYPE_STAGE:
                ((TextView) findViewById(R.id.title)).setText(R.string.activity_artistsList_title_8);
                break;
            default:
                ((TextView) findViewById(R.id.title)).setText(R.string.artistsList_activity_title_all);
                break;
        }
    }


    @Override
    public void onClick(View view) {
        // The tab cases store the index first, because the popup labels and the rebuild after a
        // sort change both read currentFragment.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.artslist_change:
                // The returned window is stored so that onTouchEvent can dismiss it.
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
        }
    }

    /**
     * Hides both fragments, greys both tabs, highlights the chosen one, then shows the cached
     * fragment or adds a new one built from the current sort, category and point. For example,
     * tapping the right tab while mArtsListFragment is null adds a new "artists" fragment; tapping
     * left hides it, and tapping right again just shows it without rebuilding.
     */
    private void setFragment(int what) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        clearAllFrag(transaction);
        switch (what) {
            case 0:
                restoreAllImgSet();
                tvl.setTextColor(getResources().getColor(R.color.light_purple));
                vl.setBackgroundColor(getResources().getColor(R.color.light_purple));
                if (mProductFragment == null) {
                    mProductFragment = new ProductFragment(mSortType, categoryId, latLonPoint);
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
                    mArtsListFragment = new ArtsListFragment(mSortType, categoryId, latLonPoint, radius);
                    transaction.add(R.id.replace, mArtsListFragment, "artists");
                } else {
                    transaction.show(mArtsListFragment);
                }
                break;
        }
        try {
            // commitAllowingStateLoss does not throw when the state is already saved, for example
            // when a location fix arrives after the activity has stopped, as a plain commit would.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    /**
     * Hides only the fragments that exist, so the caller can then show or add exactly one.
     */
    private void clearAllFrag(FragmentTransaction transaction) {
        if (mArtsListFragment != null)
            transaction.hide(mArtsListFragment);
        if (mProductFragment != null)
            transaction.hide(mProductFragment);
    }

    /**
     * Resets both tabs to grey so that only the tab highlighted afterwards stands out.
     */
    protected void restoreAllImgSet() {
        tvl.setTextColor(getResources().getColor(R.color.gray_light));
        tvr.setTextColor(getResources().getColor(R.color.gray_light));
        vl.setBackgroundColor(getResources().getColor(R.color.gray_light));
        vr.setBackgroundColor(getResources().getColor(R.color.gray_light));
    }


    @Override
    public int getNoNetworkLayoutId() {
        // Reports the same container that hosts both fragments.
        return R.id.replace;
    }


    /**
     * Builds the sort popup. Java runs the field initialisers in declaration order before the
     * constructor body, so the layout is inflated before the findViewById lookups that follow it,
     * and each instance gets its own view.
     */
    class PopWindowFactory {
        private View parent;
        private View view = LayoutInflater.from(ArtistsListActivity.this).inflate(R.layout.popwindow_sort, null);
        private TextView straN_0 = (TextView) view.findViewById(R.id.sort_name_0);
        private TextView straN_1 = (TextView) view.findViewById(R.id.sort_name_1);
        private TextView straN_2 = (TextView) view.findViewById(R.id.sort_name_2);
        private ImageView straIma_0 = (ImageView) view.findViewById(R.id.item_choose_0);
        private ImageView straIma_1 = (ImageView) view.findViewById(R.id.item_choose_1);
        private ImageView straIma_2 = (ImageView) view.findViewById(R.id.item_choose_2);
        private View item_0 = (RelativeLayout) view.findViewById(R.id.sort_strateye_0);
        private View item_1 = (RelativeLayout) view.findViewById(R.id.sort_strateye_1);
        private View item_2 = (RelativeLayout) view.findViewById(R.id.sort_strateye_2);

        public PopWindowFactory(View parent) {
            // Wording depends on the tab open when the popup is built; the three rows always mean
            // review, distance and service count, in that order.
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
            restoreSortType();
        }

        /**
         * Marks the row that matches the current mSortType, so the popup opens showing the active
         * sort.
         */
        private void restoreSortType() {
            clearAllImage();
            switch (mSortType) {
                case SORT_BY_REVIEW:
                    straN_0.setTextColor(getResources().getColor(R.color.light_purple));
                    straIma_0.setVisibility(View.VISIBLE);
                    break;
                case SORT_BY_DISTANCE:
                    straN_1.setTextColor(getResources().getColor(R.color.light_purple));
                    straIma_1.setVisibility(View.VISIBLE);
                    break;
                case SORT_BY_SERVICE_NUM:
                    straN_2.setTextColor(getResources().getColor(R.color.light_purple));
                    straIma_2.setVisibility(View.VISIBLE);
                    break;
            }
        }

        private void clearAllImage() {
            straN_0.setTextColor(getResources().getColor(R.color.gray_light));
            straN_1.setTextColor(getResources().getColor(R.color.gray_light));
            straN_2.setTextColor(getResources().getColor(R.color.gray_light));
            straIma_0.setVisibility(View.INVISIBLE);
            straIma_1.setVisibility(View.INVISIBLE);
            straIma_2.setVisibility(View.INVISIBLE);
        }

        /**
         * Builds a focusable, full-width popup 160dp tall and drops it 5dp below the anchor. Row
         * clicks set mSortType and then dismiss it. Every dismissal, including an outside touch,
         * runs the rebuild in onDismiss, so closing without a choice still rebuilds the lists with
         * the unchanged sort.
         */
        private PopupWindow showPopWindow() {
            final PopupWindow pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(ArtistsListActivity.this, 160),
                    true);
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
            // Together with the background drawable set below, this lets touches outside the popup
            // dismiss it.
            pw.setOutsideTouchable(true);
            pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // drop both fragments so they are rebuilt with the chosen sort type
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
                    // Both fields are now null, so this adds a fresh fragment only for the open
                    // tab; the other tab is rebuilt when it is next selected.
                    setFragment(currentFragment);
                }
            });
            pw.setBackgroundDrawable(new BitmapDrawable());
            pw.setFocusable(true);
            pw.showAsDropDown(parent, UIUtils.dip2px(ArtistsListActivity.this, 0), UIUtils.dip2px(ArtistsListActivity.this, 5));
            return pw;
        }


    }

    /**
     * Created on the main thread with the field initialisers, so the fix is handled on the UI
     * thread. It dismisses the wait dialog first, then what 0 stores the point and shows the tab,
     * while what 1 shows a toast and closes the screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialog.dismiss();
            switch (msg.what) {
                case 0:
                    Bundle bundle = msg.getData();
                    // Reads "lat" and "lot", the keys onLocationChanged writes; the LatLonPoint
                    // constructor takes latitude before longitude.
                    latLonPoint = new LatLonPoint(
                            bundle.getDouble("lat"),
                            bundle.getDouble("lot")
                    );
                    setFragment(currentFragment);
                    break;
                case 1:
                    ToastUtil.show(ArtistsListActivity.this, "定位失败,请开启网络");
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onFragmentInteraction(Uri uri) {

    }


    /**
     * The platform Location callback does nothing; fixes arrive through the AMapLocation overload.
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
     * A fix with error code 0 and extras posts what 0. A fix without extras, or an error code,
     * posts what 1, which closes the activity.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        if (amapLocation != null
                && amapLocation.getAMapException().getErrorCode() == 0) {
            Double geoLat = amapLocation.getLatitude();
            Double geoLng = amapLocation.getLongitude();
            Bundle locBundle = amapLocation.getExtras();
            Message msg = new Message();
            if (locBundle != null) {
                String desc = locBundle.getString("desc");
                msg.what = 0;
                Bundle bundle = new Bundle();
                bundle.putString("loc", desc);
                // The "lot" key holds longitude and must match the key mHandler reads.
                bundle.putDouble("lat", geoLat);
                bundle.putDouble("lot", geoLng);
                msg.setData(bundle);
            } else {
                msg.what = 1;
            }
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(1);
        }
    }


    /**
     * Leaving the screen stops a pending location request; onResume issues it again through
     * getLocationAgain.
     */
    @Override
    public void onPause() {
        super.onPause();
        XGPushManager.onActivityStoped(this);
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destory();
        }
        // Clearing the field is what lets onResume see that a pending request was stopped.
        mLocationManagerProxy = null;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        // Releases the proxy if it is still held.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destory();
        }
        mLocationManagerProxy = null;
        super.onDestroy();
    }

}
