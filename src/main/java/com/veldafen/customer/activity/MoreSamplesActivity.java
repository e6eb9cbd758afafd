/*
 * Shows a paged grid of one account's sample images, with pull-to-refresh at both ends.
 * retrieveData posts the account id and page index; page 1 replaces the shared list, other pages
 * append to it, and nextPage moves on only when a page returns items. The adapter draws small
 * images from that same list. Tapping an item hands the whole list and the tapped position to
 * SamplesActivity.
 */
package com.veldafen.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldafen.customer.R;
import com.veldafen.customer.common.BitmapCache;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.SampleListParcelable;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某账号("id")的全部作品：下拉重取第1页，上拉追加下一页；点作品打开SamplesActivity
 */
public class MoreSamplesActivity extends Activity {

	private PullToRefreshGridView gridView;
	/**
	 * Shared by the adapter, the click handler and retrieveData; changed only in the response
	 * callback.
	 */
	private ArrayList<SampleListParcelable> list = new ArrayList<SampleListParcelable>();
	private SamplesAdapter adapter;
	private ImageLoader imageLoader;
	private int id;
	/** 上拉时要取的页 */
	private int nextPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_samples);
		getActionBar().hide();
		// Defaults to 0 when the extra is absent, and 0 is then sent as the account id.
		id = getIntent().getIntExtra("id", 0);
		imageLoader = new ImageLoader(Volley.newRequestQueue(this), new BitmapCache());
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridView = (PullToRefreshGridView) findViewById(R.id.grid_more_samples);
		// BOTH turns on both directions: pulling down fetches page 1 again, pulling up fetches
		// nextPage.
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				retrieveData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Example: after pages 1 and 2 have returned items, nextPage is 3; if page 3 is
				// empty, a toast appears and nextPage stays 3, so the next pull-up asks for page 3
				// again.
				retrieveData(nextPage);
			}
		});
		adapter = new SamplesAdapter();
		gridView.getRefreshableView().setAdapter(adapter);
		gridView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
				Intent intent = new Intent(MoreSamplesActivity.this, SamplesActivity.class);
				Bundle bundle = new Bundle();
				// The whole list is passed, and the tapped position goes under the "id" key rather
				// than an account id.
				bundle.putParcelableArrayList("list", list);
				intent.putExtras(bundle);
				intent.putExtra("id", position);
				startActivity(intent);
			}
		});
		retrieveData(1);
	}

	private void retrieveData(final int page) {
		RequestParams params = ((GlobalVariable) getApplicationContext()).getCommonRequestParams();
		params.addBodyParameter("account_id", String.valueOf(id));
		params.addBodyParameter("page_index", String.valueOf(page));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ServerUrl.dressGalleries(), params, new RequestCallBack<Object>() {
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				try {
					JSONArray galleries = new JSONObject((String) responseInfo.result).getJSONArray("galleries");
					// Clearing waits until the galleries array has been read, so a network failure
					// or an unreadable reply leaves the old items on screen.
					if (page == 1)
						list.clear();
					for (int i = 0; i < galleries.length(); i++) {
						JSONObject gallery = galleries.getJSONObject(i);
						SampleListParcelable sample = new SampleListParcelable();
						// Each item needs pic.small_url, pic.big_url, category_name and remark; a
						// missing one stops the loop, but items already added stay in the list.
						sample.setSamllUrl(gallery.getJSONObject("pic").getString("small_url"));
						sample.setBigUrl(gallery.getJSONObject("pic").getString("big_url"));
						sample.setCategoryName(gallery.getString("category_name"));
						sample.setRemark(gallery.getString("remark"));
						list.add(sample);
					}
					if (galleries.length() == 0)
						ToastUtil.show(MoreSamplesActivity.this, "没有更多了");
					else
						nextPage = page + 1;
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Called on both the success and the failure path, so the refresh indicator always
				// stops.
				gridView.onRefreshComplete();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.show(MoreSamplesActivity.this, "网络问题");
				gridView.onRefreshComplete();
			}
		});
	}

	class SamplesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id, since the items carry no id of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused; a new one is inflated only when none is given.
			if (convertView == null)
				convertView = LayoutInflater.from(MoreSamplesActivity.this).inflate(R.layout.item_samples, parent, false);
			NetworkImageView sample = (NetworkImageView) convertView.findViewById(R.id.sample);
			// The default image shows while the sample URL is loading.
			sample.setDefaultImageResId(R.drawable.default_product_item);
			sample.setImageUrl(list.get(position).getSamllUrl(), imageLoader);
			return convertView;
		}
	}
}
