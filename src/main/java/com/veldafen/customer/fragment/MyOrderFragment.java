/*
 * Shows the user's orders in a pull-to-refresh list, loaded page by page. retrieveData posts a
 * JSON page request to the order endpoint and Gson parses the reply. getData then turns each order
 * into a map in list and notifies OrderAdapter, which binds each map to a recycled row. onResume
 * and a pull down load page 1 and replace the list; a pull up asks for the next page and appends
 * it, and a failed paging request steps pageIndex back. Row buttons open the payment, comment or
 * detail screens, or post a confirmation through userConfirm, which then restyles that row in
 * place.
 */
package com.veldafen.customer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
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
import com.veldafen.customer.activity.CommentSubmitActivity;
import com.veldafen.customer.activity.OrderDetailActivity;
import com.veldafen.customer.activity.PaymentChoiceActivity;
import com.veldafen.customer.common.BitmapCache;
import com.veldafen.customer.common.CircleNetworkImageView;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.SharedPreferenceHandler;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.poji.StandResponcePoji;
import com.veldafen.customer.poji.percenter.rep.RepOrdersGetPoji;
import com.veldafen.customer.poji.percenter.rep.Rep_Item_OredersPoji;
import com.veldafen.customer.poji.percenter.rep.Req_Item_CommentPoji;
import com.veldafen.customer.poji.percenter.req.ReqOrdersGetPoji;
import com.veldafen.customer.utils.MLog;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MyOrderFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class MyOrderFragment extends Fragment {

    // Define an adapter for order list display
    class OrderAdapter extends BaseAdapter {

        /**
         * Context used to inflate rows; onActivityCreated builds the adapter with the host
         * activity.
         */
        private Context context;
        private RequestQueue queue;
        private ImageLoader imageLoader;

        public OrderAdapter(Context context) {
            this.context = context;
            // Each adapter gets its own Volley queue, and the ImageLoader pairs it with a
            // BitmapCache to fetch artist icons for the rows.
            queue = Volley.newRequestQueue(this.context);
            imageLoader = new ImageLoader(queue, new BitmapCache());
        }

        @Override
        public int getCount() {
            // Besides returning the count, this switches between the empty-order layout and the
            // list and updates the title, so it runs again each time the ListView asks for the
            // count, as after notifyDataSetChanged. The title shows the server's total from the
            // last response, not the rows loaded: with 10 rows from page 1 and a total of 23, the
            // label ends in (23).
            if (list != null) {
                if (list.size() != 0) {
                    orderLayout.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                        if (title != null) {
                            title.setText("全部订单("+ repOrdersGetPoji.getCount() +")");
                        }
                } else {
                    orderLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                        if (title != null) {
                            title.setText("全部订单");
                        }
                }
                return list.size();
            } else {
                // Before the first successful load the list is null, so no rows are shown and the
                // layouts keep their current visibility.
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the order map; rows are read from list directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final ViewHolder holder;

            // A new row is inflated once and its child views are cached in a ViewHolder tag; a
            // recycled view reuses them.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_order, null);

                holder.icon = (CircleNetworkImageView) view.findViewById(R.id.icon_order);
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.serviceTime = (TextView) view.findViewById(R.id.time);
                holder.peopleNumber = (TextView) view.findViewById(R.id.number);
                holder.location = (TextView) view.findViewById(R.id.location);
                holder.product = (TextView) view.findViewById(R.id.product);
                holder.price = (TextView) view.findViewById(R.id.price);
                holder.commentBtn = (Button) view.findViewById(R.id.btn_comment);
                holder.serviceBtn = (Button) view.findViewById(R.id.btn_service);
                holder.orderLayout = (LinearLayout) view.findViewById(R.id.layout_order);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // icon and name are absent when the order has no artist
            Object icon = list.get(i).get("icon");
            String url = icon != null ? icon.toString() : null;
            holder.icon.setDefaultImageResId(R.drawable.default_product_item);
            holder.icon.setImageUrl(url, imageLoader);

            Object name = list.get(i).get("name");
            holder.name.setText(name != null ? name.toString() : "");
            // getData puts time, number, location, product, price, service, text and id_order for
            // every order, so these values must be non-null for toString to work.
            holder.serviceTime.setText(list.get(i).get("time").toString());
            holder.peopleNumber.setText(list.get(i).get("number").toString() + "人");
            holder.location.setText(list.get(i).get("location").toString());
            holder.product.setText(list.get(i).get("product").toString());
            holder.price.setText("价格：" + list.get(i).get("price").toString() + "元");

            // The status must be integer text because it is parsed here; the switch below and the
            // detail screen both use the parsed value.
            holder.serviceStatus = Integer.parseInt(list.get(i).get("service").toString());
            // The stored value is unboxed, so getData must put a non-null Integer here.
            holder.addcomment = (Integer) list.get(i).get("addcomment");
            // Captured as final so the click listeners below use this row's order id.
            final String orderId = list.get(i).get("id_order").toString();// get order id

            holder.serviceBtn.setText(list.get(i).get("text").toString());
            // Rows are recycled, so the service button style, its action and the comment button
            // visibility are reset before the status decides otherwise. Without this, a reused row
            // could keep the red style, the pay or confirm action or a visible comment button
            // from another order.
            holder.serviceBtn.setOnClickListener(null);
            holder.serviceBtn.setBackgroundResource(R.drawable.frame_gray);
            holder.serviceBtn.setTextColor(getResources().getColor(R.color.gray));
            holder.commentBtn.setVisibility(View.INVISIBLE);

            // Only statuses 3 and 6 get the red button and a click action; every other status
            // keeps the gray button from the reset above, with no action.
            switch (holder.serviceStatus) {
                //Waiting for payment
                case 3:
                    holder.serviceBtn.setBackgroundResource(R.drawable.selector_btn_frame_red);
                    holder.serviceBtn.setTextColor(getResources().getColor(R.color.selector_text_red));

                    // Opens payment with this order's id, amount and product name.
                    holder.serviceBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //go to payment activity
                            Intent intent = new Intent(getActivity(), PaymentChoiceActivity.class);
                            // The payment screen takes the id as an int, so the id must be numeric
                            // text, and the amount cast needs getData to have stored the price as
                            // a Float.
                            intent.putExtra("order_id", Integer.parseInt(orderId));
                            intent.putExtra("amount", (Float) (list.get(i).get("price")));
                            intent.putExtra("type", holder.product.getText().toString());
                            startActivity(intent);
                        }
                    });
                    break;
                //Need user confirm
                case 6:
                    holder.serviceBtn.setBackgroundResource(R.drawable.selector_btn_frame_red);
                    holder.serviceBtn.setTextColor(getResources().getColor(R.color.selector_text_red));
                    holder.commentBtn.setVisibility(View.INVISIBLE);

                    holder.serviceBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //post request for confirm
                            userConfirm(orderId, holder);
                        }
                    });
                    break;
                default:
                    break;
            }

            // When the order can be commented, the comment button is shown in red and the service
            // button turns gray.
            if (holder.addcomment == 1) { //can comment
                holder.serviceBtn.setBackgroundResource(R.drawable.frame_gray);
                holder.serviceBtn.setTextColor(getResources().getColor(R.color.gray));
                holder.commentBtn.setBackgroundResource(R.drawable.selector_btn_frame_red);
                holder.commentBtn.setTextColor(getResources().getColor(R.color.selector_text_red));
                holder.commentBtn.setText("评价");
                holder.commentBtn.setVisibility(View.VISIBLE);

                holder.commentBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), CommentSubmitActivity.class);
                        // The comment and detail screens take the id as a string under id_order,
                        // unlike the payment screen, which takes an int under order_id.
                        intent.putExtra("id_order", orderId);
                        startActivity(intent);
                    }
                });
            }

            holder.orderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("id_order", orderId);
                    // The detail screen also gets the status parsed for this row.
                    intent.putExtra("status", holder.serviceStatus);
                    startActivity(intent);
                }
            });

            return view;
        }
    }

    /**
     * Cached child views of one row, plus that row's status and comment flag. It is kept on the
     * view's tag so a recycled row skips findViewById.
     */
    static class ViewHolder {
        public CircleNetworkImageView icon;
        public TextView name;
        public TextView serviceTime;
        public TextView peopleNumber;

        public TextView location;
        public TextView product;
        public int serviceStatus;
        public TextView price;

        public Button serviceBtn;
        public Button commentBtn;
        public int addcomment;
        public LinearLayout orderLayout;
    }

    /**
     * Host activity, set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Root view kept across view re-creation, so onCreateView inflates it only once per fragment
     * instance.
     */
    private View view;
    /**
     * Page of the last request. Example: with pageIndex 2, a pull up asks for 3; if that fails, it
     * goes back to 2 and the next pull up asks for 3 again.
     */
    private int pageIndex = 1;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private ProgressBar progressBar;
    private OrderAdapter orderAdapter;
    /**
     * One map per loaded order, null until the first successful load; getData replaces it on a
     * clearing load and appends to it otherwise.
     */
    private List<Map<String, Object>> list;
    private RelativeLayout orderLayout;
    private GlobalVariable globalVariable;
    SharedPreferenceHandler sharedPreferenceHandler;
    /**
     * Read once in onCreate and sent with each confirmation.
     */
    private String accessToken;
    /**
     * Header label passed in by the code that builds this fragment; when it is null, getCount
     * skips title updates.
     */
    private TextView title;
    /**
     * getCount reads this response's total for the title.
     */
    private RepOrdersGetPoji repOrdersGetPoji;// last order list response
    JSONObject jsonObject;
    JSONArray jsonArray;

    /**
     * Used when the system re-creates the fragment. It then has no title, like a null one.
     */
    public MyOrderFragment() {
    }

    /**
     * Takes the title view whose text getCount keeps in step with the order total.
     */
    public MyOrderFragment(TextView title) {
        this.title = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The token is read here, before any view exists, and userConfirm reuses it.
        sharedPreferenceHandler = new SharedPreferenceHandler(getActivity());
        accessToken = sharedPreferenceHandler.getAccessToken();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view == null) {
            // Reached only on the first call; later calls return the view kept from before.
            view = inflater.inflate(R.layout.fragment_order, container, false);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The application object is cast to GlobalVariable, which supplies the common request
        // fields for both requests.
        globalVariable = (GlobalVariable) getActivity().getApplicationContext();
        // Views are looked up here, and retrieveData and getCount need them, so loads start only
        // after this runs, from onResume or a pull.
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list_order);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // The pull event runs in both directions (pull up to pull down)
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Set a listener to be invoked when the list should be refreshed.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                pageIndex = 1;
                // A pull down always restarts at page 1 and clears the list; the label records the
                // time of this pull.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                try {
                    retrieveData(pageIndex, true);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // If pull up, page number plus one. Without a list yet (the first load failed),
                // page 1 is loaded instead and starts the list.
                pageIndex = list != null ? pageIndex + 1 : 1;

                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                try {
                    // clear is true only when no list exists yet, so getData never appends to a
                    // null list.
                    retrieveData(pageIndex, list == null);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        // Rows go in the inner ListView that the pull-to-refresh widget wraps.
        listView = pullToRefreshListView.getRefreshableView();
        orderLayout = (RelativeLayout) view.findViewById(R.id.layout_no_order);
        // The adapter reads the fragment's list field directly, so getData only has to fill it and
        // notify.
        orderAdapter = new OrderAdapter(getActivity());
        listView.setAdapter(orderAdapter);
    }

    // retrieve order data from server
    private void retrieveData(int page, final boolean clear) throws UnsupportedEncodingException {
        // Builds the page request on top of the common request fields from GlobalVariable, with
        // state 0 and the one-based page number.
        ReqOrdersGetPoji reqOrdersGetPoji = new ReqOrdersGetPoji();
        globalVariable.setCommonRequestParamsPoji(reqOrdersGetPoji);
        // Specify conditions for retrieving order data
        reqOrdersGetPoji.setState(0);
        reqOrdersGetPoji.setPage_index(page);

        // Send http post data
        HttpUtils http = new HttpUtils();

        RequestParams rqParams = new RequestParams();
        // The body is the request object's JSON, not form fields; the StringEntity constructor is
        // what throws UnsupportedEncodingException up to the callers.
        rqParams.setContentType("application/json");
        String json = reqOrdersGetPoji.toJson();// set json data
        rqParams.setBodyEntity(new StringEntity(json));

        // Send http post
        http.send(HttpRequest.HttpMethod.POST, ServerUrl.ordersGet(),
                rqParams, new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        // 设置json数据，封装数据
                        Gson gson = new Gson();
                        // The reply body is read as a String and parsed before its result code is
                        // checked; the response is kept so getCount can show its total.
                        repOrdersGetPoji = gson.fromJson((String) responseInfo.result, RepOrdersGetPoji.class);
                        progressBar.setVisibility(View.INVISIBLE);

                        // A result of 1 means success. Any other value shows the server's message
                        // and the empty-order layout, ends the pull, and the current list stays as
                        // it is, so a failed next page is asked for again by the next pull up.
                        if (repOrdersGetPoji.getResult() == 1) {
                            progressBar.setVisibility(View.INVISIBLE);
                            // clear is passed on, so getData replaces or appends to match how the
                            // load was started.
                            getData(repOrdersGetPoji, clear);
                        } else {
                            ToastUtil.show(getActivity(), repOrdersGetPoji.getMessage());
                            orderLayout.setVisibility(View.VISIBLE);
                            pullToRefreshListView.onRefreshComplete();
                            if (!clear) {
                                pageIndex--;
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A network failure undoes the page step the same way as a rejected reply,
                        // so the same page is asked for again.
                        progressBar.setVisibility(View.INVISIBLE);
                        ToastUtil.show(getActivity(), "网络问题");
                        orderLayout.setVisibility(View.VISIBLE);
                        pullToRefreshListView.onRefreshComplete();
                        if (!clear) {
                            pageIndex--;
                        }
                    }
                });
    }

    /**
     * Turns each order into a map with the keys getView reads. Each order must carry at least one
     * product and a comment object, since the first product and the comment are read without
     * checks.
     */
    private void getData(RepOrdersGetPoji repOrdersGetPoji, boolean clear) {
        // clear is false only when a list already exists, which the callers of retrieveData
        // ensure.
        if (clear) {
            list = new ArrayList<>();
        }

        for (Rep_Item_OredersPoji item : repOrdersGetPoji.getOrders()) {
            Map<String, Object> map = new HashMap<>();
            // only when an artist is attached to the order
            if (item.getArtist() != null) {
                // Without an artist, the icon and name keys are left out, and getView shows the
                // default image and an empty name.
                map.put("icon", item.getArtist().getIcon());
                map.put("name", item.getArtist().getNick());
            }
            map.put("time", item.getOrder().getService_date());
            // for mass order, refer to the number of the first product
            map.put("number", item.getProducts().get(0).getQuantity());
            map.put("location", item.getOrder().getAddress());
            map.put("product", item.getProducts().get(0).getProduct_name());
            map.put("price", item.getOrder().getAmount());
            // The status value and its display text come from the same order state; getView parses
            // the value and shows the text on the service button.
            map.put("service", item.getOrder().getState().getValue());
            map.put("text", item.getOrder().getState().getText());
            map.put("id_order", item.getOrder().getOrder_id());// get order id
            Req_Item_CommentPoji comment = item.getComment();
            MLog.i("test", "addcomment " + comment.getAdd_comment());
            map.put("addcomment", comment.getAdd_comment());
            list.add(map);
        }

        // refresh ListView
        orderAdapter.notifyDataSetChanged();
        // Ending the refresh here hides the pull indicator after a successful load; the failure
        // paths in retrieveData end it themselves.
        pullToRefreshListView.onRefreshComplete();
    }

    // confirm order
    private void userConfirm(final String orderId, final ViewHolder holder) {
        // data
        RequestParams params = globalVariable.getCommonRequestParams();
        // Unlike the page request, this one sends form fields: the common parameters plus the
        // token and order id.
        params.addBodyParameter("access_token", accessToken);
        params.addBodyParameter("order_id", orderId);

        // send request to server
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, ServerUrl.userConfirm(), params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                        try {
                            // Any result but 1 shows the server's message and leaves the order
                            // to confirm.
                            StandResponcePoji rep = new Gson().fromJson((String) objectResponseInfo.result, StandResponcePoji.class);
                            if (rep.getResult() != 1) {
                                ToastUtil.show(getActivity(), rep.getMessage());
                                return;
                            }
                            // Only this row's views change: the service button turns gray, shows
                            // the finished text and is made not clickable, and a red comment
                            // button opens the comment screen for this order. The map in list
                            // keeps its old state and text until a reload replaces it.
                            holder.serviceBtn.setBackgroundResource(R.drawable.frame_gray);
                            holder.serviceBtn.setTextColor(getResources().getColor(R.color.gray));
                            holder.serviceBtn.setText("已完成");
                            holder.serviceBtn.setClickable(false);

                            holder.commentBtn.setVisibility(View.VISIBLE);
                            holder.commentBtn.setBackgroundResource(R.drawable.selector_btn_frame_red);
                            holder.commentBtn.setTextColor(getResources().getColor(R.color.selector_text_red));
                            holder.commentBtn.setText("评价");

                            holder.commentBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getActivity(), CommentSubmitActivity.class);
                                    intent.putExtra("id_order", orderId);
                                    startActivity(intent);
                                }
                            });
                        } catch (Exception e) {
                            // A parse error or any exception while restyling is only logged, so
                            // the row may stay as it was or be partly changed.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On a network failure the row keeps its confirm action, so the user can
                        // tap it again.
                        ToastUtil.show(getActivity(), "网络问题");
                    }
                }
        );
    }

    /**
     * Forwards a uri to the host activity while attached; after onDetach it does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnFragmentInteractionListener; otherwise attaching
            // fails with a ClassCastException naming the activity.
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
        // A hidden fragment neither reloads nor starts page tracking; a visible one reloads page 1
        // each time it resumes, replacing the list.
        if (!this.isHidden()) {
            try {
                pageIndex = 1;
                retrieveData(pageIndex, true);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Analytics page tracking starts here and ends in onPause.
            MobclickAgent.onPageStart("MyOrderFragment");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page started in onResume.
        MobclickAgent.onPageEnd("MyOrderFragment");
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * onButtonPressed calls this with the uri it was given.
         */
        void onFragmentInteraction(Uri uri);
    }

}
