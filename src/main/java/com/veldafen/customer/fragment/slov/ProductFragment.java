/*
 * Shows a two-column, pull-to-refresh grid of products fetched page by page, either recommended
 * products or the products of one category, in a chosen sort order. The constructor that is used
 * sets the sort code, category, location and list type. These are saved to the instance state and
 * read back in onCreate, so a fragment the system rebuilds requests the same list. Creating the
 * view loads page 1, pulling down clears the adapter and reloads page 1, and pulling up asks for
 * the page in cPager, which advances only when a page brings products. Tapping an item opens
 * ProductActivity with its product id, and the static helpers shorten artist nicknames by GBK byte
 * width.
 */
package com.veldafen.customer.fragment.slov;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldafen.customer.R;
import com.veldafen.customer.activity.ArtistsListActivity;
import com.veldafen.customer.activity.ProductActivity;
import com.veldafen.customer.common.BitmapCache;
import com.veldafen.customer.common.CircleNetworkImageView;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.PriceHelper;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.common.UIUtils;
import com.veldafen.customer.poji.ArtisProductListPoji;
import com.veldafen.customer.poji.ArtisProductPoji;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 显示推荐的商品
 */
public class ProductFragment extends Fragment {
    /**
     * With TYPE_RECOMMEND_PRODUCT every item shows its category label; getView checks this before
     * it looks at categoryId.
     */
    public static final int TYPE_RECOMMEND_PRODUCT = 0;// 首页商品
    public static final int TYPE_CATEGORY_PRODUCT = 1;// 一级目录商品

    private RequestQueue queue;
    private ImageLoader imageLoader;
    private MyGridViewAdapter mAdapter;
    private PullToRefreshGridView mGridView;
    private GlobalVariable globalVariable;
    /**
     * Next page to request, counting from 1. It is reset to 1 for a new view or a pull-down and
     * advanced only by a page that brings products.
     */
    private int cPager = 1;

    /**
     * Sort code sent as order_type: 1 for rating, 20 for distance, 21 for service count. It stays
     * 0 when the sort type is none of these.
     */
    private int order_type;
    /**
     * Sent as category_id. A null value is sent as the text "null", and getView parses it as an
     * integer for category lists.
     */
    private String categoryId;
    /**
     * The recommend constructor overrides this. The other constructors keep the category list.
     */
    private int productType = TYPE_CATEGORY_PRODUCT;
    /**
     * Location sent as lat and lon with every request, together with a radius of 20.
     */
    private LatLonPoint latLonPoint;

    private ProgressBar progressBar;

    public ProductFragment() {
    }

    /**
     * 推荐的商品
     */
    public ProductFragment(ArtistsListActivity.SortType mSortType, LatLonPoint latLonPoint) {
        super();
        switch (mSortType) {
            case SORT_BY_REVIEW:
                this.order_type = 1;// 评分
                break;
            case SORT_BY_DISTANCE:
                this.order_type = 20;// 距离
                break;
            case SORT_BY_SERVICE_NUM:
                this.order_type = 21;// 服务量
                break;
            default:
                break;
        }
        this.latLonPoint = latLonPoint;
        this.productType = TYPE_RECOMMEND_PRODUCT;

    }

    /**
     * 一级目录商品
     */
    public ProductFragment(ArtistsListActivity.SortType mSortType, String categoryId,
                           LatLonPoint latLonPoint) {
        super();
        switch (mSortType) {
            case SORT_BY_REVIEW:
                this.order_type = 1;// 评分
                break;
            case SORT_BY_DISTANCE:
                this.order_type = 20;// 距离
                break;
            case SORT_BY_SERVICE_NUM:
                this.order_type = 21;// 服务量
                break;
            default:
                break;
        }

        this.categoryId = categoryId;
        this.latLonPoint = latLonPoint;
		this.productType = TYPE_CATEGORY_PRODUCT;

    }

    /**
     * 二级目录商品
     */
    @Deprecated
    public ProductFragment(String categoryId) {
        super();
        this.order_type = 1;
        this.categoryId = categoryId;
        // Fixed point used in place of a caller's location; productType keeps the category
        // default.
        this.latLonPoint = new LatLonPoint(31.2825, 121.444);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system through the empty constructor: take back what the other one set.
        if (savedInstanceState != null) {
            order_type = savedInstanceState.getInt("order_type");
            categoryId = savedInstanceState.getString("categoryId");
            productType = savedInstanceState.getInt("productType");
            latLonPoint = (LatLonPoint) savedInstanceState.getParcelable("latLonPoint");
        }
        // The Volley queue and bitmap cache are used by getView to load product images and artist
        // icons.
        queue = Volley.newRequestQueue(getActivity());
        imageLoader = new ImageLoader(queue, new BitmapCache());
        globalVariable = (GlobalVariable) getActivity().getApplication();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putInt("order_type", order_type);
        outState.putString("categoryId", categoryId);
        outState.putInt("productType", productType);
        outState.putParcelable("latLonPoint", latLonPoint);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_product, null);

        initUI(view);
        return view;
    }

    /**
     * 初始化控件
     */
    private void initUI(final View view) {
        mAdapter = new MyGridViewAdapter();
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        mGridView = (PullToRefreshGridView) view
                .findViewById(R.id.product_gridview);
        // BOTH turns on pull-down to reload and pull-up to load the next page.
        mGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                // Resets to page 1 and empties the list right after sending. The reply comes later
                // through the callback, so only page 1 is in the list afterwards.
                cPager = 1;
                requestData(cPager);
                mAdapter.clearList();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                // Asks for cPager again. After an empty page it was not advanced, so the same page
                // is requested once more.
                requestData(cPager);
            }
        });
        final GridView gridView = mGridView.getRefreshableView();
        gridView.setNumColumns(2);
        gridView.setAdapter(mAdapter);
        gridView.setHorizontalSpacing(UIUtils.dip2px(getActivity(), 5));
        gridView.setVerticalSpacing(UIUtils.dip2px(getActivity(), 5));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The item is taken from the adapter by position. getItemId always returns 0, and
                // the id argument is not used.
                BaseAdapter adapter = (BaseAdapter) gridView.getAdapter();
                ArtisProductPoji poji = (ArtisProductPoji) adapter
                        .getItem(position);
                int productId = poji.getProduct_id();
                Intent intent = new Intent(getActivity(), ProductActivity.class);

                // The product id is passed as the int extra "id".
                intent.putExtra("id", productId);
                getActivity().startActivity(intent);
            }
        });
        // A new view starts a new, empty adapter, so it loads from page 1.
        cPager = 1;
        requestData(cPager);
    }

    /**
     * 请求指定页的数据
     */
    private void requestData(int pager) {
        RequestParams params = globalVariable.getCommonRequestParams();
        params.addBodyParameter("access_token", globalVariable.getAccessToken());
        params.addBodyParameter("lat", latLonPoint.getLatitude() + "");
        params.addBodyParameter("lon", latLonPoint.getLongitude() + "");
        params.addBodyParameter("order_type", order_type + "");
        params.addBodyParameter("category_id", categoryId + "");
        Log.i("tag", "ProductFragment category_id " + categoryId);
        params.addBodyParameter("page_index", pager + "");
        params.addBodyParameter("radius", "20");
        HttpUtils http = new HttpUtils();

        String url;
        // Only TYPE_RECOMMEND_PRODUCT uses the recommend address. Every other value, including the
        // category default, uses the artist product list.
        switch (productType) {
            case TYPE_RECOMMEND_PRODUCT:
                url = ServerUrl.recommendProduct();
                break;
            case TYPE_CATEGORY_PRODUCT:
                url = ServerUrl.artisProductList();
                break;
            default:
                url = ServerUrl.artisProductList();
                break;
        }
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> arg0) {
                        // The spinner is hidden and the grid shown on any reply, before the result
                        // is checked, so an error message also ends the first load.
                        progressBar.setVisibility(View.GONE);
                        mGridView.setVisibility(View.VISIBLE);

                        Gson gson = new Gson();
                        ArtisProductListPoji poji = gson.fromJson(
                                (String) arg0.result,
                                ArtisProductListPoji.class);
                        if (poji.getResult() == 1) {
                            // A successful page with count 0 marks the end: a toast shows and
                            // cPager stays, so pull-up repeats this page. Otherwise the products
                            // are appended and cPager moves on, for example from 1 to 2 after the
                            // first load.
                            if (poji.getCount() == 0) {
                                ToastUtil.show(getActivity(), "没有更多了");
                            } else {
                                mAdapter.addToList(poji.getProducts());
                                mAdapter.notifyDataSetChanged();
                                cPager++;
                            }
                        } else {
                            ToastUtil.show(getActivity(), poji.getMessage());
                        }
                        // Ends the pull indicator for either direction. The first load from initUI
                        // is not a refresh, so this step is skipped for it.
                        if (mGridView.isRefreshing()) {
                            mGridView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String msg) {
                        ToastUtil.show(getActivity(), "网络问题");
                        // A failure hides the spinner but leaves the grid's visibility and cPager
                        // as they were.
                        progressBar.setVisibility(View.GONE);
                        if (mGridView.isRefreshing()) {
                            mGridView.onRefreshComplete();
                        }
                    }
                });
    }

    /**
     * Adapter
     */
    class MyGridViewAdapter extends BaseAdapter {
        /**
         * Holds the pages in the order their replies arrive; only a pull-down clears it.
         */
        private List<ArtisProductPoji> mList = new ArrayList<ArtisProductPoji>();

        public MyGridViewAdapter() {
            super();
        }

        public List<ArtisProductPoji> getmList() {
            return mList;
        }

        public void clearList() {
            this.mList.clear();
        }

        public void addToList(List<ArtisProductPoji> list) {
            this.mList.addAll(list);
        }

        /**
         * Appends in array order, with the same effect as the list form.
         */
        public void addToList(ArtisProductPoji[] list) {
            for (int i = 0; i < list.length; i++) {
                mList.add(list[i]);
            }
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public View getView(int pos, View view, ViewGroup group) {

            ViewHolder holder = null;
            // Rows are recycled. A new row is inflated and its holder stored as the tag, and a
            // reused row gives its holder back.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_productlist, null);
                holder = new ViewHolder();
                holder.imageview = (NetworkImageView) view.findViewById(R.id.gridview_img);
                holder.icon = (CircleNetworkImageView) view.findViewById(R.id.art_icon);
                holder.name = (TextView) view.findViewById(R.id.art_name);
                holder.price = (TextView) view.findViewById(R.id.art_price);
                holder.type = (TextView) view.findViewById(R.id.type);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Placeholder images are set for the product picture and the artist icon before their
            // URLs are loaded.
            holder.imageview.setDefaultImageResId(R.drawable.default_display);

            ArtisProductPoji poji = mList.get(pos);
            holder.imageview.setImageUrl(poji.getImage(), imageLoader);
            holder.icon.setDefaultImageResId(R.drawable.header_circle_100);
            holder.icon
                    .setImageUrl(poji.getArtist().getIcon(), imageLoader);
            // Nicknames wider than 6 by getLength are cut to 6 GBK bytes and get "..". A
            // 4-character Chinese nick counts 8 and keeps 3 characters; a 14-letter Latin nick
            // counts 7 and keeps 6 letters.
            if (getLength(poji.getArtist().getNick()) > 6) {
                holder.name.setText(subStr(poji.getArtist().getNick(), 6)
                        + "..");
            } else {
                holder.name.setText(poji.getArtist().getNick());
            }

            holder.price.setText(PriceHelper.getStandNum(poji.getPrice()) + "元");
            // The category label shows on every recommended item and on category lists whose id is
            // 0 or 1. Because the recommend check comes first, categoryId is not parsed for
            // recommended lists.
            if (productType == TYPE_RECOMMEND_PRODUCT || Integer.parseInt(categoryId) == 0 || Integer.parseInt(categoryId) == 1) {
                holder.type.setVisibility(View.VISIBLE);
                holder.type.setText(poji.getCategory_name());// 一级目录显示分类
            } else {
                holder.type.setVisibility(View.INVISIBLE);
            }
            return view;
        }
    }

    /**
     * Holds a row's child views, so getView looks them up once for each inflated row.
     */
    public static class ViewHolder {
        public NetworkImageView imageview;
        public CircleNetworkImageView icon;
        public TextView name;
        public TextView price;
        public TextView type;
    }


    /**
     * 截取前len个GBK字节以内的内容
     */
    public static String subStr(String str, int len) {
        // A null string gives an empty result rather than an exception.
        if (str == null) {
            return "";
        }
        // First keeps at most len characters, since each character takes at least one GBK byte.
        str = str.substring(0, str.length() < len ? str.length() : len);

        // The byte limit is kept separately because len is lowered in the loop below.
        int tempSubLength = len;// 截取字节数

        String subStr = str.substring(0, str.length() < len ? str.length()
                : len);
        try {
            // 注意是按字节来截取不是字符个数 一个汉字是2个字节
            int subStrByetsL = subStr.getBytes("GBK").length;// 截取子串的字节长度
            // Drops one character at a time until the GBK bytes fit. "美甲艺术" with len 6 starts at 8
            // bytes and ends at 3 characters and 6 bytes; along the way len first passes through
            // values above the string length, which change nothing.
            while (subStrByetsL > tempSubLength) {
                len--;
                subStr = str.substring(0, len > str.length() ? str.length() : len);
                subStrByetsL = subStr.getBytes("GBK").length;
            }
        } catch (UnsupportedEncodingException e) {
            // If GBK is unsupported, the character cut is returned as it is.
            e.printStackTrace();
        }
        return subStr;
    }

    /**
     * Only the first character chooses the rule. Chinese first counts full GBK bytes, otherwise
     * half. "a美甲" counts (1+4)/2 = 2. s must be non-null; "" counts 0. Returns 0 if GBK is
     * unsupported.
     */
    public static int getLength(String s) {
        try {
            int length = 0;
            // 首字符是汉字时取GBK字节数
            if (isChinese(s)) {
                length = s.getBytes("GBK").length;
            } else {// 否则取GBK字节数的一半
                length = s.getBytes("GBK").length / 2;
            }

            return length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * True when the first character encodes to 2 GBK bytes; false for an empty string.
     */
    public static boolean isChinese(String s) {
        // Math.min lets an empty s yield an empty first character instead of throwing; s itself
        // must be non-null.
        String ss = s.substring(0, Math.min(1, s.length()));
        try {
            if (ss.getBytes("GBK").length == 2) {
                return true;
            } else {
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            // An unsupported GBK falls through to false.
            e.printStackTrace();
        }
        return false;
    }
}
