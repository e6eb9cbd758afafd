/*
 * Shows the user's favorites in a pull-to-refresh list that loads one page at a time from the
 * server. onResume and pull-down both reset Page_index to 1 and ask retrieveList to replace the
 * list, while pull-up raises Page_index and asks for the new items to be appended. retrieveList
 * posts a JSON request and hands a good reply to getData, which fills mList, toggles the
 * empty-state view and ends the refresh animation. MyArticleAdapter reads mList directly for every
 * row, so Page_index and mList are the state all these paths share.
 */
package com.veldafen.customer.activity;

import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldafen.customer.R;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.component.FavorItemView;
import com.veldafen.customer.poji.favor.rep.RepUserFavorGetPoji;
import com.veldafen.customer.poji.favor.rep.Rep_Item_User_FavorPoji;
import com.veldafen.customer.poji.favor.req.ReqUserFavorGetPoji;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**收藏列表界面*/
public class FavorListActivity extends ActivityNetBase {

	private ImageButton backBtn;
	private ProgressBar progressBar;
	private PullToRefreshListView pulltorefreshFavorList;
	private MyArticleAdapter adpter;
	/**没有收藏时的提示视图*/
	private RelativeLayout layoutNoFavor;
	/**收藏列表*/
	private List<Rep_Item_User_FavorPoji> mList = new ArrayList<Rep_Item_User_FavorPoji>();
	/**请求列表时的页数*/
	private int Page_index = 1;

	@Override
	public void initOnCreate() {
		setContentView(R.layout.activity_favorlist);
		getActionBar().hide();
		findViews();
		setListeners();
	}

	@Override
	public void netOkAndRequestOnCreate() {}

	@Override
	public int getNoNetworkLayoutId() {
		return 0;
	}

	@Override
	protected void onResume() {
		// Reloads on every return to this screen with isclear true, from the first page.
		super.onResume();
		try {
			Page_index = 1;
			retrieveList(Page_index,true);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}



	private void findViews() {
		backBtn = (ImageButton)findViewById(R.id.back);

		pulltorefreshFavorList = (PullToRefreshListView)findViewById(R.id.list_view_article);

		layoutNoFavor = (RelativeLayout)findViewById(R.id.layout_no_favor);
		
		progressBar = (ProgressBar)findViewById(R.id.progress_bar);

		// BOTH enables pull-down and pull-up, which drive the two callbacks of the listener below.
		pulltorefreshFavorList.setMode(PullToRefreshBase.Mode.BOTH);
		ListView listView  = pulltorefreshFavorList.getRefreshableView();
		//上拉或者下拉监听器
		pulltorefreshFavorList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(FavorListActivity.this,System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				Page_index = 1;
				try {
					retrieveList(Page_index,true);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(FavorListActivity.this,System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				try {
					// Pre-increment: the page is raised before the request is sent and lowered
					// again if the request fails. After page 1, the first pull-up asks for page
					// 2.
					retrieveList(++Page_index,false);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i,long l) {
			}});
		adpter=new MyArticleAdapter();
		listView.setAdapter(adpter);
	}

	/**
	 * 按分页请求收藏列表 
	 * 
	 * @param page_index
	 * @param isclear   true为下拉刷新；false为上拉加载更多
	 * @throws UnsupportedEncodingException 
	 */
	private void retrieveList(int page_index, final boolean isclear) throws UnsupportedEncodingException{

		ReqUserFavorGetPoji reqUserFavorGetPoji = new ReqUserFavorGetPoji();
		GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
		// Fills the shared request fields into the request object before the page-specific fields
		// are set.
		globalVariable.setCommonRequestParamsPoji(reqUserFavorGetPoji);
		reqUserFavorGetPoji.setRefer_type(1);
		// refer_type is fixed at 1, and page_index is whichever page the caller passes.
		reqUserFavorGetPoji.setPage_index(page_index);
		RequestParams params = new RequestParams();
		// The body goes out as a JSON string entity, not as form fields; constructing the
		// StringEntity is what can throw UnsupportedEncodingException, which is why this method
		// declares it.
		params.setContentType("application/json");
		String json_req =reqUserFavorGetPoji.toJson();
		params.setBodyEntity(new StringEntity(json_req));
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,ServerUrl.getUrlFavorList(), params, new RequestCallBack<Object>() {
			@Override
			public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
				// The progress bar is hidden on both success and failure.
				progressBar.setVisibility(View.INVISIBLE);
				Gson gson = new Gson();
				RepUserFavorGetPoji rep= gson.fromJson((String) objectResponseInfo.result, RepUserFavorGetPoji.class);
				// Result 1 passes the favors to getData. Other results show the server message,
				// stop the refresh animation and, for load-more, undo the page increment; for
				// example, a failed request for page 3 sets Page_index back to 2, so the next
				// pull-up asks for page 3 again.
				if (rep.getResult() == 1) {
					getData(rep.getFavors(),isclear);
				} else {
					ToastUtil.show(FavorListActivity.this, rep.getMessage());
					pulltorefreshFavorList.onRefreshComplete();
					if (!isclear) {
						Page_index--;
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.show(FavorListActivity.this, "网络问题");
				progressBar.setVisibility(View.INVISIBLE);
				pulltorefreshFavorList.onRefreshComplete();
				if (!isclear) {
					Page_index--;
				}
			}
		});
	}

	/**
	 * 获取数据
	 * 
	 * @param articles
	 * @param isclear   true为下拉刷新；false为上拉加载更多
	 */
	private void getData(ArrayList<Rep_Item_User_FavorPoji> articles,boolean isclear){
		if (isclear) {
			// A new list replaces the old one instead of clearing it, and the adapter reads the
			// mList field each time, so it sees the new list. Example: page 1 with 10 favors, then
			// page 2 with 5, gives 15 rows; a pull-down then leaves only the new page-1 items.
			mList= new ArrayList<Rep_Item_User_FavorPoji>();
		}
		Iterator<Rep_Item_User_FavorPoji> iterator = articles.iterator();
		while(iterator.hasNext()){
			Rep_Item_User_FavorPoji article = iterator.next();
			mList.add(article);
		}
		// The empty-state view depends on the whole list, so a load-more page with no items keeps
		// it hidden while earlier pages still have rows.
		layoutNoFavor.setVisibility(mList.size()==0 ? View.VISIBLE : View.INVISIBLE);	//没有收藏时的提示视图
		adpter.notifyDataSetChanged();
		pulltorefreshFavorList.onRefreshComplete();
	}

	private void setListeners(){
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	class MyArticleAdapter extends BaseAdapter{
		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}
		@Override
		public int getCount() {
			return mList.size();
		}
		@Override
		public View getView(int pos, View v, ViewGroup arg2) {	
			// New rows build a FavorItemView. Recycled rows are cast to FavorItemView, which holds
			// because this adapter creates every row view, and they are refreshed through
			// updateData.
			if (v == null) {
				Rep_Item_User_FavorPoji poji = mList.get(pos);
				v = new FavorItemView(FavorListActivity.this, poji);
			} else {
				Rep_Item_User_FavorPoji poji = mList.get(pos);
				((FavorItemView) v).updateData(poji);
			}
			return v;
		}
	}
}
