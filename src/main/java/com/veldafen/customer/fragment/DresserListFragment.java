/*
 * Shows a pull-to-refresh list of artists fetched by a POST near the latitude and longitude passed
 * in the fragment arguments. retrieveData sends the request through xUtils. On success, getData
 * turns the returned "artists" array into one map per artist in list, sets jsonNum and notifies
 * DresserAdapter. The adapter counts rows by jsonNum and fills each row from the map at that
 * position. jsonNum and list are shared state: the request callbacks write them, and the adapter
 * and the item click handler read them. Panels appear when WifiChecker.isOpenNetwork reports false
 * or no artists come back, and two buttons swap this fragment for IndexFragment.
 */
package com.veldafen.customer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldafen.customer.R;
import com.veldafen.customer.activity.DresserActivity;
import com.veldafen.customer.common.BitmapCache;
import com.veldafen.customer.common.CircleNetworkImageView;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.WifiChecker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DresserListFragment extends Fragment {
	private OnFragmentInteractionListener mListener;
	private DresserAdapter dresserAdapter;
	/**
	 * Holds one row's child views and is stored as the row's tag, so a recycled row skips the
	 * findViewById calls.
	 */
	static class ViewHolder {
		public CircleNetworkImageView img;
		public TextView name;
		public ImageView gender;
		public ImageView authenticate;
		public RatingBar ratingBar;
		public TextView distance;
		public TextView services;
	}
	/**
	 * One map per artist with the keys icon, name, gender, authenticate, distance, services,
	 * RatingBar and id; each successful load replaces it with a new list, and it is null until the
	 * first load.
	 */
	private List<Map<String, Object>> list;
	private View view;
	private JSONObject jsonObject;
	/**
	 * Row count the adapter reports; it is set from the array length before getData runs and cut
	 * back to list.size() if parsing stops partway.
	 */
	private int jsonNum = 0;
	private PullToRefreshListView pullToRefreshListView;
	private View moreView;
	private Handler handler;
	private int lastVisibleIndex;
	/**
	 * Sent as page_index; no shown code changes it from 1, so a pull to refresh reloads the first
	 * page and replaces the rows.
	 */
	private int Page_index = 1;
	private ImageButton indexButton;
	ProgressBar progressBar1;
	private GlobalVariable globalVariable;
	private ProgressBar progressBar;
	private LinearLayout noWifiLayout;
	private LinearLayout noDresserLayout;
	private Button relocateBtnNoWifi;
	private Button relocateBtn;
	private ImageButton closeBtnForNoDresser;
	/**
	 * Read from the arguments in onCreate and sent unchanged as the lat and lon body parameters.
	 */
	String lat;
	String lon;
	
	public DresserListFragment() {
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// getArguments() must return a Bundle, so the fragment needs setArguments before it is
		// added; a missing "lat" or "lon" key gives null.
		Bundle b=getArguments();
		lat=b.getString("lat");
		lon=b.getString("lon");
		}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field and returned again when the view is re-created, so
		// the widgets and listeners bound in onActivityCreated stay on one view.
		if(view==null){
		view=inflater.inflate(R.layout.fragment_dresser, container, false);
		return view;
		}else
			return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		globalVariable=(GlobalVariable)this.getActivity().getApplicationContext();
				// The request starts before the widgets below are looked up; its callbacks use
				// progressBar1, pullToRefreshListView and dresserAdapter, which this method
				// assigns before it returns.
				retrieveData(Page_index, lat, lon);
		indexButton=(ImageButton)view.findViewById(R.id.btn_index);
		indexButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fm=getFragmentManager();
				FragmentTransaction ft=fm.beginTransaction();
				Fragment index=new IndexFragment();
				ft.replace(R.id.activity_main, index);
				ft.commit();
			}
		});
		
		progressBar1=(ProgressBar) view.findViewById(R.id.progress_bar);
		progressBar1.setVisibility(View.VISIBLE);
		noWifiLayout=(LinearLayout) view.findViewById(R.id.layout_no_wifi);
		noDresserLayout=(LinearLayout) view.findViewById(R.id.layout_no_dresser);
		relocateBtn=(Button) view.findViewById(R.id.btn_relocate);
		relocateBtnNoWifi=(Button) view.findViewById(R.id.btn_relocate_for_wifi);
		closeBtnForNoDresser=(ImageButton) view.findViewById(R.id.close_no_dresser);
		
		final WifiChecker wifiChecker=new WifiChecker();
		// The panel reflects only the state at this moment; only the retry button below hides it
		// again.
		if(wifiChecker.isOpenNetwork(getActivity())){
			noWifiLayout.setVisibility(View.INVISIBLE);
		}else{
			noWifiLayout.setVisibility(View.VISIBLE);
		}
		relocateBtnNoWifi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retries only when the check passes; otherwise the tap does nothing and the panel
				// stays visible.
				if(wifiChecker.isOpenNetwork(getActivity())){
					noWifiLayout.setVisibility(View.INVISIBLE);
					retrieveData(Page_index, lat, lon);
				}
			}
		});
		relocateBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				noDresserLayout.setVisibility(View.INVISIBLE);
				// Replaces whatever sits in R.id.activity_main with a new IndexFragment, the same
				// transaction the index button commits.
				FragmentManager fm=getFragmentManager();
				FragmentTransaction ft=fm.beginTransaction();
				Fragment index=new IndexFragment();
				ft.replace(R.id.activity_main, index);
				ft.commit();
			}
		});
		
		closeBtnForNoDresser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				noDresserLayout.setVisibility(View.INVISIBLE);
			}
		});
		pullToRefreshListView=(PullToRefreshListView) view.findViewById(R.id.list_view_dresser);
		
		//下拉刷新初始化
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Shows the current date and time, abbreviated, as the last-updated label before
				// reloading the same page index.
				String label=DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), 
						DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				retrieveData(Page_index, lat, lon);
			}
		});
		
		//listview
		dresserAdapter=new DresserAdapter(getActivity());
		ListView actualListView=pullToRefreshListView.getRefreshableView();
		actualListView.setAdapter(dresserAdapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), DresserActivity.class);
				// position 0 is the pull-to-refresh header
				intent.putExtra("id", list.get(position-1).get("id").toString());
				startActivity(intent);		
			}
		});

	}

	/**
	 * retrieve data launched with an IO thread
	 * */
	private void retrieveData(int page_index,String lat,String lon) {
		// Starts from the application's common parameters and adds the token, a fixed city of "1",
		// the coordinates, a radius of 0 and the page index as POST body fields.
		RequestParams rp=globalVariable.getCommonRequestParams();
		rp.addBodyParameter("access_token", globalVariable.getAccessToken());
		rp.addBodyParameter("city", "1");
		rp.addBodyParameter("lat", lat);
		rp.addBodyParameter("lon", lon);
		rp.addBodyParameter("radius", String.valueOf(0));
		rp.addBodyParameter("page_index", String.valueOf(page_index));

		// send returns at once; the result arrives later in one of the callbacks below.
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				ServerUrl.dresserList(),
				rp,
				new RequestCallBack<Object>() {

					@Override
					public void onStart() {
					}

					// On failure the progress bar and a running pull-to-refresh stop, and a toast
					// tells of it.
					@Override
					public void onFailure(HttpException error, String msg) {
						error.printStackTrace();
						progressBar1.setVisibility(View.GONE);
						pullToRefreshListView.onRefreshComplete();
						Toast.makeText(getActivity(), "网络问题", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
						try {
							// The callback is typed Object, so the result is cast to String before
							// parsing; a body without an "artists" array ends in the catch block,
							// which only prints the stack trace.
							jsonObject =new JSONObject((String)objectResponseInfo.result);
							JSONArray ja = jsonObject.getJSONArray("artists");
							Log.i("dresserListall", ja.toString());
							// Must be set before getData, whose loop runs up to this count.
							jsonNum = ja.length(); // 数据数目

							// An empty array still goes through getData, which clears the rows
							// while the no-artist panel shows.
							if(jsonNum==0){
								noDresserLayout.setVisibility(View.VISIBLE);
							}
							getData(ja);
							progressBar1.setVisibility(View.GONE);
							
							jsonObject = null;
						}catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * format the json data
	 * */
	private void getData(JSONArray detailInfos) {

		// A fresh list on each call rather than appending, so every load replaces all rows.
		list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		try {
			for (int i = 0; i < jsonNum; i++) {
				map=new HashMap<String, Object>();
				JSONObject item = detailInfos.getJSONObject(i);
				
				map.put("icon", item.getString("icon"));
				map.put("name", item.getString("nick"));
				// gender, authentication and distance each hold a JSON object encoded as a string,
				// so each is parsed a second time to read value, is_auth and text.
				map.put("gender", new JSONObject(item.getString("gender")).getString("value"));
				map.put("authenticate", new JSONObject(item.getString("authentication")).getInt("is_auth"));
				map.put("distance", new JSONObject(item.getString("distance")).getString("text"));
				map.put("services", item.getInt("order_count"));
				// star is read as a whole number, so a value of 4.5 is stored as 4.
				map.put("RatingBar", item.getLong("star"));
				map.put("id", item.getInt("artist_id"));
				
				list.add(map);
			}
		} catch (JSONException e) {
			// The adapter then counts only the artists read before the failing one.
			jsonNum = list.size();
			Toast.makeText(getActivity(), "缺少东西", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		// Runs after both a full and a partial loop, so the list and the refresh header update
		// either way.
		dresserAdapter.notifyDataSetChanged();
		pullToRefreshListView.onRefreshComplete();
		
	}
	
	/**
	 * dresser list adapter
	 * */
	class DresserAdapter extends BaseAdapter {
		private Context context;
		private RequestQueue queue;
		private ImageLoader imageLoader;
		
		public DresserAdapter(Context context) {
			this.context = context;
			// Each adapter makes its own Volley queue, and ImageLoader checks BitmapCache before
			// requesting an icon through it.
			queue = Volley.newRequestQueue(context);
	        imageLoader = new ImageLoader(queue, new BitmapCache());
		}

		@Override
		public int getCount() {

			// Counts by jsonNum, not list.size(), which is why the catch in getData brings the two
			// back into line.
			return jsonNum;
		}

		@Override
		public Object getItem(int position) {

			// getItem and getItemId only echo the position; rows read their data from list by
			// position instead.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			if (convertView == null) {

				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_dresser, null);
				viewHolder.img = (CircleNetworkImageView) convertView
						.findViewById(R.id.pic_dresser);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.name_dresser);
				viewHolder.gender = (ImageView) convertView
						.findViewById(R.id.gender_dresser);
				viewHolder.authenticate = (ImageView) convertView
						.findViewById(R.id.identity_dresser);
				viewHolder.ratingBar = (RatingBar) convertView
						.findViewById(R.id.rating);
				viewHolder.distance = (TextView) convertView
						.findViewById(R.id.distance_dresser);
				viewHolder.services = (TextView) convertView
						.findViewById(R.id.services_dresser);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// With an empty list, the row's views are left as they were.
			if(list.size()==0){
			}else{
				String imgUrl=list.get(position).get("icon").toString();
				viewHolder.img.setDefaultImageResId(R.drawable.header_100);
				// The header_100 drawable shows while the icon URL loads.
				viewHolder.img.setImageUrl(imgUrl, this.imageLoader);
				viewHolder.name.setText(list.get(position).get("name").toString());
				// Any gender value other than this exact string shows the female icon.
				if(list.get(position).get("gender").toString().equals("男性")){
					viewHolder.gender.setBackgroundResource(R.drawable.male);
				}else {
					viewHolder.gender.setBackgroundResource(R.drawable.female);
				}
				// Only is_auth equal to 1 sets the badge background; a recycled row drops it otherwise.
				if(Integer.parseInt(list.get(position).get("authenticate").toString())==1){
					viewHolder.authenticate.setBackgroundResource(R.drawable.id);
				}else {
					viewHolder.authenticate.setBackgroundResource(0);
				}
				// The stored long is widened to the float setRating takes; for example, a star of
				// 4 sets a rating of 4.0.
				viewHolder.ratingBar.setRating(Long.parseLong(list.get(position)
						.get("RatingBar").toString()) );
				viewHolder.distance.setText(list.get(position).get("distance").toString());
				// The order count sits between the label and the suffix; for example, 12 gives
				// 服务:12次.
				viewHolder.services.setText("服务:"+Integer.parseInt(list.get(position).get("services").toString())+"次");
			}
			


			return convertView;
		}

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement OnFragmentInteractionListener; otherwise attaching
			// fails with a ClassCastException that names the activity.
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared on detach so the fragment keeps no reference to the activity it left.
		mListener = null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start here and page end in onPause use the same name, so Umeng analytics times each
		// visible span as one page.
		MobclickAgent.onPageStart("DresserListFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DresserListFragment");
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment.
	 */
	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}

}
