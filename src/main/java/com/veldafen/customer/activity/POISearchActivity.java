/*
 * Lets the user pick a place, either from an AMap POI search around a start point or from the
 * device's current fix, and hands it back to the caller with RESULT_OK as a LatLonPoint under
 * "latpoint" plus a description under "desc". onCreate reads the start point and an optional
 * address from the launching intent. The first empty-keyword search then fills the list with up to
 * three earlier picks followed by nearby POIs, and every text edit starts a new keyword search.
 * The shared status field decides in onPoiSearched whether to build a fresh adapter with history
 * rows or replace the rows with plain results. Keyboard show/hide callbacks set it, and
 * empty-keyword searches reset it. Each pick is appended to a SharedPreferences-backed history
 * through the inner preference helper.
 */
package com.veldafen.customer.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.Cinema;
import com.amap.api.services.poisearch.Dining;
import com.amap.api.services.poisearch.Hotel;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.Scenic;
import com.google.gson.Gson;
import com.veldafen.customer.R;
import com.veldafen.customer.common.AMapUtil;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.KeyboardLayout;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.poji.GaocoderInfoPoji;
import com.veldafen.customer.poji.POIitemPoji;
import com.veldafen.customer.uitools.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The activity is the listener for the keyboard layout, the geocoder, the POI search and the
 * location proxy, so all their asynchronous results arrive in the callbacks below on this
 * instance.
 */
public class POISearchActivity extends Activity implements KeyboardLayout.onKybdsChangeListener, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener, AMapLocationListener {

    /**
     * ORI is the browsing view (history plus nearby), WRITE means the keyboard is up, and DONE
     * means the keyboard closed while a keyword was present.
     */
    private static final int STATUS_ORI = 0;
    private static final int STATUS_WRITE = 1;
    private static final int STATUS_DONE = 2;
    private int status = STATUS_ORI;
    private EditText edit;
    private ProgressDialog progDialog = null;// 搜索时进度条
    /**
     * Holds the most recently issued query; onPoiSearched ignores any response whose query is not
     * equal to this one.
     */
    private PoiSearch.Query query;
    private ExpandableStickyListHeadersListView mListView;
    private POISearchAdapter mPOISearchAdapter;
    private List<POIitemPoji> searchResultlist = null;
    private KeyboardLayout rootLayout;
    private GeocodeSearch geocoderSearch;
    private GaocoderInfoPoji locPoji;
    private RelativeLayout re_loc = null;
    /**
     * Centre of nearby searches and of the reverse geocode; onCreate guarantees it is non-null.
     */
    private LatLonPoint latLonPoint;
    private boolean onlyone = true;

    private PoiSearchSharePerference mPoiSearchSharePerference;
    private GlobalVariable globalVariable;

    /**
     * Stores the pick history in the private "seacher" preferences file as a count under
     * "Status_size" and one Gson JSON string per entry under "Status_0", "Status_1" and so on,
     * oldest first.
     */
    private class PoiSearchSharePerference {

        private SharedPreferences sharedPreferences;
        private Context context;

        public PoiSearchSharePerference(Context context) {
            this.context = context;
        }

        /**
         * With more than three entries it returns the last three newest first: stored [a,b,c,d,e]
         * gives i=1..3 picking e, d, c. With three or fewer, the list comes back unchanged in
         * stored oldest-first order.
         */
        public List<POIitemPoji> getKeywords() {
            List<POIitemPoji> list = loadArray();
            if (list.size() > 3) {
                List<POIitemPoji> temp = new ArrayList<POIitemPoji>();
                for (int i = 1; i <= 3; i++) {
                    temp.add(list.get(list.size() - i));
                }
                list = temp;
            }
            return list;
        }

        /**
         * Writes the count and then every entry by index. Keys beyond the new size are not
         * touched, but loadArray reads only up to the stored count.
         */
        public boolean saveArray(List<POIitemPoji> list) {
            sharedPreferences = context.getSharedPreferences("seacher",
                    Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("Status_size", list.size());
            Gson gson = new Gson();
            for (int i = 0; i < list.size(); i++) {
                editor.remove("Status_" + i);
                String json = gson.toJson(list.get(i));
                editor.putString("Status_" + i, json);
            }
            return editor.commit();
        }

        /**
         * Returns an empty list when no count has been stored, because the count defaults to 0.
         */
        public List<POIitemPoji> loadArray() {
            List<POIitemPoji> list = new ArrayList<POIitemPoji>();
            sharedPreferences = context.getSharedPreferences("seacher",
                    Activity.MODE_PRIVATE);
            int size = sharedPreferences.getInt("Status_size", 0);
            Gson gson = new Gson();
            for (int i = 0; i < size; i++) {
                String json = sharedPreferences.getString("Status_" + i, null);
                POIitemPoji loc = gson.fromJson(json, POIitemPoji.class);
                list.add(loc);
            }
            return list;
        }

        /**
         * The whole history is reloaded, appended to, wiped and rewritten on each pick. There is
         * no duplicate check, so picking the same place twice stores it twice, and the stored list
         * keeps growing while getKeywords shows only the last three.
         */
        public void addKeywords(POIitemPoji loc) {
            List<POIitemPoji> list = loadArray();
            list.add(loc);
            clearData();
            saveArray(list);
        }

        /**
         * clear() removes every key in the "seacher" file, not only the history keys.
         */
        public void clearData() {
            sharedPreferences = context.getSharedPreferences("seacher", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear().commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The launching intent must carry an extras bundle; "loc" and "lp" may each be missing.
        locPoji = (GaocoderInfoPoji) bundle.getSerializable("loc");
        latLonPoint = (LatLonPoint) bundle.getParcelable("lp");
        // Default centre, so the initial search, which runs only with a non-null point, still
        // happens.
        if (latLonPoint == null) {
            latLonPoint = new LatLonPoint(31.282500, 121.444000);
        }

        // With no address passed in, the centre is reverse-geocoded; the answer arrives in
        // onRegeocodeSearched and fills locPoji.
        if (locPoji == null) {
            initGeocoder();
        }
        globalVariable = (GlobalVariable) getApplication();
        // Must exist before the first search result arrives, because onPoiSearched reads the
        // history through it.
        mPoiSearchSharePerference = new PoiSearchSharePerference(this);
        setContentView(R.layout.activity_poisearch);
        initUI();
    }

    //初始化界面
    private void initUI() {
        getActionBar().hide();
        rootLayout = (KeyboardLayout) findViewById(R.id.root_keyborad);
        rootLayout.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        re_loc = (RelativeLayout) findViewById(R.id.re_loc);
        // The current-location row shows the spinner and asks the location proxy for a fix; the
        // answer comes back in onLocationChanged(AMapLocation), which closes the dialog and, on
        // success, finishes with that fix.
        re_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                LocationManagerProxy mLocationManagerProxy = LocationManagerProxy.getInstance(POISearchActivity.this);
                mLocationManagerProxy.requestLocationData("lbs", -1, 15, POISearchActivity.this);
            }
        });
        edit = (EditText) findViewById(R.id.search_edit);
        mListView = (ExpandableStickyListHeadersListView) findViewById(R.id.poisearch_list);
        rootLayout.setOnkbdStateListener(this);
        // Initial search: empty keyword with the DEEP_TYPE category list inside the 2000 m circle;
        // doSearchQuery forces status to ORI so the result builds the history-plus-nearby adapter.
        doSearchQuery("", DEEP_TYPE, true);
        mListView.setDivider(null);
        edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int befor,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence text, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable keyword) {
                // Every edit issues a new search with no category filter. Replies to earlier edits
                // are then discarded by the query check in onPoiSearched. A non-empty keyword
                // searches without the circle. Clearing the field runs a nearby search without the
                // category list used by the initial search.
                doSearchQuery(keyword.toString(), "", false);
            }
        });
    }

    @Override
    public void onKeyBoardStateChange(int state) {
        // Only the status field changes here; no search is started, so the new state takes effect
        // when the next onPoiSearched arrives.
        switch (state) {
            case KeyboardLayout.KEYBOARD_STATE_SHOW:
                // 键盘弹出
                status = STATUS_WRITE;
                break;
            case KeyboardLayout.KEYBOARD_STATE_HIDE:
                // 键盘收起
                String keyWord = AMapUtil.checkEditText(edit);
                // Keyboard closed with a keyword present gives DONE; closed on an empty field
                // gives ORI.
                if (!"".equals(keyWord)) {
                    status = STATUS_DONE;
                } else {
                    status = STATUS_ORI;
                }
                break;
            default:
                break;
        }
    }

    private void handleStution(int status) {
        switch (status) {
            case STATUS_ORI:
                onlyone = true;
                if (mPOISearchAdapter != null) {
                    if (!mPOISearchAdapter.readCache()) {
                        doSearchQuery("", DEEP_TYPE, true);
                    }
                } else {
                    doSearchQuery("", DEEP_TYPE, true);
                }

                break;
            case STATUS_WRITE:
                if (onlyone && mPOISearchAdapter != null) {
                    if (!mPOISearchAdapter.isResult()) {
                        mPOISearchAdapter.setCache();
                    }
                    mPOISearchAdapter.tempClearData();
                    onlyone = false;
                }
                break;
            case STATUS_DONE:
                this.rootLayout.requestFocus();
                if (!onlyone) {
                    onlyone = true;
                    doSearchQuery(edit.getText().toString(), "", true);
                }
                break;
        }
    }

    /**
     * 显示进度条对话框
     */
    private void showProgressDialog() {
        // One dialog is created and reused. It is not cancelable, so it stays until a search or
        // location callback dismisses it.
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setMessage("正在搜索中");
        progDialog.show();
    }

    /**
     * 隐藏进度条对话框
     */
    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery(String keyword, String type, boolean isNearby) {
        // An empty keyword always becomes a nearby search and resets status, so its result
        // rebuilds the adapter with history rows.
        if (keyword.equals("")) {
            isNearby = true;
            status = STATUS_ORI;
        }
        query = new PoiSearch.Query(keyword,
                type, "");
        // Only the first page is requested, so at most 10 POIs are shown per search.
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页
        query.setLimitDiscount(false);
        query.setLimitGroupbuy(false);
        // With a null centre no search is sent and no callback follows; onCreate's default keeps
        // the centre set.
        if (latLonPoint != null) {
            PoiSearch poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            if (isNearby) {
                poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 2000, true));
                // 设置搜索区域为以lp点为圆心，其周围2000米范围
            }
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    /**
     * 显示推荐城市信息
     */
    private void showSuggestCity(List<SuggestionCity> cities) {
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
                    + cities.get(i).getCityCode() + "城市编码:"
                    + cities.get(i).getAdCode() + "\n";
        }
        ToastUtil.show(this, infomation);
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail result, int rCode) {

        // Closes the spinner opened for a search before the result code is examined.
        dissmissProgressDialog();
        if (rCode == 0) {
            if (result != null) {
                StringBuffer sb = new StringBuffer(result.getSnippet());
                if ((result.getGroupbuys() != null && result.getGroupbuys()
                        .size() > 0)
                        || (result.getDiscounts() != null && result
                        .getDiscounts().size() > 0)) {
                    if (result.getGroupbuys() != null
                            && result.getGroupbuys().size() > 0) {
                        sb.append("\n团购：" + result.getGroupbuys().get(0).getDetail());
                    }
                    if (result.getDiscounts() != null
                            && result.getDiscounts().size() > 0) {
                        sb.append("\n优惠：" + result.getDiscounts().get(0).getDetail());
                    }
                } else {
                    sb = new StringBuffer("地址：" + result.getSnippet() + "\n电话："
                            + result.getTel() + "\n类型：" + result.getTypeDes());
                }
                if (result.getDeepType() != null) {
                    getDeepInfo(result, sb);
                } else {
                    ToastUtil.show(this, "此Poi点没有深度信息");
                }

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

    /**
     * Appends the fields of the sub-object that matches the deep type. If that sub-object is null,
     * or the type is not one of the four handled cases, the buffer is left unchanged. The same
     * buffer object is returned.
     */
    private StringBuffer getDeepInfo(PoiItemDetail result, StringBuffer sbuBuffer) {
        switch (result.getDeepType()) {
            case DINING:
                if (result.getDining() != null) {
                    Dining dt = result.getDining();
                    sbuBuffer.append("\n菜系：" + dt.getTag() + "\n特色：" + dt.getRecommend() + "\n来源："
                            + dt.getDeepsrc());
                }
                break;
            case HOTEL:
                if (result.getHotel() != null) {
                    Hotel ht = result.getHotel();
                    sbuBuffer.append("\n价位：" + ht.getLowestPrice() + "\n卫生：" + ht
                            .getHealthRating() + "\n" + "来源："
                            + ht.getDeepsrc());
                }
                break;
            case CINEMA:
                if (result.getCinema() != null) {
                    Cinema cm = result.getCinema();
                    sbuBuffer.append("\n停车：" + cm.getParking() + "\n简介：" + cm.getIntro() + "\n来源："
                            + cm.getDeepsrc());
                }
                break;
            case SCENIC:
                if (result.getScenic() != null) {
                    Scenic cm = result.getScenic();
                    sbuBuffer.append("\n价钱：" + cm.getPrice() + "\n推荐：" + cm.getRecommend() + "\n来源："
                            + cm.getDeepsrc());
                }
                break;
        }
        return sbuBuffer;
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Closes the spinner even on failure codes, so an error never leaves the dialog blocking
        // the screen.
        dissmissProgressDialog();
        // Code 0 is success; 27 and 32 are shown with the network and key error strings, and any
        // other code is appended to the generic error text.
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Drops replies to queries that a later keystroke has already replaced.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    PoiResult poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();
                    // Only a non-empty POI list changes the rows. An empty list with suggestion
                    // cities shows nothing and keeps the previous rows; an empty list without them
                    // shows the no-result toast.
                    if (poiItems != null && poiItems.size() > 0) {
                        Log.i("debug", "status" + status);
                        // ORI always builds a new adapter, so the history rows reappear. DONE and
                        // WRITE reuse the adapter through reAdapter, which drops history and
                        // switches headers to results, and create one only if none exists yet.
                        if (status == STATUS_ORI) {
                            mPOISearchAdapter = new POISearchAdapter(POISearchActivity.this, getHistoryData(), getAdapterData(poiItems));
                            mListView.setAdapter(mPOISearchAdapter);
                        } else if (status == STATUS_DONE) {
                            if (mPOISearchAdapter != null) {
                                mPOISearchAdapter.reAdapter(POISearchActivity.this, getAdapterData(poiItems));
                            } else {
                                mPOISearchAdapter = new POISearchAdapter(POISearchActivity.this, getHistoryData(), getAdapterData(poiItems));
                                mListView.setAdapter(mPOISearchAdapter);
                            }
                        } else if (status == STATUS_WRITE) {
                            if (mPOISearchAdapter != null) {
                                mPOISearchAdapter
                                        .reAdapter(POISearchActivity.this, getAdapterData(poiItems));
                            } else {
                                mPOISearchAdapter = new POISearchAdapter(POISearchActivity.this, getHistoryData(), getAdapterData(poiItems));
                                mListView.setAdapter(mPOISearchAdapter);
                            }
                        }
                    } else if (suggestionCities == null
                            || suggestionCities.size() <= 0) {
                        ToastUtil.show(POISearchActivity.this,
                                R.string.no_result);
                    }
                }
            } else {
                ToastUtil.show(POISearchActivity.this, R.string.no_result);
            }
        } else if (rCode == 27) {
            ToastUtil.show(POISearchActivity.this, R.string.error_network);
        } else if (rCode == 32) {
            ToastUtil.show(POISearchActivity.this, R.string.error_key);
        } else {
            ToastUtil.show(POISearchActivity.this, getString(R.string.error_other) + rCode);
        }

    }

    /**
     * Converts SDK items into the stored row type. The description joins snippet, postcode and
     * "号", so snippet "Main Rd" with postcode "5" gives "Main Rd5号". A distance of 350 becomes
     * "350米", while -1 is shown as "0米".
     */
    private List<POIitemPoji> getAdapterData(List<PoiItem> poiItems) {

        List<POIitemPoji> items = new ArrayList<POIitemPoji>();

        for (int i = 0; i < poiItems.size(); i++) {
            PoiItem item = poiItems.get(i);
            POIitemPoji poji = new POIitemPoji();
            // Each PoiItem is expected to carry a coordinate; it is read without a null check.
            poji.setLat(item.getLatLonPoint().getLatitude());
            poji.setLon(item.getLatLonPoint().getLongitude());
            poji.setName(item.getTitle());
            poji.setLocName(item.getSnippet() + item.getPostcode() + "号");
            if (item.getDistance() == -1) {
                poji.setDistance("0米");
            } else {
                poji.setDistance(item.getDistance() + "米");
            }
            items.add(poji);
        }
        return items;
    }

    /**
     * Rows form one index space: history entries first, then POI rows. isResult switches the
     * headers between the history/nearby pair and a single results header.
     */
    class POISearchAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        /**
         * false means history plus nearby rows; true means a keyword result list with no history.
         */
        private boolean isResult = false;
        private Context context;
        private List<POIitemPoji> items;
        private List<POIitemPoji> historySearch;
        /**
         * Snapshot taken by setCache and put back by readCache.
         */
        private List<POIitemPoji> cache_items;
        private List<POIitemPoji> cache_historySearch;


        public POISearchAdapter() {
            super();
            this.context = context;
            this.items = items;
            this.historySearch = new ArrayList<POIitemPoji>();
            isResult = true;
        }

        /**
         * Builds the browsing view (isResult false) from the given history and nearby lists.
         */
        public POISearchAdapter(Context context, List<POIitemPoji> historySearch, List<POIitemPoji> items) {
            super();
            this.context = context;
            this.historySearch = historySearch;
            this.items = items;
            isResult = false;
        }

        public boolean isResult() {
            return isResult;
        }

        /**
         * Returns false and changes nothing when no snapshot exists or it holds no items.
         * Otherwise it copies the snapshot into fresh lists, so later clearing cannot empty the
         * snapshot, and returns to browsing mode. The history snapshot is non-null whenever the
         * items snapshot is, because setCache sets both.
         */
        public boolean readCache() {
            boolean isRestored = false;
            if (cache_items != null && cache_items.size() != 0) {
                historySearch = new ArrayList<POIitemPoji>();
                items = new ArrayList<POIitemPoji>();
                historySearch.addAll(cache_historySearch);
                items.addAll(cache_items);
                isResult = false;
                isRestored = true;
                notifyDataSetInvalidated();
            }
            return isRestored;
        }

        public void setResult(boolean isResult) {
            this.isResult = isResult;
        }

        /**
         * Empties the visible rows by replacing both lists; the snapshot lists are separate and
         * stay intact.
         */
        public void tempClearData() {
            historySearch = new ArrayList<POIitemPoji>();
            items = new ArrayList<POIitemPoji>();
            notifyDataSetChanged();
        }

        /**
         * Copies the current rows so that later list replacement does not alter the snapshot.
         */
        public void setCache() {
            cache_historySearch = new ArrayList<POIitemPoji>();
            cache_items = new ArrayList<POIitemPoji>();
            cache_historySearch.addAll(historySearch);
            cache_items.addAll(items);
        }

        /**
         * Switches to results mode: the new items replace the rows, and history is emptied so
         * every position maps into items.
         */
        public void reAdapter(Context context, List<POIitemPoji> items) {
            this.context = context;
            this.items = items;
            this.historySearch = new ArrayList<POIitemPoji>();
            isResult = true;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Total rows are history plus items; getView and getHeaderId rely on this ordering.
            return historySearch.size() + items.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows carry their own click listeners in getView, so no item lookup is provided.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // A new row is inflated on every call; the recycled view passed in is ignored.
            v = LayoutInflater.from(context).inflate(R.layout.item_poilist, null);
            TextView tv_loc_desc = (TextView) v.findViewById(R.id.loc_desc);
            TextView tv_loc_name = (TextView) v.findViewById(R.id.loc_name);
            TextView tv_distance = (TextView) v.findViewById(R.id.distance);
            POIitemPoji poji = null;
            // Positions past the history map into items by subtracting the history size: with 2
            // history rows, position 3 shows items.get(1).
            if (position < historySearch.size()) {
                poji = historySearch.get(position);
            } else {
                poji = items.get(position - historySearch.size());
            }
            final POIitemPoji selected = poji;
            tv_loc_desc.setText(poji.getLocName());
            tv_loc_name.setText(poji.getName());
            tv_distance.setText(poji.getDistance());
            // A click returns this row's coordinate and description to the caller, records it in
            // the history, and closes the activity.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(POISearchActivity.this, MainActivity.class);
                    intent.putExtra("latpoint", new LatLonPoint(selected.getLat(), selected.getLon()));
                    intent.putExtra("desc", selected.getLocName());
                    POISearchActivity.this.setResult(Activity.RESULT_OK, intent);
                    // Saved before finish so the pick is among the three history rows shown next
                    // time.
                    mPoiSearchSharePerference.addKeywords(selected);
                    finish();
                }
            });
            return v;
        }

        @Override
        public View getHeaderView(int position, View v, ViewGroup parent) {
            TextView tv = new TextView(context);
            tv.setBackgroundColor(Color.argb(0xFF, 0xf2, 0xf2, 0xf2));
            tv.setTextColor(Color.argb(0xFF, 0x40, 0x40, 0x40));
            tv.setTextSize(14);
            // The left padding is 20 dp converted to pixels; the top and bottom padding of 9 are
            // raw pixels.
            tv.setPadding(DensityUtil.dp2px(POISearchActivity.this, 20), 9, 0, 9);
            // Position 0 starts the first group. In browsing mode it reads "历史搜索:" when history
            // rows exist. With no history the first row is already a nearby row, so it reads
            // "离你最近:". In results mode it reads "搜索结果:".
            if (position == 0) {
                if (isResult == false) {
                    if (historySearch.size() == 0) {
                        tv.setText("离你最近:");
                    } else {
                        tv.setText("历史搜索:");
                    }
                } else {
                    tv.setText("搜索结果:");
                }
            } else {
                tv.setText("离你最近:");
            }
            tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            return tv;
        }

        @Override
        public long getHeaderId(int position) {
            // Consecutive rows with the same id share one sticky header. Example: with 3 history
            // and 10 nearby rows, positions 0–2 give 'h' and 3–12 give 'N', so headers appear at 0
            // and 3. In results mode every row is 'h', giving a single header.
            if (isResult == false) {
                return position < historySearch.size() ? 'h' : 'N';
            } else {
                return 'h';
            }
        }
    }


    /**
     * Semicolon-separated category names used as the type filter of the initial nearby search.
     */
    private static final String DEEP_TYPE = "汽车;地名;道路;公司;金融;"
            + "交通;" + "科教;" + "政府;" + "商务;" + "风景;" + "住宿;" + "医疗;"
            + "体育;" + "购物;" + "摩托车;" + "生活;" + "餐饮";


    /**
     * The geocoder is created only when no address came with the intent; getAddress uses this
     * field.
     */
    private void initGeocoder() {
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        getAddress(latLonPoint);
    }

    private void getAddress(LatLonPoint latLonPoint) {
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng(经纬度)，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 异步逆地理编码请求
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        if (rCode == 0) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                String addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
                        + address.getFormatAddress();
                ToastUtil.show(POISearchActivity.this, addressName);
            } else {
                ToastUtil.show(POISearchActivity.this, R.string.no_result);
            }
        } else if (rCode == 27) {
            ToastUtil.show(POISearchActivity.this, R.string.error_network);
        } else if (rCode == 32) {
            ToastUtil.show(POISearchActivity.this, R.string.error_key);
        } else {
            ToastUtil.show(POISearchActivity.this, getString(R.string.error_other) + rCode);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = result.getRegeocodeAddress().getFormatAddress();
                RegeocodeAddress addr = result.getRegeocodeAddress();
                // Creates locPoji if nothing was passed in, then stores the formatted address and
                // province.
                if (locPoji == null) {
                    locPoji = new GaocoderInfoPoji();
                }
                locPoji.setAddrdesc(addressName);
                locPoji.setProvince(addr.getProvince());
            } else {
                ToastUtil.show(POISearchActivity.this, R.string.no_result);
            }
        } else if (rCode == 27) {
            ToastUtil.show(POISearchActivity.this, R.string.error_network);
        } else if (rCode == 32) {
            ToastUtil.show(POISearchActivity.this, R.string.error_key);
        } else {
            ToastUtil.show(POISearchActivity.this, getString(R.string.error_other) + rCode);
        }
    }

    /**
     * Copies the up-to-three history entries into a new list owned by the adapter, so the adapter
     * can replace or clear its lists without touching the helper's result.
     */
    private List<POIitemPoji> getHistoryData() {
        List<POIitemPoji> data = new ArrayList<POIitemPoji>();
        if (mPoiSearchSharePerference.getKeywords() != null) {
            for (POIitemPoji poji : mPoiSearchSharePerference.getKeywords()) {
                data.add(poji);
            }
            return data;
        }
        return data;
    }

    /**
     * The platform LocationListener callbacks do nothing; only the AMapLocation overload acts.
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
     * The spinner closes whether or not the fix succeeded.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        dissmissProgressDialog();
        // Only error code 0 counts as success. Then the fix and its "desc" extra go back to the
        // caller the same way a list pick does; on failure the activity stays open.
        if (amapLocation != null
                && amapLocation.getAMapException().getErrorCode() == 0) {
            Intent intent = new Intent(POISearchActivity.this, MainActivity.class);
            intent.putExtra("latpoint", new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()));
            intent.putExtra("desc", amapLocation.getExtras().getString("desc"));
            this.setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
