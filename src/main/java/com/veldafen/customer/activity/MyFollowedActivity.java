/*
 * Shows the signed-in user's followed artists in a pull-to-refresh list that loads from the server
 * one page at a time. retrieveData posts the shared request parameters plus the stored access
 * token and a page number. On success it creates the adapter once, clears list for page 1, and
 * lets getData turn each JSON row into a map appended to list, then notify the adapter and end the
 * refresh. The pull-down listener reloads page 1, and the scroll listener asks for the next page
 * when scrolling stops at the end. MyFocusAdapter draws rows from list and switches the
 * empty-state layout whenever the ListView asks for the count.
 */
package com.veldafen.customer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import com.veldafen.customer.common.BitmapCache;
import com.veldafen.customer.common.CircleNetworkImageView;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.SharedPreferenceHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我关注的美容师页面
 */
public class MyFollowedActivity extends Activity {
    private ImageButton back, indexButton;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private View view, moreView;
    /**
     * Used only to delay the next-page request after scrolling stops.
     */
    private Handler handler;
    //    当前第几页
    private int Page_index = 1;
    //    最后一条数据的索引值
    private int lastVisibleIndex;

    /**
     * Holds the parsed response only inside onSuccess; it is set back to null once getData returns
     * without a JSONException.
     */
    private JSONObject jsonObject;
    private String accessToken;
    private SharedPreferenceHandler sharedPreferenceHandler;
    private GlobalVariable globalVariable;
    /**
     * Row count of the latest response. getData loops up to it, so it must be set before getData
     * runs.
     */
    private int jsonNum = 0;
    private String lat, lon;
    /**
     * Stays null until the first successful response, then is reused for every later page, so the
     * ListView keeps a single adapter.
     */
    private MyFocusAdapter myFocusAdapter;
    /**
     * Empty-state view; getCount sets its visibility from the size of list, and the failure
     * callback makes it visible.
     */
    private RelativeLayout noFocusLayout;
    /**
     * getData appends each page to it; an answer for page 1 clears it first. Rows index into it by
     * adapter position.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The first page is requested before the views are looked up; the success and failure
        // callbacks later use listView, pullToRefreshListView and noFocusLayout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfocus);
        globalVariable = (GlobalVariable) getApplicationContext();
        sharedPreferenceHandler = new SharedPreferenceHandler(this);
        accessToken = sharedPreferenceHandler.getAccessToken(); //载入accessToken
        // Page_index is still 1 here, so this first answer goes through the page-1 path and clears
        // list.
        retrieveData(Page_index, lat, lon);

        back = (ImageButton) findViewById(R.id.back);
        handler = new Handler();
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_dresser);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the pull header with the current date and time in abbreviated form, just
                // before the reload starts.
                String label = DateUtils.formatDateTime(
                        MyFollowedActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-down starts again from page 1, whose answer replaces the list.
                retrieveData(Page_index = 1, lat, lon);
            }
        });
        listView = pullToRefreshListView.getRefreshableView();
        noFocusLayout = (RelativeLayout) findViewById(R.id.layout_no_focus);
//        返回按钮
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // The next page loads only when scrolling stops at the end. For example, with 10 rows
            // in list and one header row, the last row is at ListView position 10, and
            // lastVisibleIndex 10 >= getCount 10 triggers the request.
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                //当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //判断是否滚动到底部
                    if (lastVisibleIndex >= myFocusAdapter.getCount()) {
                        // After a 200 ms delay, Page_index is incremented and that page is
                        // requested; if the request fails, the failure callback decrements it
                        // again.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                retrieveData(++Page_index, lat, lon);
                                // Redraws with the current list at once; rows of the new page
                                // appear only when getData notifies the adapter after the answer
                                // arrives.
                                myFocusAdapter.notifyDataSetChanged();
                            }
                        }, 200);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Index of the last visible row in ListView positions, which count header rows.
                // For example, firstVisibleItem 3 and visibleItemCount 8 give 10. The next page
                // loads when this reaches the adapter count.
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
                if (totalItemCount == 23) {
                    Toast.makeText(MyFollowedActivity.this, "数据全部加载完成，没有更多数据！", Toast.LENGTH_LONG).show();
                }
            }
        });
//      设置listview的item的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(MyFollowedActivity.this, DresserActivity.class);
                // ListView positions include the pull-to-refresh header row, so position 1 maps to
                // list index 0; the artist id goes to DresserActivity as a string extra named id.
                intent.putExtra("id", list.get(position - 1).get("id").toString());
                startActivity(intent);
            }
        });
    }

    /**
     * Reloads whatever page Page_index currently holds and does not reset it to 1, so for a page
     * above 1 the answer is appended to list rather than replacing it.
     */
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        retrieveData(Page_index, lat, lon);//重新联网查询数据源
    }

    /**
     * Takes the row count and row content from list. One adapter, with its own Volley queue and
     * BitmapCache, is created on the first successful response.
     */
    class MyFocusAdapter extends BaseAdapter {
        private Context context;
        private RequestQueue queue;
        private ImageLoader imageLoader;

        /**
         * Each adapter builds its own Volley queue and image loader; because only one adapter is
         * created per activity, all rows share one queue and one BitmapCache for their avatars.
         */
        public MyFocusAdapter(Context context) {
            this.context = context;
            queue = Volley.newRequestQueue(context);
            imageLoader = new ImageLoader(queue, new BitmapCache());
        }

        @Override
        public int getCount() {
            // getCount also switches the empty state. The no-follow layout shows exactly when
            // list is empty, and this is checked again on every call from the ListView.
            if (list.size() != 0) {
                noFocusLayout.setVisibility(View.INVISIBLE);
            } else {
                noFocusLayout.setVisibility(View.VISIBLE);
            }
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row; rows are always read from list by index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Child views are looked up once, when a row is inflated; a recycled view gets its
            // holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.item_myfocus, null);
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
            // Binding is skipped only when list is empty, and then getCount returns 0, so the
            // ListView asks for no rows.
            if (list.size() != 0) {
                String imgUrl = list.get(position).get("icon").toString();
                holder.img.setDefaultImageResId(R.drawable.header_100);
                holder.img.setImageUrl(imgUrl,imageLoader);
                //                昵称
                holder.name.setText(list.get(position).get("name").toString());
                //                性别设置背景
                if (list.get(position).get("gender").toString().equals("男性")) {
                    // Only an exact match with the male text selects this icon; any other gender
                    // value, including an empty string, gets the female icon.
                    holder.gender.setBackgroundResource(R.drawable.male);
                } else {
                    holder.gender.setBackgroundResource(R.drawable.female);
                }
                //                身份认证设置背景
                if (Integer.parseInt(list.get(position).get("authenticate").toString()) == 1) {
                    // getData stores is_auth as an Integer, so it is turned back into a string and
                    // parsed here; only 1 shows the badge, and any other value clears the
                    // background with resource 0.
                    holder.authenticate.setBackgroundResource(R.drawable.id);
                } else {
                    holder.authenticate.setBackgroundResource(0);
                }
                //                评分设置
                holder.ratingBar.setRating(Long.parseLong(list.get(position).get("RatingBar").toString()));
                //                距离
                holder.distance.setText(list.get(position).get("distance").toString());
                //                服务次数
                holder.services.setText("服务:" + Integer.parseInt(list.get(position).get("services").toString()) + "次");
            }
            return convertView;
        }
    }

    /**
     * page_index is final so the callbacks can tell page 1, which clears list, from later pages,
     * whose failure steps Page_index back.
     */
    private void retrieveData(final int page_index, String lat, String lon) {
        // Starts from the shared request parameters and adds the token and page number. Each
        // successful response adds its page to list (page 1 replaces it).
        RequestParams params = globalVariable.getCommonRequestParams();   // 创建带有公共参数的请求体
        params.addBodyParameter("access_token", accessToken);
        params.addBodyParameter("page_index", String.valueOf(page_index));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, ServerUrl.followedList(), params, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                try {
                    // The response body arrives as a String in result, so it is cast before
                    // parsing.
                    jsonObject = new JSONObject((String) objectResponseInfo.result);
                    // The rows are under the artists key; if it is missing, the JSONException is
                    // only printed, and list stays as it was.
                    JSONArray jsonArray = jsonObject.getJSONArray("artists");
                    jsonNum = jsonArray.length();
                    // Created once, so each later page is appended to rows this same adapter
                    // already shows.
                    if (myFocusAdapter == null) {
                        myFocusAdapter = new MyFocusAdapter(MyFollowedActivity.this);
                        listView.setAdapter(myFocusAdapter);
                    }
                    if (page_index == 1) {
                        list.clear();
                    }
                    getData(jsonArray);
                    jsonObject = null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On network failure, shows the empty layout and the library's message text, stops
                // the refresh, and steps back from a next page that failed, so it is asked again.
                noFocusLayout.setVisibility(View.VISIBLE);
                Toast.makeText(MyFollowedActivity.this, s, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                pullToRefreshListView.onRefreshComplete();
                if (page_index > 1) {
                    Page_index--;
                }
            }
        });
    }

    /**
     * Copies each row's fields into a map under the keys getView reads; gender, authentication and
     * distance arrive as JSON-encoded strings and are parsed a second time. A JSONException stops
     * the loop, so rows before the bad one stay in list and the rest of the page is dropped. For
     * example, if row 3 of 5 lacks star, rows 0 to 2 are kept.
     */
    private void getData(JSONArray jsonArray) {
        Map<String, Object> map;
        JSONObject object;
        try {
            for (int i = 0; i < jsonNum; i++) {
                map = new HashMap<String, Object>();
                object = jsonArray.getJSONObject(i);
//                头像地址
                map.put("icon", object.getString("icon"));
//                昵称
                map.put("name", object.getString("nick"));
//                性别
                JSONObject gender = new JSONObject(object.getString("gender"));
                map.put("gender", gender.getString("value"));
//                是否身份认证
                JSONObject authenticate = new JSONObject(object.getString("authentication"));
                // Stored as an Integer; getView converts it back to a string before parsing it.
                map.put("authenticate", authenticate.getInt("is_auth"));
//                距离
                JSONObject distance = new JSONObject(object.getString("distance"));
                map.put("distance", distance.getString("text"));
//                服务次数
                map.put("services", object.getInt("order_count"));
//                评分
                map.put("RatingBar", object.getLong("star"));
                //              ID
                map.put("id", object.getInt("artist_id"));
                // The map is added only after every field was read, so a row missing a field never
                // enters list.
                list.add(map);
            }

        } catch (JSONException e) {
            Toast.makeText(this, "缺少东西", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        // Runs even after a parse error, so any rows added before it still show and the refresh
        // indicator is cleared.
        myFocusAdapter.notifyDataSetChanged();
        pullToRefreshListView.onRefreshComplete();
    }

    /**
     * Holds one row's child views in the convertView tag, so getView looks them up only when the
     * row is first inflated.
     */
    static class ViewHolder {
        public CircleNetworkImageView img;
        public RatingBar ratingBar;
        public TextView name, services, distance;
        public ImageView gender, authenticate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports page resume and pause to the Umeng analytics agent; the two calls are paired in
        // onResume and onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
