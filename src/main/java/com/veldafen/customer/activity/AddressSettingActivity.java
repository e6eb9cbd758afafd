/*
 * Lets the user pick an address and its coordinates, then returns them to the caller as result
 * code 2. Each change in the address box is sent to a suggestion service; getData turns the reply
 * into list, and AssociateAdapter shows it. A suggestion tap, a map tap or long press (reverse
 * geocoded through onRegeocodeSearched), or a location fix each moves the camera and the marker
 * and sets submitLat and submitLon, which are the coordinates returned. Both the on-screen back
 * button and the back key return the result, but first show AddressConfirmDialog when the detail
 * box is empty. MapView lifecycle calls are forwarded from the activity's own, and pausing stops
 * location updates through deactivate.
 */
package com.veldafen.customer.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldafen.customer.R;
import com.veldafen.customer.common.AMapUtil;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.dialog.AddressConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressSettingActivity extends Activity implements
		LocationSource,AMapLocationListener, RadioGroup.OnCheckedChangeListener,GeocodeSearch.OnGeocodeSearchListener{
	/**
	 * 地址编辑框
	 */
	EditText address;
	/**
	 * 门牌号编辑框
	 */
	EditText detail;
	/**
	 * 列表
	 */
	ListView addressAssociate;
	/**
	 * 返回
	 */
	ImageButton back;
	/**
	 * Used only by enableMyLocation; activate and deactivate work with the separate
	 * mAMapLocationManager.
	 */
	private LocationManagerProxy locationManager = null;// 定义一个LocationManagerProxy对象，用来发起定位请求，及额外功能  
    private AMap aMap;  
    private MapView mapView;
    private String addressName; 
    /**
     * When false, exactly one suggestion lookup is skipped: onRegeocodeSearched clears it before
     * writing the address text, and onTextChanged sets it back to true after skipping.
     */
    private boolean associateBoolean = true;
    private GeocodeSearch geocoderSearch;
    /**
     * Last point chosen by a map tap, long press or suggestion. onRegeocodeSearched reads this
     * field rather than the point in the reply, so a newer tap made before the reply arrives
     * decides where the camera and marker go.
     */
    private LatLonPoint latLonPoint;
    /**
     * Zoom level used for every camera move on this screen.
     */
    private int zoomValue = 16;
    /**
     * lat and lon are set only when a suggestion is tapped.
     */
    private Double lat;
    private Double lon;
    /**
	 * 联想词json数组
	 */
	JSONArray jsonArray;
	/**
	 * 联想词json总对象
	 */
	JSONObject jsonObject;
	/**
	 * 联想词条个数
	 */
	int jsonNum;
	/**
	 * 联想词适配器
	 */
	AssociateAdapter associateAdapter;
	/**
	 * 联想词列表
	 */
	ArrayList<Map<String,Object>> list;
	/**
	 * 控制键盘
	 */
	InputMethodManager manager;
	/**
	 * 自身地址编辑框内容
	 */
	String edit;
	/**
	 * 地址配置弹窗
	 */
	private AddressConfirmDialog addressConfirmDialog;
	/**
	 * 确定监听
	 */
	private AddressConfirmDialog.DetailConfirmListener detailConfirmListener;
	/**
	 * 原始纬度
	 */
	private Double originalLat;
	/**
	 * 原始经度
	 */
	private Double originalLon;
	/**
	 * 提交纬度
	 */
	private Double submitLat;
	/**
	 * 提交经度
	 */
	private Double submitLon;
	/**
	 * 当前位置
	 */
	private ImageView clickLocation;
	/**
	 * 当前地址坐标
	 */
	private LatLng location;
	/**
	 * Marker for the chosen spot. It stays null until the first successful location fix, so every
	 * move of it is guarded.
	 */
	private Marker locationMarker; 
	
	/**
	 * Views must be found before the intent extras are written into them and before init runs,
	 * because setUpMap attaches a listener to clickLocation.
	 */
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_setting);
		Intent intent = getIntent();
		manager = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
		clickLocation = (ImageView) findViewById(R.id.location_click);
		mapView = (MapView) findViewById(R.id.map);  
        // The MapView gets the saved state here, before init calls getMap.
        mapView.onCreate(savedInstanceState);// 此方法必须重写  
        // getInstance is static, so calling it through the still-null field is resolved on the
        // class.
        locationManager = locationManager.getInstance(this);
		address = (EditText) findViewById(R.id.edit_address);
		detail = (EditText) findViewById(R.id.edit_detail);
		addressAssociate = (ListView) findViewById(R.id.address_associate);
		back = (ImageButton) findViewById(R.id.back);
		// The detail text is prefilled only when an address extra is present as well.
		if (intent.getExtras().getString("address")!=null){
			address.setText(intent.getExtras().getString("address"));
			if (intent.getExtras().getString("address_detail")!=null){
				detail.setText(intent.getExtras().getString("address_detail"));
			}
		}
		associateAdapter = new AssociateAdapter(AddressSettingActivity.this);
		addressAssociate.setAdapter(associateAdapter);
		addressAssociate.setDivider(getResources().getDrawable(R.drawable.line_with_white_edge));
		// Action 0 returns the result exactly as the back paths do; action 1 only dismisses the
		// dialog and leaves the user on this screen. The same extras are built in three places, so
		// any change to the result must be made in each of them.
		detailConfirmListener = new AddressConfirmDialog.DetailConfirmListener() {
			@Override
			public void addressDetailConfirm(int action) {
				switch (action) {
				case 0:
					edit = address.getText().toString();
					Intent intent = new Intent(AddressSettingActivity.this,
							OrderActivity.class);
					intent.putExtra("address", edit);
					intent.putExtra("address_detail", detail.getText()
							.toString());
					intent.putExtra("lat", submitLat);
					intent.putExtra("lon", submitLon);
					// Result code 2 carries address, detail and coordinates. lat and lon stay null
					// until a location fix, a suggestion or a map tap's address has set them.
					setResult(2, intent);
					AddressSettingActivity.this.finish();
					break;
				case 1:
					addressConfirmDialog.dismiss();
					break;
				}
			}
		};
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty detail box asks for confirmation before leaving; otherwise the result
				// is returned at once.
				if (detail.getText().toString().equals("")){
					addressConfirmDialog = new AddressConfirmDialog(AddressSettingActivity.this,
							R.style.Theme_Transparent, detailConfirmListener);
					addressConfirmDialog.getWindow().setWindowAnimations(R.style.dialogScale);
					addressConfirmDialog.show();
				}
				else{
					edit = address.getText().toString();
					Intent intent = new Intent(AddressSettingActivity.this,OrderActivity.class);
					intent.putExtra("address", edit);
					intent.putExtra("address_detail", detail.getText().toString());
					intent.putExtra("lat", submitLat);
					intent.putExtra("lon", submitLon);
					setResult(2, intent);
					AddressSettingActivity.this.finish();
				}
			}
		});
		/**
		 * 编辑框输入联想
		 */
		address.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// When onRegeocodeSearched set the text, the lookup is skipped. setText from a
				// suggestion tap or a location fix still triggers a lookup and shows the list.
				if (associateBoolean){
					edit = s.toString();
					associate(edit);
					addressAssociate.setVisibility(View.VISIBLE);
				}
				associateBoolean = true;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
        init();
	}
	/**
	 * Returns true for every key code, so all key events are reported as handled; only the back
	 * key does anything.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if (detail.getText().toString().equals("")){
				addressConfirmDialog = new AddressConfirmDialog(AddressSettingActivity.this,
						R.style.Theme_Transparent, detailConfirmListener);
				addressConfirmDialog.getWindow().setWindowAnimations(R.style.dialogScale);
				addressConfirmDialog.show();
			}
			else{
				edit = address.getText().toString();
				Intent intent = new Intent(AddressSettingActivity.this,OrderActivity.class);
				intent.putExtra("address", edit);
				intent.putExtra("address_detail", detail.getText().toString());
				intent.putExtra("lat", submitLat);
				intent.putExtra("lon", submitLon);
				setResult(2, intent);
				AddressSettingActivity.this.finish();
			}
		}
		return true;
	}
    /**
     * 联想地址
     * @param name
     */
    private void associate(String name) {
		// A new HttpUtils is made per change. Each reply replaces list when it arrives, so the
		// response that arrives last is shown even if it answers an older query. Failures are
		// ignored and leave the previous suggestions in place.
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, ServerUrl.mapAssociate(name,1),
				new RequestCallBack<Object>() {
					public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
						try {
							jsonObject = new JSONObject((String) objectResponseInfo.result);
							// The reply must be a JSON object with a pois array. Anything else
							// throws here and is only printed, which keeps the old list.
							jsonArray =jsonObject.getJSONArray("pois");
							jsonNum = jsonArray.length();
							getData(jsonArray);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					public void onFailure(HttpException error, String msg) {
					}
				});
	}
    /**
     * Builds a fresh list from the first jsonNum entries, and each entry needs text, lon and lat.
     * A JSONException stops the loop but keeps the entries parsed so far. For example, with five
     * pois whose third lacks lat, list holds two maps and the toast is shown.
     */
    private void getData(JSONArray jsonArray){
		list = new ArrayList<Map<String,Object>>();
		try{
			for (int i = 0;i<jsonNum;i++){
				Map<String,Object> map = new HashMap<String, Object>();
				JSONObject jsonObject =jsonArray.getJSONObject(i);
				map.put("text", jsonObject.getString("text"));
				map.put("lon", jsonObject.getDouble("lon"));
				Log.i("DemoLog", String.valueOf(jsonObject.getDouble("lon")));
				Log.i("DemoLog", String.valueOf(jsonObject.getDouble("lat")));
				map.put("lat", jsonObject.getDouble("lat"));
				list.add(map);
			}
		}catch (JSONException e){
			Toast.makeText(AddressSettingActivity.this, "缺少参数", Toast.LENGTH_SHORT).show();
		}
		// This must follow the loop. getCount reads jsonNum, and a count above list.size() would
		// make getView index past the end of list.
		jsonNum = list.size();
		associateAdapter.notifyDataSetChanged();
	}
    /**
     * 初始化AMap对象  
     */  
    private void init() {  
        // setUpMap runs only on the first call, while aMap is still null.
        if (aMap == null) {  
            aMap = mapView.getMap();  
            setUpMap();
        }  
        // The search object must exist before any map tap, because taps call getAddress.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
         
    }  
    /** 
     * 设置一些amap的属性 
     */  
    private void  setUpMap() { 
        aMap.setLocationSource(this);
        // Turning on my-location makes the map call activate with its listener, and activate
        // starts the location request.
        aMap.setMyLocationEnabled(true);  
        aMap.getUiSettings().setZoomControlsEnabled(false); 
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Long press and tap do the same thing: they store the point and ask for its address.
        aMap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
                getAddress(latLonPoint);
            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
                getAddress(latLonPoint);
            }
        });

		clickLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				enableMyLocation();
			}
		});
    }
	/**
	 * Empty callbacks required by the location listener interface; fixes are handled in
	 * onLocationChanged(AMapLocation).
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle arg2) {
	}
    /**
     * Picks the best enabled provider for coarse accuracy, without altitude, bearing or cost, and
     * asks locationManager for a fix with this activity as receiver. The fix is used only once
     * activate has stored mapListener. The method always returns true.
     */
    public boolean enableMyLocation() {
        Criteria cri = new Criteria();
        cri.setAccuracy(Criteria.ACCURACY_COARSE);
        cri.setAltitudeRequired(false);
        cri.setBearingRequired(false);
        cri.setCostAllowed(false);
		String provider = locationManager.getBestProvider(cri, true);
		locationManager.requestLocationData(provider, -1, 10, this);
		return true;
	}
    /**
     * Reverse geocodes within 200 metres of the point; the answer arrives in onRegeocodeSearched.
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }
    /**
     * 地理编码查询回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Result code 0 means success. Codes 27 and 32 show the network and key error strings, and
        // any other code is appended to the error_other text.
        if (rCode == 0) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                // Only the first match is used. It moves the camera and marker and is shown in a
                // toast with its coordinates and formatted address, but it changes neither the
                // address box nor the submitted coordinates.
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil
                        .convertToLatLng(address.getLatLonPoint()), zoomValue));
				if (locationMarker != null)
					locationMarker.setPosition(AMapUtil.convertToLatLng(address.getLatLonPoint()));
                addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
                        + address.getFormatAddress();
                ToastUtil.show(AddressSettingActivity.this, addressName);
            } else {
                 ToastUtil.show(AddressSettingActivity.this, R.string.no_result);
            }
        } else if (rCode == 27) {
             ToastUtil.show(AddressSettingActivity.this, R.string.error_network);
        } else if (rCode == 32) {
             ToastUtil.show(AddressSettingActivity.this, R.string.error_key);
        } else {
             ToastUtil.show(AddressSettingActivity.this,
                    getString(R.string.error_other) + rCode);
        }
    }
    /** 
     * 坐标地址转换回调 
     */  
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Result codes are handled the same way as in onGeocodeSearched.
		if (rCode == 0) {
			if (result != null
					&& result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress()
							.getFormatAddress() != null) {
				 // Drops the first three characters of the formatted address, so a 12-character
				 // address becomes its last 9.
				 addressName = result.getRegeocodeAddress()
						.getFormatAddress().substring(3);
				 aMap.animateCamera(CameraUpdateFactory
	                        .newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), zoomValue));
				 // locationMarker is only assigned in addOneMarker, after the first successful
				 // location fix. Before that there is no marker to move.
				 if (locationMarker != null)
					 locationMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
	            // Cleared just before setText so the text watcher skips the suggestion lookup for
	            // this change made by the code.
	            associateBoolean =false;
	            address.setText(addressName);
	            // Only a successful reply sets the submitted coordinates. On failure the previous
	            // ones are kept, even though the tap already changed latLonPoint.
	            submitLat = latLonPoint.getLatitude();
	            submitLon = latLonPoint.getLongitude();
	            ToastUtil.show(AddressSettingActivity.this, addressName);
			} else {
				ToastUtil.show(AddressSettingActivity.this, R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtil.show(AddressSettingActivity.this, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.show(AddressSettingActivity.this, R.string.error_key);
		} else {
			ToastUtil.show(AddressSettingActivity.this, getString(R.string.error_other) + rCode);
		}
	}
    /** 
     * 联想词适配器 
     * 
     */ 
    class AssociateAdapter extends BaseAdapter{  
        private Context context;  
        public AssociateAdapter(Context context){  
            this.context=context;  
        }  
        /**
         * The count comes from jsonNum, which getData sets to the number of entries it parsed into
         * list.
         */
        public int getCount() {  
            return jsonNum;  
        }  
        /**
         * getItem and getItemId both return the position; rows read list directly.
         */
        public Object getItem(int position) {  
            return position;  
        }  
  
        public long getItemId(int position) {  
            return position;  
        } 
        @SuppressLint("CutPasteId")
		public View getView(final int position, View convertView, ViewGroup parent) {  
        	ViewHolder viewHolder;
    		// Rows are recycled, and the ViewHolder stored in the tag saves repeating the
    		// findViewById lookups.
    		if (convertView == null) {
    			viewHolder = new ViewHolder();
    			convertView = LayoutInflater.from(context).inflate(R.layout.item_associate, null);
    			viewHolder.addresses = (TextView) convertView.findViewById(R.id.name_places);
    			viewHolder.addressLayout = (LinearLayout) convertView.findViewById(R.id.layout_item_address);
    			convertView.setTag(viewHolder);
    		} else {
    			viewHolder = (ViewHolder) convertView.getTag();
    		}
    		if (list.size()!=0){
				viewHolder.addresses.setText(list.get(position).get("text").toString());
			}
			// A new listener is attached on each bind and captures this row's position, so a
			// recycled row acts for the item it now shows.
			viewHolder.addressLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						// setText runs the text watcher, which starts a lookup and shows the list.
						// Hiding the list must come after it, or the list would stay visible.
						address.setText(list.get(position).get("text").toString());
						addressAssociate.setVisibility(View.INVISIBLE);
						// getData stored these values as Double, so the string round trip gives
						// back the same numbers.
						lat = Double.parseDouble(list.get(position).get("lat").toString());
						lon = Double.parseDouble(list.get(position).get("lon").toString());
						latLonPoint = new LatLonPoint(lat, lon);
						submitLat = lat;
						submitLon = lon;
						aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil
								.convertToLatLng(latLonPoint), zoomValue));
						LatLng ll = AMapUtil.convertToLatLng(latLonPoint);
						if (locationMarker != null)
							locationMarker.setPosition(ll);
					// Hides the keyboard once a suggestion is chosen.
					manager.hideSoftInputFromWindow(address.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
    		return convertView;
    	}  
    }  
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A fix is used only after activate has stored mapListener, and only when its error code
		// is 0.
		if (mapListener != null && amapLocation != null) {
			if (amapLocation != null
					&& amapLocation.getAMapException().getErrorCode() == 0) {
				// clear removes every marker, including the previous locationMarker, so
				// addOneMarker leaves exactly one. A fix also overwrites the address text with the
				// street and the submitted coordinates with its own.
				aMap.clear();
				originalLat = amapLocation.getLatitude();
				originalLon = amapLocation.getLongitude();
				submitLat = originalLat;
				submitLon = originalLon;
				location = new LatLng(originalLat,originalLon);
				address.setText(amapLocation.getStreet());
				// moveCamera jumps to the fix without animation, unlike the taps and suggestions.
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location,zoomValue));
				addOneMarker(location);
			}
		}
	}
	/**
	 * The marker icon is drawn from the inflated my_marker_index layout, and the view is kept in
	 * myMarkerView.
	 */
	private void addOneMarker(LatLng latLng) {
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latLng);
		markerOptions.title("我的位置");
		markerOptions.visible(true);
		LayoutInflater inflater = LayoutInflater.from(this);
		myMarkerView = inflater.inflate(R.layout.my_marker_index, null);
		markerOptions.icon(BitmapDescriptorFactory.fromView(myMarkerView));
		locationMarker = aMap.addMarker(markerOptions);
	}
	private OnLocationChangedListener mapListener;
	private View myMarkerView;
	@Override
	public void activate(OnLocationChangedListener listener) {
		mapListener = listener;
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		// Requests fixes from the "lbs" provider with this activity as the receiver.
		mAMapLocationManager.requestLocationData("lbs", -1, 10, this);
	}
	@Override
	public void deactivate() {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}
	private LocationManagerProxy mAMapLocationManager;
	@Override
	public void onResume() {
		super.onResume();
		// The MapView is resumed together with the activity.
		mapView.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		// Location updates stop on every pause and restart only if the map calls activate again.
		deactivate();
		MobclickAgent.onPause(this);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.address_setting, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Holds the row views, found once for each inflated row.
	 */
	static class ViewHolder {
		public TextView addresses;
		public LinearLayout addressLayout;
	}
}
