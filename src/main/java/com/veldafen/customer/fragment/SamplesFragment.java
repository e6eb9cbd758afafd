/*
 * Shows a grid of sample images for one account, loaded from the server once the activity exists.
 * retrieveData posts the "id" argument as account_id with page_index 1. onSuccess shows or hides
 * the "more" button from is_more, sets jsonNum, and calls getData, which rebuilds list and
 * notifies the adapter. The adapter takes its count from jsonNum and its cells from list, so the
 * two must agree, and getCount also toggles samplesLayout. Tapping a cell opens SamplesActivity
 * with the whole list and the tapped position.
 */
package com.veldafen.customer.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldafen.customer.R;
import com.veldafen.customer.activity.MoreSamplesActivity;
import com.veldafen.customer.activity.SamplesActivity;
import com.veldafen.customer.common.BitmapCache;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.NoScrollGridView;
import com.veldafen.customer.common.SampleListParcelable;
import com.veldafen.customer.common.ServerUrl;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//. 样片页面
public class SamplesFragment extends Fragment {

	private GlobalVariable globalVariable;

	private RelativeLayout samplesLayout;
	private NoScrollGridView gridView;
	private Button moreButton;

	private View view;
	private JSONObject jsonObject;
	private JSONArray jsonArray;
	private int jsonNum = 0;
	private ArrayList<SampleListParcelable> list;
	private SampleListParcelable sampleListParcelable;
	private SamplesAdapter samplesAdapter;

	private int id;

	private OnFragmentInteractionListener mListener;
	private Handler handler;
	@SuppressWarnings("unused")
	private int lastVisibleIndex;
	private Map<String, Object> map;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getArguments() must be non-null, so the fragment has to be created with a Bundle. A
		// missing "id" key yields 0, which is then posted as the account id.
		this.id = this.getArguments().getInt("id");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field and returned again whenever the fragment's view is
		// recreated.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_samples, container,
					false);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.globalVariable = (GlobalVariable) this.getActivity()
				.getApplicationContext();
		samplesLayout = (RelativeLayout) view
				.findViewById(R.id.layout_samples);
		gridView = (NoScrollGridView) view.findViewById(R.id.view_samples);
		moreButton = (Button) view.findViewById(R.id.btn_more);

		// The request runs before the adapter exists. getData later calls
		// samplesAdapter.notifyDataSetChanged, so this works only because the response arrives
		// after the next two lines have set the adapter.
		retrieveData(id);
		samplesAdapter = new SamplesAdapter(this.getActivity());
		gridView.setAdapter(samplesAdapter);
		// A transparent selector, so tapping a cell draws no highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In this callback, id and view are the click parameters, which shadow the fields.
				// The "id" extra carries the tapped position, not the account id.
				Intent intent = new Intent(getActivity(), SamplesActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("list", list);
				intent.putExtras(bundle);
				intent.putExtra("id", position);
				startActivity(intent);
			}
			
		});

	}

	private void retrieveData(final int id) {
		RequestParams params = this.globalVariable
				.getCommonRequestParams();
		// Only the first page is fetched here. Further pages are left to MoreSamplesActivity,
		// which gets the account id through the button set below.
		params.addBodyParameter("account_id", String.valueOf(id));
		params.addBodyParameter("page_index", "1");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, ServerUrl.dressGalleries(), params,
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						try {
							jsonObject = new JSONObject(
									(String) responseInfo.result);
							jsonArray = jsonObject
									.getJSONArray("galleries");

							// Only the value 1 shows the button. INVISIBLE hides it but keeps its
							// space in the layout.
							if (jsonObject.getInt("is_more") == 1) {
								moreButton.setVisibility(View.VISIBLE);
								moreButton.setOnClickListener(new View.OnClickListener(){
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getActivity(),
												MoreSamplesActivity.class);
										intent.putExtra("id", id);
										startActivity(intent);		
									}
									
								});
							} else {
								moreButton.setVisibility(View.INVISIBLE);
							}

							// jsonNum is set before getData because getData loops up to jsonNum
							// rather than up to the array length.
							jsonNum = jsonArray.length();
							getData(jsonArray);
							// The raw JSON is dropped once parsed, and from here on only list
							// holds the data.
							jsonArray = null;
							jsonObject = null;
						} catch (JSONException e) {
							// On an unparsable body, or a missing "galleries" or "is_more",
							// nothing else changes: jsonNum and list keep their previous values.
							System.out.println("catch nothing");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						samplesLayout.setVisibility(View.VISIBLE);
					};

					@Override
					public void onStart() {

					}

				});
	}

	private void getData(JSONArray jsonarray) {
		list = new ArrayList<SampleListParcelable>();
		try {
			for (int i = 0; i < jsonNum; i++) {
				sampleListParcelable = new SampleListParcelable();
				JSONObject jsonobject = jsonarray.getJSONObject(i);

				// Every entry needs "pic" with "small_url" and "big_url", plus "category_name" and
				// "remark". Any missing key throws, which ends the loop at that entry.
				JSONObject picObject = jsonobject.getJSONObject("pic");
				sampleListParcelable
						.setSamllUrl(picObject.getString("small_url"));
				sampleListParcelable.setBigUrl(picObject.getString("big_url"));
				sampleListParcelable.setCategoryName(jsonobject
						.getString("category_name"));
				sampleListParcelable.setRemark(jsonobject.getString("remark"));
				list.add(sampleListParcelable);

			}
		} catch (JSONException e) {
			// The grid then counts only the samples read before the failing one.
			jsonNum = list.size();
			Toast.makeText(getActivity(), "catch Exception", Toast.LENGTH_SHORT)
					.show();
		}
		// This makes the grid call getCount and getView again, which now read the new jsonNum and
		// list.
		samplesAdapter.notifyDataSetChanged();// 通知更新

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement the listener. Otherwise attaching fails with a
			// ClassCastException that names the activity.
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This is paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("samplesFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("samplesFragment");
		}

	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}

	/**
	 * Each adapter instance creates its own Volley queue and an ImageLoader backed by BitmapCache.
	 */
	class SamplesAdapter extends BaseAdapter {

		private RequestQueue queue;
		private ImageLoader imageLoader;
		private Context context;

		public SamplesAdapter(Context context) {
			queue = Volley.newRequestQueue(context);
			imageLoader = new ImageLoader(queue, new BitmapCache());
			this.context = context;
		}

		@Override
		public int getCount() {
			// The visibility is set as a side effect each time the grid asks for the count.
			// samplesLayout is visible when jsonNum is 0 and invisible otherwise.
			if (jsonNum == 0) {
				samplesLayout.setVisibility(View.VISIBLE);
			} else {
				samplesLayout.setVisibility(View.INVISIBLE);
			}

			return jsonNum;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the sample, so callers must index list themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_samples, null);
				holder.sample = (NetworkImageView) convertView
						.findViewById(R.id.sample);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ViewGroup.LayoutParams ll = holder.sample.getLayoutParams();
			// Each cell is a square one third of the screen width, using integer division. For
			// example, a width of 1080 gives 360 x 360, and 1081 also gives 360.
			int scrWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
			ll.width = scrWidth / 3;
			ll.height =  ll.width;
			holder.sample.setLayoutParams(ll);
			String imgUrl = list.get(position).getSamllUrl();
			// The default image shows until the small_url image has loaded into the recycled view.
			holder.sample.setDefaultImageResId(R.drawable.default_product_item);
			holder.sample.setImageUrl(imgUrl, imageLoader);

			return convertView;
		}

	}

	/**
	 * Stored in each cell's tag so a recycled cell skips findViewById.
	 */
	static class ViewHolder {
		public NetworkImageView sample;
	}

}
