/*
 * Shows a paged list of articles in a pull-to-refresh list and opens the tapped article in
 * CustomWebViewActivity. retrieveList posts a JSON request for one page. On success, getData puts
 * the returned articles into mList and notifies MyArticleAdapter, which builds or rebinds
 * DiyArticleListItem rows from mList. Pulling down and onResume reload page 1 and replace the
 * list, while pulling up requests the next page and appends it. Page_index is shared by the
 * refresh callbacks, the click handler and the request callbacks, and an append that fails lowers
 * it again.
 */
package com.veldafen.customer.activity;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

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
import com.veldafen.customer.component.DiyArticleListItem;
import com.veldafen.customer.poji.diy.rep.RepArticlesGetPoji;
import com.veldafen.customer.poji.diy.rep.Rep_Item_ArticlesPoji;
import com.veldafen.customer.poji.diy.req.ReqArticlesGetPoji;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class DoItYourselfActivity extends ActivityNetBase {
	private PullToRefreshListView		listViewArticle;
	private MyArticleAdapter adpter;
	private ImageButton backBtn;
	/**
	 * Rows shown by the adapter. A reload swaps in a new list instead of clearing this one, and
	 * the adapter reads this field on every call, so it sees the swap.
	 */
	private List<Rep_Item_ArticlesPoji>	mList = new ArrayList<Rep_Item_ArticlesPoji>();
	/**
	 * Last page requested. It starts at 1, and pull-down and onResume set it back to 1. Example:
	 * with pages 1 to 3 shown, pulling up requests page 4, and if that request fails or is
	 * rejected the value returns to 3.
	 */
	private int Page_index = 1;
	

	@Override
	public void initOnCreate() {
		setContentView(R.layout.activity_doityourself);
		listViewArticle = (PullToRefreshListView) findViewById(R.id.list_view_article);
		backBtn = (ImageButton)findViewById(R.id.back);
		// BOTH enables pulling down and pulling up, so both callbacks of the listener below can
		// fire.
		listViewArticle.setMode(PullToRefreshBase.Mode.BOTH);
		ListView listView = listViewArticle.getRefreshableView();
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// OnRefreshListener2 reports pull-down and pull-up separately, which lets them choose
		// between reload and append.
		listViewArticle.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The current date and time, abbreviated, becomes the last-updated label of the
				// loading header.
				String label = DateUtils.formatDateTime(DoItYourselfActivity.this,System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Reset before the request so that page 1 replaces the list rather than being
				// appended to it.
				Page_index = 1;
				try {
					retrieveList(Page_index,true);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(DoItYourselfActivity.this,System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils .FORMAT_SHOW_DATE |  DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				try {
					// Pre-increment so that the next page is requested (lowered again if the
					// request fails). With isclear false its items are appended after those
					// already shown.
					retrieveList(++Page_index,false);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// position is shifted by one because of the pull-to-refresh header
				Intent intent = new Intent(DoItYourselfActivity.this,CustomWebViewActivity.class);
				intent.putExtra("url", mList.get(position - 1).getUrl());
				intent.putExtra("actionbar", true);
				intent.putExtra("articleId", mList.get(position - 1).getArticle_id());
				intent.putExtra("shareCount", mList.get(position - 1).getShared());
				intent.putExtra("coverimgurl", mList.get(position - 1).getCover_img());
				// isshare is true only when is_upvoted equals 1.
				intent.putExtra("isshare", mList.get(position - 1).getIs_upvoted()==1?true:false);
				// Passes the last page requested, not the page that holds the tapped row.
				intent.putExtra("pageindex", Page_index);
				startActivity(intent);
			}
		});
		adpter = new MyArticleAdapter();
		listView.setAdapter(adpter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Reloads from the first page with isclear true, so paging goes on from there.
			Page_index = 1;
			retrieveList(Page_index, true);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void netOkAndRequestOnCreate() {
		try {
			// Loads whatever page Page_index holds, with isclear true, so the list is replaced.
			retrieveList(Page_index, true);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void netOkAndRequestOnResume() {
		super.netOkAndRequestOnResume();
	}

	class MyArticleAdapter extends BaseAdapter{

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the click handler indexes mList by position and ignores
			// the id.
			return 0;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// A new row receives all its values through the constructor. A reused row is cast to
			// DiyArticleListItem and updated through setters with the same title, date, cover,
			// author icon, upvote count, share count and author nick.
			if(convertView == null)
			{
				Rep_Item_ArticlesPoji poji = mList.get(pos);
				convertView = new DiyArticleListItem(DoItYourselfActivity.this, poji.getTitle(), poji.getCreated(), poji.getCover_img(), poji.getAuthor().getIcon(), poji.getUpvoted(), poji.getShared(),poji.getAuthor().getNick());
			}else{
				Rep_Item_ArticlesPoji poji = mList.get(pos);
				((DiyArticleListItem)convertView).setTitle(poji.getTitle());
				((DiyArticleListItem)convertView).setDate(poji.getCreated());
				((DiyArticleListItem)convertView).setArticleCover(poji.getCover_img());
				((DiyArticleListItem)convertView).setPortraiturl(poji.getAuthor().getIcon());
				((DiyArticleListItem)convertView).setSharetimes(poji.getShared());
				((DiyArticleListItem)convertView).setWriterName(poji.getAuthor().getNick());
				((DiyArticleListItem)convertView).setPriseCount(poji.getUpvoted());
			}
			return convertView;
		}
		
	}
	@Override
	public int getNoNetworkLayoutId() {
		return R.id.replace;
	}

	private void retrieveList(int page_index,final boolean isclear) throws UnsupportedEncodingException
	{
		ReqArticlesGetPoji reqArticlesGetPoji = new ReqArticlesGetPoji();
		// The application context is cast to GlobalVariable, which fills the common request fields
		// before the page-specific ones are set.
		GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
		globalVariable.setCommonRequestParamsPoji(reqArticlesGetPoji);
		// Category 0 is always requested.
		reqArticlesGetPoji.setCategory_id(0);
		reqArticlesGetPoji.setPage_index(page_index);
		RequestParams params = new RequestParams();
		params.setContentType("application/json");
		String temp = reqArticlesGetPoji.toJson();
		StringEntity s=null;
		// This StringEntity constructor is what can throw UnsupportedEncodingException, which is
		// why every caller catches it.
		s = new StringEntity(temp);
		params.setBodyEntity(s);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				ServerUrl.articlesGet(), params,
				new RequestCallBack<Object>() {
					@Override
					public void onSuccess(
							ResponseInfo<Object> objectResponseInfo) {
						Gson gson = new Gson();
						// The raw result is cast to String and mapped by Gson into
						// RepArticlesGetPoji.
						RepArticlesGetPoji rep = gson.fromJson((String)objectResponseInfo.result, RepArticlesGetPoji.class);
						// Only result 1 is treated as success; any other value shows the server's
						// message, stops the spinner and leaves the list as it was.
						if(rep.getResult() == 1)
						{
							getData(rep.getArticles(), isclear);
						}else
						{
							ToastUtil.show(DoItYourselfActivity.this, rep.getMessage());
							listViewArticle.onRefreshComplete();
							// Only an append lowers the page counter, because a reload has already
							// set it to 1.
							if(!isclear)
							{
								Page_index--;
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A fixed toast text is shown for any transport failure, and the spinner
						// is stopped.
						ToastUtil.show(DoItYourselfActivity.this, "网络问题");
						listViewArticle.onRefreshComplete();
						if(!isclear)
						{
							Page_index--;
						}
					}
				});

	}
	private void getData(ArrayList<Rep_Item_ArticlesPoji> articles,boolean isclear)
	{
		// A reload builds a fresh list, so rows from earlier pages are dropped.
		if(isclear)
		{
			mList = new ArrayList<Rep_Item_ArticlesPoji>();
		}
		for (Rep_Item_ArticlesPoji poji:articles)
		{
			mList.add(poji);
		}
		// Notifying first lets the rows redraw before the refresh spinner is dismissed.
		adpter.notifyDataSetChanged();
		listViewArticle.onRefreshComplete();
	}
}
