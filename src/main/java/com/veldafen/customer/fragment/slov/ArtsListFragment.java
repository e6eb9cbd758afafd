/*
 * Shows a pull-to-refresh list of artists fetched page by page from the server, and opens
 * DresserActivity for a tapped row. The four-argument constructor turns the sort choice into an
 * order_type code and keeps the category, centre point and radius, and onSaveInstanceState and
 * onCreateView carry these across recreation. initUI loads page 1; a pull-down reloads from page 1
 * and a pull-up asks for the next page. retrieveList posts the request, and getData turns the
 * "artists" array into maps in the shared list that DresserAdapter reads on each call. The static
 * helpers measure and cut names by their GBK byte length for display.
 */
package com.veldafen.customer.fragment.slov;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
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
import com.veldafen.customer.activity.ArtistsListActivity;
import com.veldafen.customer.activity.DresserActivity;
import com.veldafen.customer.common.BitmapCache;
import com.veldafen.customer.common.CircleNetworkImageView;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.utils.MLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtsListFragment extends Fragment {
	private PullToRefreshListView mListView;
	private ProgressBar progressBar;
	private DresserAdapter dresserAdapter;
	/**
	 * Row data shared by the adapter, the click handler and getData. getData may replace it with a
	 * new list, so readers go through this field rather than keeping their own reference.
	 */
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	private GlobalVariable globalVariable;
	private int sortType;
	private LatLonPoint latLonPoint;
	private String radius;
	/**
	 * Page last asked for: reset to 1 on pull-down, raised before a pull-up request and lowered
	 * again if that request fails.
	 */
	private int Page_index = 1;
	private String categoryId;

	public ArtsListFragment() {
	}

	/**
	 * Other SortType constants, if any, leave sortType at 0. latLonPoint must not be null, since
	 * initUI and both pull handlers read its coordinates.
	 */
	public ArtsListFragment(ArtistsListActivity.SortType mSortType, String categoryId, LatLonPoint latLonPoint, String radius) {
		switch (mSortType) {
		case SORT_BY_DISTANCE: // 距离排序
			sortType = 31;
			break;
		case SORT_BY_REVIEW: // 评价排序
			sortType = 1;
			break;
		case SORT_BY_SERVICE_NUM: // 服务次数排序
			sortType = 41;
			break;
		}
		this.categoryId = categoryId;
		this.latLonPoint = latLonPoint;
		this.radius = radius;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Rebuilt by the system through the empty constructor: take back what the other one set.
		if (savedInstanceState != null) {
			sortType = savedInstanceState.getInt("sortType");
			categoryId = savedInstanceState.getString("categoryId");
			latLonPoint = (LatLonPoint) savedInstanceState.getParcelable("latLonPoint");
			radius = savedInstanceState.getString("radius");
		}
		View root = inflater.inflate(R.layout.fragment_artislist, null);
		// The application object must be a GlobalVariable, because it supplies the common request
		// parameters and the access token used by retrieveList.
		globalVariable = (GlobalVariable) getActivity().getApplicationContext();
		initUI(root);
		return root;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreateView.
		outState.putInt("sortType", sortType);
		outState.putString("categoryId", categoryId);
		outState.putParcelable("latLonPoint", latLonPoint);
		outState.putString("radius", radius);
	}

	private void initUI(View root) {
		progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
		mListView = (PullToRefreshListView) root.findViewById(R.id.list_view_dresser);
		ListView listView = mListView.getRefreshableView();
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Reset before the request so that the next pull-up continues from page 2.
				Page_index = 1;
				retrieveList(Page_index, latLonPoint.getLatitude() + "", latLonPoint.getLongitude() + "", radius, true);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Raised before the request, so the first pull-up after a page-1 load asks the
				// server for page 2.
				Page_index++;
				retrieveList(Page_index, latLonPoint.getLatitude() + "", latLonPoint.getLongitude() + "", radius, false);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
				Intent intent = new Intent(getActivity(), DresserActivity.class);
				// Positions here run one ahead of list indices, so 1 is subtracted before reading
				// the row's artist id, which is passed on as a string extra.
				intent.putExtra("id", list.get(positon - 1).get("id").toString());
				startActivity(intent);
			}
		});
		dresserAdapter = new DresserAdapter(getActivity());
		listView.setAdapter(dresserAdapter);

		// First load: page 1 with clear set, so any earlier rows are replaced.
		retrieveList(Page_index, latLonPoint.getLatitude() + "", latLonPoint.getLongitude() + "", radius, true);

	}

	/**
	 * Posts one page request. clear is true for page-1 loads and tells getData to start a new
	 * list; it is false for pull-ups, whose rows are appended.
	 */
	private void retrieveList(int page_index, String lat, String lon, String p_radius, final boolean clear) {
		// Starts from the shared common parameters and adds the query fields on top.
		RequestParams params = globalVariable.getCommonRequestParams();
		params.addBodyParameter("access_token", globalVariable.getAccessToken());
		params.addBodyParameter("city", "1");
		params.addBodyParameter("lat", lat);
		params.addBodyParameter("lon", lon);
		params.addBodyParameter("radius", p_radius);
		params.addBodyParameter("order_type", sortType + "");
		// A null categoryId is sent as the text "null".
		params.addBodyParameter("category_id", categoryId + "");
		Log.i("tag", "ArtsListFragment category_id " + categoryId);
		params.addBodyParameter("page_index", String.valueOf(page_index));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ServerUrl.dresserList(), params, new RequestCallBack<Object>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				error.printStackTrace();
				// A failed pull-up asks for the same page next time.
				if (!clear)
					Page_index--;
				Toast.makeText(mListView.getContext(), "网络问题", Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.GONE);
				mListView.onRefreshComplete();
			}

			@Override
			public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
				try {
					// The raw result is cast to String, so the body must be text with a top-level
					// "artists" array.
					JSONObject jsonObject = new JSONObject((String) objectResponseInfo.result);
					JSONArray jsonArray = jsonObject.getJSONArray("artists");
					getData(jsonArray, clear);
					// The progress bar is hidden after a response parses, as after a failure.
					progressBar.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * With clear set, a fresh list replaces the old one; otherwise items are appended after the
	 * current rows. Each array element becomes one map, keyed as getView reads it.
	 */
	private void getData(JSONArray jsonArray, boolean clear) {
		if (clear)
			list = new ArrayList<Map<String, Object>>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
				map.put("icon", jsonObjectItem.getString("icon"));
				map.put("name", jsonObjectItem.getString("nick"));
				// gender, authentication and distance are read with getString and parsed again,
				// taking the value, is_auth and text fields from those nested objects.
				map.put("gender",
						new JSONObject(jsonObjectItem.getString("gender")).getString("value"));
				map.put("authenticate",
						new JSONObject(jsonObjectItem.getString("authentication")).getInt("is_auth"));
				map.put("distance",
						new JSONObject(jsonObjectItem.getString("distance")).getString("text"));
				map.put("services", jsonObjectItem.getInt("order_count"));
				// getLong drops any fraction, so a star of 4.5 is stored as 4.
				map.put("RatingBar",jsonObjectItem.getLong("star"));
				map.put("id", jsonObjectItem.getInt("artist_id"));
				list.add(map);
			}
		}catch(JSONException e){
			Toast.makeText(getActivity(), "请正确填写信息", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

		// Runs after both a full parse and a parse error, redrawing the list and ending the pull
		// animation.
		dresserAdapter.notifyDataSetChanged();
		mListView.onRefreshComplete();

	}
	
	// 截取字符串，使其GBK编码后的字节数不超过subSLength
	public static String subStr(String str, int subSLength) {
		String subStr = "";
		if (str == null)
			return subStr;
		// Keeps the original limit for the byte comparison while subSLength shrinks.
		int tempSubLength = subSLength;
		// The first cut is by character count, at most subSLength characters.
		subStr = str.substring(0, str.length() < subSLength ? str.length() : subSLength);
		try {
			// 获得代码长度大于要截取的长度继续进行截取操作
			int subStrBByteCodeLength = 0;
			subStrBByteCodeLength = subStr.getBytes("GBK").length;
			// Each pass lowers subSLength by one, clamped to the string length, until the GBK size
			// fits. For "美丽的花" with 6: the first cut is all four characters at 8 bytes. The passes
			// at 5 and 4 still give 8, and at 3 "美丽的" gives 6, which is returned.
			while (subStrBByteCodeLength > tempSubLength) {
				subSLength--;
				int subSLengthTemp = subSLength > str.length() ? str.length() : subSLength;
				subStr = str.substring(0, subSLengthTemp);
				subStrBByteCodeLength = subStr.getBytes("GBK").length;
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return subStr;
	}

	// 获得字符串的长度(该长度仅仅是个数)
	public static int getLength(String val) {
		// Stays 0 if GBK is unavailable.
		int aCode = 0;
		try {
			// If the first character takes two GBK bytes, the byte count is returned. Otherwise it
			// is halved: "Anna" gives 2 and "美丽" gives 4.
			aCode = isChinese(val) ? val.getBytes("GBK").length : val.getBytes("GBK").length / 2;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();

		}
		return aCode;
	}

	// 判断首字符是否是汉字(汉字在GBK中占两个字节)
	public static boolean isChinese(String val) {
		// Only the first character is checked. An empty string is not Chinese.
		String substr = val.substring(0, Math.min(1, val.length()));
		try {
			if (substr.getBytes("GBK").length == 2) {
				return true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads the outer list field on every call, so a list that getData replaces shows up after
	 * notifyDataSetChanged.
	 */
	class DresserAdapter extends BaseAdapter {
		private Context context;
		private ImageLoader imageLoader;
		private RequestQueue queue;

		public DresserAdapter(Context context) {
			this.context = context;
			// Each adapter owns its own Volley queue, and BitmapCache backs the image loader.
			queue = Volley.newRequestQueue(context);
			imageLoader = new ImageLoader(queue, new BitmapCache());

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row map; callers read list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when none is recycled, and caches its views in a ViewHolder on
			// the row's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_dresser, null);
				holder.img = (CircleNetworkImageView) convertView.findViewById(R.id.pic_dresser);
				holder.name = (TextView) convertView.findViewById(R.id.name_dresser);
				holder.gender = (ImageView) convertView.findViewById(R.id.gender_dresser);
				holder.authenticate = (ImageView) convertView.findViewById(R.id.identity_dresser);
				holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating);
				holder.distance = (TextView) convertView.findViewById(R.id.distance_dresser);
				holder.services = (TextView) convertView.findViewById(R.id.services_dresser);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (list.size() != 0) {
				
				String imgUrl = list.get(position).get("icon").toString();
				// The default image is set before the URL so that the placeholder shows while the
				// image loads.
				holder.img.setDefaultImageResId(R.drawable.header_100);
				MLog.i( "TAG1", "imgUrl " + imgUrl);
				holder.img.setImageUrl(imgUrl, imageLoader);
				
				String name = list.get(position).get("name").toString();
				// Names measuring more than 6 are cut to 6 GBK bytes plus "..". "美丽的花" measures 8
				// and shows as "美丽的..". A Latin name needs 14 or more characters: "Christopherson"
				// measures 7 and shows as "Christ..", while a 13-character name measures 6 and is
				// kept.
				if(getLength(name) > 6){
					holder.name.setText(subStr(name,6)+"..");
				} else
					holder.name.setText(name);
				// Only the exact value "男性" gets the male icon; any other gender value gets the
				// female one.
				if (list.get(position).get("gender").toString().equals("男性")) {
					holder.gender.setBackgroundResource(R.drawable.male);
				} else {
					holder.gender.setBackgroundResource(R.drawable.female);
				}

				// The badge shows only when is_auth is 1; a recycled row drops it otherwise.
				if (Integer.parseInt(list.get(position).get("authenticate").toString()) == 1) {
					holder.authenticate.setBackgroundResource(R.drawable.id);
				} else {
					holder.authenticate.setBackgroundResource(0);
				}
				// The RatingBar key holds the whole-number star count from getData.
				holder.ratingBar.setRating(Long.parseLong(list.get(position).get("RatingBar").toString()));
				holder.distance.setText(list.get(position).get("distance").toString());
				holder.services.setText("服务:" + Integer.parseInt(list.get(position).get("services").toString()) + "次");
			}
			return convertView;
		}

	}

	/**
	 * Static holder tagged on each row so that getView skips repeated findViewById calls when a
	 * row is recycled.
	 */
	static class ViewHolder {
		public CircleNetworkImageView img;
		public TextView name;
		public ImageView gender;
		public ImageView authenticate;
		public TextView distance;
		public TextView services;
		public RatingBar ratingBar;
	}

}
