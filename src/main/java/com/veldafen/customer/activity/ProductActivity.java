/*
 * Shows one product's details without a layout of its own. onCreate posts the "id" extra as
 * product_id along with the common access_token parameter, then parses the reply. showProduct
 * packs the parsed fields into a map for ProductDialog, which is the whole screen. The dialog's
 * dismiss listener finishes the activity, so the page lives exactly as long as the dialog. A
 * failed request, or a result other than 1, shows a toast and finishes without showing anything.
 */
package com.veldafen.customer.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldafen.customer.R;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.PriceHelper;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.dialog.ProductDialog;
import com.veldafen.customer.poji.ProductPoji;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品详情页面：按"id"取商品详情，用ProductDialog显示，关闭对话框即关闭页面
 */
public class ProductActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
		RequestParams params = globalVariable.getCommonRequestParams();
		// A missing "id" extra is sent as product_id "0".
		params.addBodyParameter("product_id", String.valueOf(getIntent().getIntExtra("id", 0)));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ServerUrl.productDetail(), params, new RequestCallBack<Object>() {
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				Gson gson = new Gson();
				// The reply body is taken as a JSON string and parsed twice: once into ProductPoji
				// for the fields, and once as a raw JsonObject to read the top-level product_name.
				ProductPoji poji = gson.fromJson((String) responseInfo.result, ProductPoji.class);
				// A result of 1 means success; any other value shows the server's message and
				// closes the page.
				if (poji.getResult() == 1) {
					String name = gson.fromJson((String) responseInfo.result, JsonObject.class).get("product_name").getAsString();
					showProduct(poji, name);
				} else {
					ToastUtil.show(ProductActivity.this, poji.getMessage());
					finish();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.show(ProductActivity.this, "网络问题");
				finish();
			}
		});
	}

	private void showProduct(ProductPoji poji, String name) {
		// The map keys are what ProductDialog reads; the artist id and nick go in as separate
		// constructor arguments.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", name);
		// The picture list is serialized back to a JSON string, because the dialog receives every
		// value through this map.
		map.put("pic", new Gson().toJson(poji.getPics()));
		map.put("time", PriceHelper.getStandNum(poji.getTime_spent()));
		map.put("brand", poji.getBrands());
		map.put("free", poji.getFree_experience().getValue());
		map.put("intro", poji.getRemark().getText());
		map.put("price", PriceHelper.getStandNum(poji.getPrice()));
		map.put("id_product", poji.getProduct_id());
		ProductDialog dialog = new ProductDialog(this, R.style.Theme_Transparent, map,
				poji.getArtist().getArtist_id(), poji.getArtist().getNick());
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				finish();
			}
		});
		dialog.show();
	}
}
