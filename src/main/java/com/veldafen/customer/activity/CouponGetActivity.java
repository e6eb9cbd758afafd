/*
 * Shows the current promotion and lets the user join it to get a promo code. Both requests go
 * through post, which writes the common fields into a JSON request object, sends it as the body,
 * and sends the reply on by the join flag: false parses a home response for showHome, true parses
 * a join response for showJoin. showHome stores the promotion and fills the header, the join
 * button label and the list of recent joiners; the join button does nothing until that has
 * happened. A successful join shows the code and sends another home request to refresh the counts.
 */
package com.veldafen.customer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.veldafen.customer.common.BitmapCache;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.PriceHelper;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.poji.activity.rep.RepActivityHomePoji;
import com.veldafen.customer.poji.activity.rep.RepActivityJoinPoji;
import com.veldafen.customer.poji.activity.rep.Rep_Item_Activity;
import com.veldafen.customer.poji.activity.rep.Rep_Recent_joiner_Item;
import com.veldafen.customer.poji.activity.req.ReqactivityhomePoji;
import com.veldafen.customer.poji.activity.req.ReqactivityjoinPoji;
import com.veldafen.customer.poji.order.req.StandRequestPoji;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 优惠活动：显示进行中的活动与最近参加的人，参加后得到支付时可用的优惠码
 */
public class CouponGetActivity extends Activity {
	private GlobalVariable globalVariable;
	private ImageLoader imageLoader;
	/**
	 * The promotion from the last successful home response; null until then, which keeps the join
	 * button inert.
	 */
	private Rep_Item_Activity activity;
	private TextView codeText;
	private Button joinBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_get);
		getActionBar().hide();
		globalVariable = (GlobalVariable) getApplication();
		imageLoader = new ImageLoader(Volley.newRequestQueue(this), new BitmapCache());
		codeText = (TextView) findViewById(R.id.coupon_code);
		joinBtn = (Button) findViewById(R.id.coupon_join);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		joinBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 活动数据返回前不能参加
				if (activity != null) {
					ReqactivityjoinPoji req = new ReqactivityjoinPoji();
					req.getActivity().setActivity_id(activity.getActivity_id());
					post(ServerUrl.activityJoin(), req, true);
				}
			}
		});
		ReqactivityhomePoji req = new ReqactivityhomePoji();
		// Screen density is truncated to an int, so a density of 1.5 is sent as 1 and 3.0 as 3.
		req.setGraphics_resolution((int) getResources().getDisplayMetrics().density);
		post(ServerUrl.activityHome(), req, false);
	}

	private void post(String url, StandRequestPoji req, final boolean join) {
		// Common request fields are written into req before it is serialised, so this call must
		// come before toJson.
		globalVariable.setCommonRequestParamsPoji(req);
		RequestParams params = new RequestParams();
		params.setContentType("application/json");
		try {
			// If encoding fails, the body is left unset and the request is still sent.
			params.setBodyEntity(new StringEntity(req.toJson()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<Object>() {
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				// The flag captured when post was called, not the URL, decides which response type
				// the reply is parsed as.
				if (join) {
					showJoin(new Gson().fromJson((String) responseInfo.result, RepActivityJoinPoji.class));
				} else {
					showHome(new Gson().fromJson((String) responseInfo.result, RepActivityHomePoji.class));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.show(CouponGetActivity.this, "网络问题");
			}
		});
	}

	private void showHome(RepActivityHomePoji poji) {
		if (poji.getResult() != 1) {
			ToastUtil.show(this, poji.getMessage());
			return;
		}
		activity = poji.getActivity();
		((NetworkImageView) findViewById(R.id.coupon_image)).setImageUrl(activity.getImage_url(), imageLoader);
		((TextView) findViewById(R.id.coupon_title)).setText(activity.getTitle());
		((TextView) findViewById(R.id.coupon_content)).setText(activity.getContent());
		((TextView) findViewById(R.id.coupon_valid)).setText(PriceHelper.getStandNum(activity.getAmount())
				+ "元优惠码，有效期至" + activity.getValid_to());
		// 已参加的再点一次可查看自己的优惠码
		joinBtn.setText(activity.getJoined() == 1 ? "已参加，查看优惠码" : "立即参加");
		((TextView) findViewById(R.id.coupon_count)).setText("已有" + activity.getJoiner_count() + "人参加");
		LinearLayout joiners = (LinearLayout) findViewById(R.id.coupon_joiners);
		// Cleared before refilling, so repeated home responses, such as the refresh after joining,
		// do not duplicate rows.
		joiners.removeAllViews();
		if (poji.getRecent_joiner() != null) {
			for (Rep_Recent_joiner_Item item : poji.getRecent_joiner()) {
				TextView tv = new TextView(this);
				tv.setPadding(0, 10, 0, 10);
				tv.setText(item.getNick() + "  " + item.getTime());
				joiners.addView(tv);
			}
		}
	}

	private void showJoin(RepActivityJoinPoji poji) {
		if (poji.getResult() != 1) {
			ToastUtil.show(this, poji.getMessage());
			return;
		}
		// The join response's state text is shown first; the code line then becomes visible with
		// the amount formatted by PriceHelper.
		ToastUtil.show(this, poji.getState().getText());
		codeText.setVisibility(View.VISIBLE);
		codeText.setText("优惠码：" + poji.getPromo().getPromo_code() + "（"
				+ PriceHelper.getStandNum(poji.getPromo().getAmount()) + "元）");
		// 刷新参加人数与最近参加的人
		post(ServerUrl.activityHome(), new ReqactivityhomePoji(), false);
	}
}
