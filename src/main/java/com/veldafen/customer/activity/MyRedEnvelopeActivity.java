/*
 * Shows the user's red envelopes in a pull-to-refresh list. getRedEnvelope posts the shared
 * request parameters with the access token and a filter value of 0. On success it sets a fresh
 * RedEnvelopAdapter on the list, and getData parses the entries into a new list of maps before
 * notifying the adapter and ending the refresh. jsonNum links the parts: first it bounds the parse
 * loop, then it is reset to the parsed row count, which getCount returns while it also toggles the
 * empty layout. A separate button opens a fixed page in CustomWebViewActivity.
 */
package com.veldafen.customer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.veldafen.customer.common.SharedPreferenceHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的红包
 */
public class MyRedEnvelopeActivity extends Activity {
    private ImageButton back;
    private RedEnvelopAdapter redEnvelopAdapter;
    private SharedPreferenceHandler sharedPreferenceHandler;
    private String accessToken;
    private GlobalVariable globalVariable;

    private ListView listView;

    /**
     * Replaced by a new list on each getData call instead of being appended to; it is null until
     * the first successful response.
     */
    private ArrayList<Map<String, Object>> list;
    /**
     * Row count of the latest response, then the count of rows getData parsed from it. getCount
     * uses it, and getData uses it as its loop bound.
     */
    private int jsonNum;
    private JSONObject jsonObject;
    /**
     * Scratch values that getView reuses for each row while trimming the validity dates.
     */
    private String validFrom, validTo;
    private int dateIndex;
    private RelativeLayout redEnvelopesLayout;
    private TextView favorableBtn;
    /**
     * A new HashMap is assigned for every parsed row, so rows never share a map even though the
     * field is reused.
     */
    private Map<String, Object> map;
    private JSONArray jsonArray;
    private PullToRefreshListView pullToRefreshListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_red_envelope);
        globalVariable = (GlobalVariable) getApplicationContext();
        redEnvelopesLayout = (RelativeLayout) findViewById(R.id.layout_red_envelopes);
        back = (ImageButton) findViewById(R.id.back);
        favorableBtn = (TextView) findViewById(R.id.favorable_entry);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_red);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        MyRedEnvelopeActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-down always calls the loader with 1, and the answer replaces the shown
                // rows.
                getRedEnvelope(1);
            }
        });
        listView = pullToRefreshListView.getRefreshableView();

        sharedPreferenceHandler = new SharedPreferenceHandler(this);
        accessToken = sharedPreferenceHandler.getAccessToken();
        // The token is read before this first request because the request sends it.
        getRedEnvelope(1);
//        返回按钮
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        favorableBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentBrowser("http://www.app-vendor.example/duijiang/");
            }
        });

    }

    /**
     * Opens the given address inside the app's CustomWebViewActivity, passed as the url extra.
     */
    private void intentBrowser(String url) {
        Intent intent = new Intent(MyRedEnvelopeActivity.this, CustomWebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Every call sends the same filter value 0. Each successful answer builds a new adapter and
     * list, so a refresh replaces the displayed rows instead of adding to them.
     */
    private void getRedEnvelope(int page_index) {
        RequestParams params = globalVariable.getCommonRequestParams();   // 创建带有公共参数的请求体
        params.addBodyParameter("access_token", accessToken);
//        红包使用状态过滤
        params.addBodyParameter("envelop_filter", "0");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, ServerUrl.redEnvelopeList(), params, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                try {
                    jsonObject = new JSONObject((String) objectResponseInfo.result);
                    jsonArray = jsonObject.getJSONArray("red_envelopes");
                    jsonNum = jsonArray.length();
                    // A new adapter for each response; setting it makes the ListView draw from the
                    // list that getData is about to build.
                    redEnvelopAdapter = new RedEnvelopAdapter(MyRedEnvelopeActivity.this);
                    listView.setAdapter(redEnvelopAdapter);
                    getData(jsonArray);
                    jsonObject = null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure, the library's message text is shown and the refresh is completed.
                Toast.makeText(MyRedEnvelopeActivity.this, s, Toast.LENGTH_LONG).show();
                pullToRefreshListView.onRefreshComplete();
            }
        });
    }

    /**
     * Builds a new list. A JSONException stops the loop but keeps the rows parsed so far, and it
     * shows the empty layout and a toast. jsonNum is then reset to list.size(), so getCount
     * reports only parsed rows. For example, 4 entries with the third missing price give 2.
     */
    private void getData(JSONArray jsonArray) {
        list = new ArrayList<Map<String, Object>>();
        JSONObject jsonObjectItem;
        try {
            for (int i = 0; i < jsonNum; i++) {
                map = new HashMap<String, Object>();
                jsonObjectItem = jsonArray.getJSONObject(i);
//                红包ID
                map.put("envelope_id", jsonObjectItem.getInt("envelope_id"));
//                红包类型
                map.put("envelope_type", jsonObjectItem.getInt("envelope_type"));
//                有效期开始日期
                map.put("envelope_valid_from", jsonObjectItem.getString("envelope_valid_from"));
//                有效期结束日期
                map.put("envelope_valid_to", jsonObjectItem.getString("envelope_valid_to"));
//                面额
                map.put("price", jsonObjectItem.getInt("price"));
//                红包使用状态
                JSONObject state = jsonObjectItem.getJSONObject("state");
//                状态值
                map.put("value", state.getInt("value"));
//                状态内容
                map.put("text", state.getString("text"));
                // The map is added only after all of its fields were read, so a row missing a
                // field is never listed.
                list.add(map);
            }

        } catch (JSONException e) {
            // Shown on a parse error even if earlier rows parsed; getCount sets its visibility
            // again from jsonNum when the list redraws.
            redEnvelopesLayout.setVisibility(View.VISIBLE);
            Toast.makeText(this, "catch Exception", Toast.LENGTH_SHORT).show();

        }
        // From here on jsonNum equals the number of rows in list, which is the count getView
        // relies on when it indexes list.
        jsonNum = list.size();
        redEnvelopAdapter.notifyDataSetChanged();//刷新，重新修改listview布局，提示listview数据源改变
        pullToRefreshListView.onRefreshComplete();

    }

    /**
     * Reads its rows from list but takes its count from jsonNum, which getData keeps equal to the
     * size of list.
     */
    class RedEnvelopAdapter extends BaseAdapter {
        private Context context;

        public RedEnvelopAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // getCount doubles as the empty-state switch: the layout is visible exactly when no
            // row parsed.
            if (jsonNum == 0) {
                redEnvelopesLayout.setVisibility(View.VISIBLE);
            } else {
                redEnvelopesLayout.setVisibility(View.INVISIBLE);
            }
            return jsonNum;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; rows are read from list by index in getView.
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
                convertView = LayoutInflater.from(context).inflate(R.layout.item_red_envelope_all, null);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_red_envelope);
                holder.red = (TextView) convertView.findViewById(R.id.price_red_envelope);
                holder.status = (TextView) convertView.findViewById(R.id.status);
                holder.backgroundLayout = (RelativeLayout) convertView.findViewById(R.id.layout_background_red_envelope_list);
                holder.underEnvelopeLayout = (RelativeLayout) convertView.findViewById(R.id.layout_under_envelope);
                holder.product = (TextView) convertView.findViewById(R.id.text_product);
                holder.valid = (TextView) convertView.findViewById(R.id.text_valid);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

//            面额
            holder.red.setText(list.get(position).get("price").toString());
//            状态值
            if (Integer.parseInt(list.get(position).get("value").toString()) == 1) {
//                状态文字

                holder.status.setText(list.get(position).get("text").toString());
                // Branch for state value 1: red text, frame and envelope images. The else branch
                // applies the gray set. Both show the status text sent by the server.
                holder.status.setTextColor(Color.parseColor("#e8380d"));
                holder.status.setBackgroundResource(R.drawable.frame_red_little);
                holder.layout.setBackgroundResource(R.drawable.gift_red);
                holder.underEnvelopeLayout.setBackgroundResource(R.drawable.shape_half_circle_pink);
            } else {
                holder.status.setText(list.get(position).get("text").toString());
                holder.status.setTextColor(Color.parseColor("#acacac"));
                holder.status.setBackgroundResource(R.drawable.frame_gray);
                holder.layout.setBackgroundResource(R.drawable.gift_gray);
                holder.underEnvelopeLayout.setBackgroundResource(R.drawable.shape_half_circle_gray);

            }
//            有效期开始日期和结束日期
            validFrom = list.get(position).get("envelope_valid_from").toString();
            // Keeps only the text before the first space, dropping the time part; a value with no
            // space makes indexOf return -1, and substring then throws.
            dateIndex = validFrom.indexOf(" ");
            validFrom = validFrom.substring(0, dateIndex);

            validTo = list.get(position).get("envelope_valid_to").toString();
            dateIndex = validTo.indexOf(" ");
            validTo = validTo.substring(0, dateIndex);
//            红包对应妆型
            holder.product.setText("针对妆型：" + "所有");
            // Shows the validity range as start 至 end, with both parts trimmed before their first
            // space.
            holder.valid.setText(validFrom + "至" + validTo);


            return convertView;
        }
    }

    /**
     * Holds one row's views in the convertView tag, so getView looks them up only when the row is
     * first inflated.
     */
    static class ViewHolder {
        public RelativeLayout layout, backgroundLayout, underEnvelopeLayout;
        public TextView red, status, product, valid;

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reports page resume and pause to the Umeng analytics agent, paired with the call in
        // onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
