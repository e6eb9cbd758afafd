/*
 * Offers a live search screen: each edit of the input box calls query, which either refills the
 * list with saved history (when the text is empty) or posts the keyword to the smart-search URL
 * and fills queryResults from the JSON reply. queryResults is the one list shared by the adapter,
 * the query callbacks and the item click handler, so whoever changes it must then call
 * notifyDataSetChanged. Tapping a beauty, dresser or product row saves it through
 * FreeSrchHistoryPerference into private shared preferences and opens the matching screen; tapping
 * any other row copies its title back into the input, which starts a new query. onCreate must run
 * loadData before loadHistoryData, since the list, adapter and history store are built there.
 */
package com.veldafen.customer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldafen.customer.R;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.component.SrchResultItem;
import com.veldafen.customer.poji.SearchResult;
import com.veldafen.customer.poji.SearchResultItemPoji;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class FreeSearchActivity extends Activity {
	private ListView srchResults;
	private EditText input;
	private ImageView backBtn;
	private GlobalVariable globalVariable;
	/**
	 * Rows currently listed, either saved history or server results; the adapter and the click
	 * listener both read it by position.
	 */
	private ArrayList<QueryResult> queryResults;
	private SearchAdapter adpter;
	/*显示历史输入*/
	private RelativeLayout historyTips;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		getActionBar().hide();
		findViews();
		setListeners();
		loadData();
		loadHistoryData();
	}
	
	/**
	 * Appends the saved history rows to queryResults and shows the history header; with no history
	 * the header is hidden and the list is left as it was. Callers clear queryResults first, as
	 * query does, or rows would be doubled.
	 */
	private void loadHistoryData(){
		List<QueryResult> historylist = getHistoryData();
		if(historylist.size() > 0){
			historyTips.setVisibility(View.VISIBLE);
		    for(QueryResult queryResult : historylist){
		    	queryResults.add(queryResult);
		    }
			adpter.notifyDataSetChanged();
		}else{
			historyTips.setVisibility(View.GONE);
		}
	}
	
	private void loadData(){
		// The adapter is set before queryResults exists; this works because getCount treats a null
		// list as zero rows until the list is created below.
		adpter = new SearchAdapter();
		srchResults.setAdapter(adpter);
		globalVariable = (GlobalVariable)this.getApplication();
		queryResults = new ArrayList<QueryResult>();
		freeSrchSharePerference = new FreeSrchHistoryPerference(this);
	}
	
	private void findViews(){
		input = (EditText)findViewById(R.id.actionbar_input_edit_text);
		backBtn = (ImageView)findViewById(R.id.back_btn);
		historyTips = (RelativeLayout)findViewById(R.id.historytips);
		srchResults = (ListView)findViewById(R.id.list_container);
	}
	
	/**
	 * Runs on every text change. The list is emptied at once so stale rows never stay under new
	 * text; an empty keyword brings back history, and any other keyword hides the header and is
	 * posted with the common request parameters.
	 */
	private void query(final String keyword){
		queryResults.clear();
		adpter.notifyDataSetChanged();
		if(keyword.equals("")){
			loadHistoryData();
		}else{
			historyTips.setVisibility(View.GONE);			
			RequestParams params = globalVariable.getCommonRequestParams();
			params.addBodyParameter("keyword", keyword);
			HttpUtils httpUtils = new HttpUtils();
			// The reply for the keyword still in the box replaces queryResults; replies for
			// keywords typed before it are dropped.
			httpUtils.send(HttpRequest.HttpMethod.POST, ServerUrl.smartSearch(), params, new RequestCallBack<Object>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// A failed request only shows a toast with the error text; the list stays
					// empty since query cleared it.
					Toast.makeText(getApplicationContext(), "网络问题 " + arg1, 1000).show();
				}

				@Override
				public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
						if(!keyword.equals(input.getText().toString())){
							return;
						}
						// Cleared again because more than one reply can match the current text,
						// e.g. typing "a", "ab", then deleting back to "a" sends "a" twice, and
						// the second matching reply must replace the first rather than add to it.
						queryResults.clear();
						Gson gson = new Gson();
						SearchResult poji = gson.fromJson((String)objectResponseInfo.result, SearchResult.class);
						Log.i("data", "result " + poji.getResult());
						// A missing results array leaves the list empty; each item's refer type is
						// mapped through the QueryResult constructor.
						SearchResultItemPoji[] SearchResultItems = poji.getResults();
						if(SearchResultItems != null) {
							for (SearchResultItemPoji item : SearchResultItems) {
								queryResults.add(new QueryResult(item.getRefer_type(), item.getRefer_id(), item.getText()));
							}
						}
						adpter.notifyDataSetChanged();
				}
			});
		}
	}
	
	private void setListeners(){
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				query(s.toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FreeSearchActivity.this.finish();
			}
		});
		
		srchResults.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row at the tapped position decides the action; the first three types also
				// record that row in history before opening their screen.
				QueryResult queryResult = queryResults.get(position);
				Intent intent = new Intent();
				switch(queryResult.type){
				case QueryResult.SRCH_BEAUTY_TYPE:
					freeSrchSharePerference.addKeywords(queryResults.get(position));
					intent = new Intent();
					intent.putExtra("category_id", queryResult.referId + "");
					// The location extra is added only when the application already holds a point.
					if(((GlobalVariable)getApplicationContext()).getLatLonPoint() != null){
						intent.putExtra("point", ((GlobalVariable)getApplicationContext()).getLatLonPoint());
					}
					intent.setClass(FreeSearchActivity.this, ArtistsListActivity.class);
					startActivity(intent);
					break;
				case QueryResult.SRCH_DRESSER_TYPE:
					freeSrchSharePerference.addKeywords(queryResults.get(position));
					intent = new Intent();
					intent.setClass(FreeSearchActivity.this, DresserActivity.class);
					intent.putExtra("id", queryResult.referId+"");
					startActivity(intent);
					break;
				case QueryResult.SRCH_PRODUCTION_TYPE:
					freeSrchSharePerference.addKeywords(queryResults.get(position));
					intent = new Intent();
					intent.setClass(FreeSearchActivity.this, ProductActivity.class);
					// ProductActivity gets the id as an int extra, while the artist list and
					// dresser screens get it as a String.
					intent.putExtra("id", queryResult.referId);
					startActivity(intent);
					break;
				case QueryResult.SRCH_HISTORY_TYPE:
				  // Setting the text fires the text watcher, so this starts a search for the
				  // title; the cursor is then moved to the end.
				  input.setText(queryResult.title);
				  input.setSelection(input.getText().length());
				   break;
				}
			}
			
		});
	}
	
	/**
	 * One list row: a display title, the id of the thing it points to, and a type that picks what
	 * a tap does.
	 */
	public static class QueryResult{
		public static final int SRCH_BEAUTY_TYPE = 1;
		public static final int SRCH_DRESSER_TYPE = 2;
		public static final int SRCH_PRODUCTION_TYPE = 3;
		public static final int SRCH_HISTORY_TYPE = 10;
		public String title;
		public int referId;
		public int type;
		public QueryResult(int type, int refer_id, String text){
			title = text;
			referId = refer_id;
			// Types 1 to 3 are kept; any other value becomes SRCH_HISTORY_TYPE, e.g. a server
			// refer type of 4 gives 10, so tapping that row only fills the input.
			switch(type){
			case 1:
				this.type = QueryResult.SRCH_BEAUTY_TYPE;
				break;
			case 2:
				this.type = QueryResult.SRCH_DRESSER_TYPE;
				break;
			case 3:
				this.type = QueryResult.SRCH_PRODUCTION_TYPE;
				break;
			default:
				this.type =QueryResult. SRCH_HISTORY_TYPE; 
			}
		}
	}
	
	class SearchAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return queryResults != null ? queryResults.size() : 0;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = new SrchResultItem(FreeSearchActivity.this, queryResults.get(position));
			}else{
				((SrchResultItem)convertView).setQueryResult(queryResults.get(position));
			}
			return convertView;
		}
		
	};
	
	
	private FreeSrchHistoryPerference freeSrchSharePerference;
	/**
	 * Stores picked results as a flat list in the private "freesrch" preferences file, one
	 * title/type/referId key trio per index plus Status_size for the count.
	 */
	private class FreeSrchHistoryPerference{
		private Context context;
		private SharedPreferences sharedPreferences;
		private String keyword = "freesrch";
		private final int MAX_COUNT = 5;
		
		public FreeSrchHistoryPerference(Context context){
			this.context = context;
		}
		
		/**
		 * When more than MAX_COUNT rows are stored, returns the last five, newest first, e.g.
		 * seven stored rows give indices 6, 5, 4, 3, 2; with five or fewer the stored order,
		 * oldest first, is returned unchanged.
		 */
		public List<QueryResult> getKeywords(){
			List<QueryResult> list = loadArray(); 
			
			if(list.size() > MAX_COUNT){
				List<QueryResult> temp = new ArrayList<QueryResult>();
				for(int i = 1; i <= MAX_COUNT; i ++){
					temp.add(list.get(list.size() - i));
				}	
				list = temp;
			}
			return list;
		}

		/**
		 * Writes entry i under "title" + i, "type" + i and "referId" + i; commit writes
		 * synchronously and its success is returned.
		 */
		public boolean saveArray(List<QueryResult> queryResults) {
			sharedPreferences = context.getSharedPreferences(keyword, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("Status_size", queryResults.size()); /* 先将队列大小存入对应的key值中*/
			for (int i = 0; i < queryResults.size(); i++) {
				editor.remove("title" + i);/* 移除掉原先的title*/
				editor.remove("type" + i);/* 移除掉原先的type*/
				editor.remove("referId" + i);/* 移除掉原先的referId*/
				editor.putString("title" + i, queryResults.get(i).title);
				editor.putInt("type" + i, queryResults.get(i).type);
				editor.putInt("referId" + i, queryResults.get(i).referId);
		   }
		 	return editor.commit();
		}
		 		 
		public List<QueryResult> loadArray() {
			 List<QueryResult> list = new ArrayList<QueryResult>();
			 sharedPreferences= context.getSharedPreferences(keyword, Context.MODE_PRIVATE);
		 			 
			 // A missing count reads as 0, so a new file gives an empty list; missing keys fall
			 // back to an empty title, the history type and id 0.
			 int size = sharedPreferences.getInt("Status_size", 0);
		 			 
			 for(int i = 0; i < size; i++){
				 String title = sharedPreferences.getString("title" + i, "");
				 int type = sharedPreferences.getInt("type" + i, QueryResult.SRCH_HISTORY_TYPE);
				 int refer_id = sharedPreferences.getInt("referId" + i, 0);  
				 list.add(new QueryResult(type, refer_id, title));
			 }
			 return list;
		}
		
		/**
		 * Rewrites the whole stored list with the new row appended; a row picked twice is stored
		 * twice, and the stored list keeps every entry, since only getKeywords trims to five.
		 */
		public void addKeywords(QueryResult queryResult){
			List<QueryResult> list = loadArray();
			list.add(queryResult);
			clearData();
			saveArray(list);
		}
		
		/**
		 * Removes every key in the file, so no index from an older, longer list can survive the
		 * following saveArray.
		 */
		public void clearData(){
			sharedPreferences= context.getSharedPreferences(keyword, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.clear();
			editor.commit();
		}
		
	}
	
	/**
	 * Copies the trimmed history into a fresh list; getKeywords reads the preferences once for the
	 * null check and again for the loop.
	 */
	private List<QueryResult> getHistoryData(){
		List<QueryResult> list = new ArrayList<QueryResult>();
		if(freeSrchSharePerference.getKeywords() != null){
			for(QueryResult queryResult : freeSrchSharePerference.getKeywords()){
				list.add(queryResult);
			}
		}
		return list;
	}
	
}
