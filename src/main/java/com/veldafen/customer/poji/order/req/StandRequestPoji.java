/*
 * Base of the request bodies: it holds the access token and turns the whole object, subclass
 * fields included, into JSON.
 */
package com.veldafen.customer.poji.order.req;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 请求体的公共字段, 由 GlobalVariable.setCommonRequestParamsPoji 填写
 */
public class StandRequestPoji implements Serializable {
	private static final long serialVersionUID = 3492473089707327629L;
	private String access_token;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	/**
	 * Gson.toJson(Object) works from the runtime class, so subclass fields come out beside
	 * access_token; static fields, and by default null ones, are left out.
	 */
	public String toJson() {
		return new Gson().toJson(this);
	}
}
