/*
 * Application object reachable statically through getInstance once onCreate has run. It supplies
 * the access token for both form-style and JSON requests and holds the last known location.
 */
package com.veldafen.customer.common;

import android.app.Application;

import com.amap.api.services.core.LatLonPoint;
import com.lidroid.xutils.http.RequestParams;
import com.veldafen.customer.poji.order.req.StandRequestPoji;

/**
 * 全局Application：公共请求参数与当前位置
 */
public class GlobalVariable extends Application {
	private static GlobalVariable instance;
	/** 当前位置，定位成功前为null */
	private LatLonPoint latLonPoint;

	public static GlobalVariable getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run.
		instance = this;
	}

	/** 每次都从SharedPreferences读取，登录只在那里保存token */
	public String getAccessToken() {
		// Reading the token on every call means a new login applies from the next request on.
		return new SharedPreferenceHandler(this).getAccessToken();
	}

	/** 每次返回新的参数对象，带公共字段 */
	public RequestParams getCommonRequestParams() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("access_token", getAccessToken());
		return params;
	}

	/** 把公共字段填入JSON请求对象 */
	public void setCommonRequestParamsPoji(StandRequestPoji poji) {
		poji.setAccess_token(getAccessToken());
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public void setLatLonPoint(LatLonPoint latLonPoint) {
		this.latLonPoint = latLonPoint;
	}
}
