/*
 * Lists artists near a location passed in the "lat" and "lon" extras and opens DresserActivity for
 * the tapped one. retrieveData posts form parameters. onSuccess reads the "artists" array, records
 * its length in jsonNum and shows an empty panel when it is zero. getData then turns each artist
 * into a map and sets jsonNum to the number of rows built. DresserAdapter sizes the list from
 * jsonNum, binds each row from list through a ViewHolder, and loads avatars with a Volley
 * ImageLoader. Pull-to-refresh and the no-network retry button rerun the same request, and the
 * network check made in setupView decides whether the no-network panel starts visible.
 */
package com.veldafen.customer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import com.veldafen.customer.common.BitmapCache;
import com.veldafen.customer.common.CircleNetworkImageView;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.WifiChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity loads its data in onCreate and again on pull or retry.
 */
public class DresserListActivity extends Activity {

    private ListView listView;
    private ImageButton indexButton;
    /**
     * One map per artist, keyed by the names the adapter reads. getData replaces the whole list on
     * each response.
     */
    private List<Map<String, Object>> list;
    /**
     * Holds the parsed response only while onSuccess reads it, and is set to null afterwards.
     */
    private JSONObject jsonObject;
    private LinearLayout noWifiLayout;
    private LinearLayout noDresserLayout;
    private Button relocateBtn;
    private Button relocateBtnNoWifi;
    private ImageButton closeBtnForNoDresser;
    private WifiChecker wifiChecker;
    /**
     * Item count from the last response, then the count of rows getData parsed from it. The
     * adapter's getCount returns this value.
     */
    private int jsonNum = 0;
    private ProgressBar progressBar;
    private ProgressBar progressBar1;
    private GlobalVariable globalVariable;
    private DresserAdapter dresserAdapter;
    /**
     * Never assigned in this class, so it keeps its default of 0 and every request sends
     * page_index 0.
     */
    private int pageIndex;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Copied from the launching intent's extras and sent unchanged with every request.
     */
    private String lon,lat;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dresser_list);
        Intent intentFromHomePage = getIntent();
        lat = intentFromHomePage.getExtras().getString("lat");
        lon = intentFromHomePage.getExtras().getString("lon");
        globalVariable = (GlobalVariable) getApplicationContext();
        retrieveData(pageIndex, lat, lon);
        setupView();
        indexButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Requests again only when isOpenNetwork reports a connection; otherwise the panel stays
        // visible and nothing is sent.
        relocateBtnNoWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WifiChecker.isOpenNetwork(DresserListActivity.this)){
                    noWifiLayout.setVisibility(View.INVISIBLE);
                    retrieveData(pageIndex, lat, lon);
                }
            }
        });
        // Hides the empty panel and closes the activity, returning to the previous screen.
        relocateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noDresserLayout.setVisibility(View.INVISIBLE);
                finish();
            }
        });
        closeBtnForNoDresser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noDresserLayout.setVisibility(View.INVISIBLE);
            }
        });

        // A single refresh listener reruns the same request, and getData then replaces the rows.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(DresserListActivity.this,System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                retrieveData(pageIndex, lat, lon);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is shifted by one because of the pull-to-refresh header
                Intent showDresserIntent = new Intent(
                        DresserListActivity.this, DresserActivity.class);
                // The id is stored as an Integer in the map and is sent as its string form.
                showDresserIntent.putExtra("id",
                        list.get(position - 1).get("id").toString());
                startActivity(showDresserIntent);
            }
        });
    }

    private void setupView(){
        indexButton = (ImageButton)findViewById(R.id.btn_index);
        progressBar1 = (ProgressBar)findViewById(R.id.progress_bar);
        // The spinner stays visible until the first response, and both the success and failure
        // paths hide it.
        progressBar1.setVisibility(View.VISIBLE);
        noWifiLayout = (LinearLayout)findViewById(R.id.layout_no_wifi);
        noDresserLayout = (LinearLayout)findViewById(R.id.layout_no_dresser);
        relocateBtn = (Button)findViewById(R.id.btn_relocate);
        relocateBtnNoWifi = (Button)findViewById(R.id.btn_relocate_for_wifi);
        closeBtnForNoDresser = (ImageButton)findViewById(R.id.close_no_dresser);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_view_dresser);

        new WifiChecker();
        // The network state is checked only here, when the views are set up.
        if (WifiChecker.isOpenNetwork(this))
        {
            noWifiLayout.setVisibility(View.INVISIBLE);
        }else {
            noWifiLayout.setVisibility(View.VISIBLE);
        }

        dresserAdapter = new DresserAdapter(this);

        listView = pullToRefreshListView.getRefreshableView();
        listView.setAdapter(dresserAdapter);


    }

    private void retrieveData(final int page_index,String lat,String lon){
        // The common parameters from GlobalVariable come first. Then the token, a fixed city "1",
        // the location, a fixed radius "0" and the page number are added.
        RequestParams params = globalVariable.getCommonRequestParams();
        params.addBodyParameter("access_token", globalVariable.getAccessToken());
        params.addBodyParameter("city", "1");
        params.addBodyParameter("lat", lat);
        params.addBodyParameter("lon", lon);
        params.addBodyParameter("radius", "0");
        params.addBodyParameter("page_index", String.valueOf(page_index));

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, ServerUrl.dresserList(),params,new RequestCallBack<Object>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                try {
                    // The response must hold an "artists" array. Otherwise the catch below hides
                    // the spinner, stops the refresh and shows a toast.
                    jsonObject = new JSONObject((String) objectResponseInfo.result);
                    JSONArray jsonArray = jsonObject.getJSONArray("artists");
                    Log.i("dresserListall",jsonArray.toString());
                    // Set before getData because getData loops from 0 up to this count.
                    jsonNum = jsonArray.length();
                    // The empty panel is shown, but getData still runs, which yields an empty list
                    // and leaves jsonNum at 0.
                    if (jsonNum == 0 ){
                        noDresserLayout.setVisibility(View.VISIBLE);
                    }
                    getData(jsonArray);
                    progressBar1.setVisibility(View.GONE);
                    jsonObject = null;
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar1.setVisibility(View.GONE);
                    pullToRefreshListView.onRefreshComplete();
                    Toast.makeText(DresserListActivity.this,"缺少东西",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                error.printStackTrace();
                progressBar1.setVisibility(View.GONE);
                pullToRefreshListView.onRefreshComplete();
                Toast.makeText(DresserListActivity.this,"网络问题",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Flattens each artist JSON object into a map keyed by the names the adapter reads. A missing
     * or mistyped field stops the loop at that item and shows a toast. jsonNum then counts the
     * rows parsed, and the adapter is still notified and the refresh is still completed.
     */
    private void getData(JSONArray jsonArray){
        // A new list on every call, so a refresh replaces the rows instead of adding to them.
        list = new ArrayList<Map<String,Object>>();
        try {
            for (int i=0;i<jsonNum;i++){
                Map<String,Object> map = new HashMap<String,Object>();
                JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
                map.put("icon",jsonObjectItem.getString("icon"));
                map.put("name",jsonObjectItem.getString("nick"));
                // gender, authentication and distance are read as strings and parsed again as
                // nested objects; each must be a JSON object text.
                JSONObject gender = new JSONObject(jsonObjectItem.getString("gender"));
                map.put("gender", gender.getString("value"));
                JSONObject authenticate = new JSONObject(jsonObjectItem.getString("authentication"));
                map.put("authenticate",authenticate.getInt("is_auth"));
                JSONObject distance = new JSONObject(jsonObjectItem.getString("distance"));
                map.put("distance",distance.getString("text"));
                map.put("services",jsonObjectItem.getInt("order_count"));
                // Read with getLong, so a star value such as 4.5 is stored as 4.
                map.put("RatingBar",jsonObjectItem.getLong("star"));
                map.put("id",jsonObjectItem.getInt("artist_id"));
                list.add(map);
            }
        } catch (JSONException e) {
            Toast.makeText(DresserListActivity.this,"缺少东西",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        // Example: with 10 items and a missing field at index 4, list holds 4 maps and jsonNum
        // becomes 4.
        jsonNum = list.size();
        dresserAdapter.notifyDataSetChanged();
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dresser_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    class DresserAdapter extends BaseAdapter {

        private Context context;
        /**
         * Each adapter owns its own Volley queue, and the ImageLoader caches bitmaps through
         * BitmapCache.
         */
        private RequestQueue mQueue;
        private ImageLoader  mImageLoader;
        public DresserAdapter(Context context){
            this.context = context;
            mQueue = Volley.newRequestQueue(context);
            mImageLoader = new ImageLoader(mQueue,new BitmapCache());
        }

        @Override
        public int getCount() {
            // The row count comes from jsonNum, not list.size(), so the two have to agree when the
            // adapter is notified.
            return jsonNum;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the row's map.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Child views are looked up once per inflated row and kept in its tag, so recycled
            // rows skip the lookups.
            if (convertView == null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_dresser, null);
                viewHolder.img = (CircleNetworkImageView) convertView.findViewById(R.id.pic_dresser);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name_dresser);
                viewHolder.gender = (ImageView) convertView.findViewById(R.id.gender_dresser);
                viewHolder.authenticate = (ImageView) convertView.findViewById(R.id.identity_dresser);
                viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating);
                viewHolder.distance = (TextView) convertView.findViewById(R.id.distance_dresser);
                viewHolder.services = (TextView) convertView.findViewById(R.id.services_dresser);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Binding is skipped when list is empty, which leaves the row as inflated or recycled.
            if (list.size() != 0){
                String imageUrl = list.get(position).get("icon").toString();
                // The default avatar shows while the URL loads or if it fails.
                viewHolder.img.setDefaultImageResId(R.drawable.header_100);
                viewHolder.img.setImageUrl(imageUrl, mImageLoader);
                viewHolder.name.setText(list.get(position).get("name").toString());
                // Only an exact match with this literal selects the male drawable; every other
                // value, including an empty one, selects the female drawable.
                if(list.get(position).get("gender").toString().equals("男性")){
                    viewHolder.gender.setBackgroundResource(R.drawable.male);
                }else {
                    viewHolder.gender.setBackgroundResource(R.drawable.female);
                }
                // authenticate was stored as an Integer and is read back through its string form.
                int statusId = Integer.parseInt( list.get(position).get("authenticate").toString());
                // Only status 1 sets the verified background; any other value clears it.
                if (statusId == 1){
                    viewHolder.authenticate.setBackgroundResource(R.drawable.id);
                }else {
                    viewHolder.authenticate.setBackgroundResource(0);
                }
                // The whole-number star value goes through its string form into setRating.
                viewHolder.ratingBar.setRating(Long.parseLong(list.get(position).get("RatingBar").toString()));
                viewHolder.distance.setText(list.get(position).get("distance").toString());
                // The order count is placed between a fixed prefix and a fixed suffix.
                viewHolder.services.setText("服务:"+Integer.parseInt(list.get(position).get("services").toString())+"次");
            }

            return convertView;
        }
    }

    /**
     * Static, so it keeps no reference to the activity; it only holds the child views of one row.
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

}
