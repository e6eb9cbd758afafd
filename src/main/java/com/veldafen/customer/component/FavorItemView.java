/*
 * Renders one favourite from the favourites list: product cover, name and price, plus the artist's
 * icon and nickname. A tap on the row opens ProductActivity for the product. The remove button
 * posts a JSON removal request, and when the server answers with result 1 it marks the item
 * unfavoured and re-renders, which hides the content. The current item is kept in data and every
 * click reads that field, so calling updateData points both buttons at the new item.
 */
package com.veldafen.customer.component;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldafen.customer.R;
import com.veldafen.customer.activity.ProductActivity;
import com.veldafen.customer.common.BitmapCache;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.poji.StandResponcePoji;
import com.veldafen.customer.poji.favor.rep.Rep_Item_User_FavorPoji;
import com.veldafen.customer.poji.favor.req.ReqFavorRemovePoji;

import org.apache.http.entity.StringEntity;

/**
 * 收藏列表 item: 产品及其美容师; 点击打开产品, "取消收藏"删除该收藏并隐藏此行
 */
public class FavorItemView extends LinearLayout {

	private Rep_Item_User_FavorPoji data;
	private View content;
	private NetworkImageView cover, artistIcon;
	private TextView productName, price, artistNick;
	/**
	 * Shared by all rows and created once with the first row's context, so image requests from
	 * later rows go through that same queue and bitmap cache.
	 */
	private static ImageLoader imageLoader;

	public FavorItemView(Context context, Rep_Item_User_FavorPoji data) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.item_favor, this);
		// The first row builds the request queue and image loader that every row shares.
		if (imageLoader == null)
			imageLoader = new ImageLoader(Volley.newRequestQueue(context), new BitmapCache());
		content = findViewById(R.id.favor_content);
		cover = (NetworkImageView) findViewById(R.id.favor_cover);
		artistIcon = (NetworkImageView) findViewById(R.id.favor_artist_icon);
		productName = (TextView) findViewById(R.id.favor_product_name);
		price = (TextView) findViewById(R.id.favor_price);
		artistNick = (TextView) findViewById(R.id.favor_artist_nick);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ProductActivity.class);
				// The favourite's refer_id is passed under the extra key "id".
				intent.putExtra("id", FavorItemView.this.data.getRefer_id());
				getContext().startActivity(intent);
			}
		});
		findViewById(R.id.favor_remove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remove(FavorItemView.this.data);
			}
		});
		updateData(data);
	}

	public void updateData(Rep_Item_User_FavorPoji data) {
		this.data = data;
		// 已取消的收藏不再显示
		content.setVisibility(data.isFavor() ? View.VISIBLE : View.GONE);
		productName.setText(data.getProduct_name());
		// The cast truncates the price, so 99.9 shows as "99元".
		price.setText((int) data.getPrice() + "元");
		cover.setDefaultImageResId(R.drawable.default_product_item);
		cover.setImageUrl(data.getCover_img(), imageLoader);
		artistIcon.setDefaultImageResId(R.drawable.header_50);
		// Expects every item to carry an artist, since getIcon and getNick are called on it with
		// no null check.
		artistIcon.setImageUrl(data.getArtist().getIcon(), imageLoader);
		artistNick.setText(data.getArtist().getNick());
	}

	private void remove(final Rep_Item_User_FavorPoji favor) {
		ReqFavorRemovePoji req = new ReqFavorRemovePoji();
		((GlobalVariable) getContext().getApplicationContext()).setCommonRequestParamsPoji(req);
		req.setFavor_id(favor.getFavor_id());
		req.setRefer_type(favor.getRefer_type());
		req.setRefer_id(favor.getRefer_id());
		RequestParams params = new RequestParams();
		params.setContentType("application/json");
		params.setBodyEntity(new StringEntity(req.toJson(), "UTF-8"));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, ServerUrl.favorRemove(), params, new RequestCallBack<Object>() {
			@Override
			public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
				StandResponcePoji rep = new Gson().fromJson((String) objectResponseInfo.result, StandResponcePoji.class);
				// Only result 1 counts as removed; any other value shows the server's message and
				// leaves the row visible.
				if (rep.getResult() == 1) {
					favor.setFavor(false);
					updateData(data);
				} else {
					ToastUtil.show(getContext(), rep.getMessage());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A transport failure shows a generic network message and leaves the item as it
				// was.
				ToastUtil.show(getContext(), "网络问题");
			}
		});
	}
}
