/*
 * Builds every API address by appending a fixed path to one base address. The base is read from a
 * system property on each call and never cached, so setting the property affects every address
 * requested afterward, while a string fetched earlier keeps the old base. Each method returns a
 * new string and shares no state.
 */
package com.veldafen.customer.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Addresses of the API server. All are built on one base address, read on each call from the
 * system property "veldafen.api" (default: this machine's loopback).
 */
public class ServerUrl {

	private static String url(String path) {
		// Plain concatenation with no separator added, so the base must end with a slash: a base
		// ending in "api/" plus "user/login" gives "...api/user/login", and without that slash the
		// two parts would run together.
		return System.getProperty("veldafen.api", "http://127.0.0.1:8765/") + path;
	}

	// 账号
	public static String registAddr() { return url("user/register"); }
	/**
	 * LogupFragment posts the account, the hashed password and the login type here.
	 */
	public static String logAddr() { return url("user/login"); }
	public static String authCodeAddr() { return url("user/authcode"); }
	public static String oAuthBind() { return url("user/oauth/bind"); }
	public static String perfectAuth() { return url("user/auth/perfect"); }
	public static String changePassword() { return url("user/password/change"); }
	public static String resetPassword() { return url("user/password/reset"); }
	public static String changeMobile() { return url("user/mobile/change"); }
	public static String changeEmail() { return url("user/email/change"); }
	public static String updateEmail() { return url("user/email/update"); }
	public static String personalGet() { return url("user/personal/get"); }
	public static String personalUpload() { return url("user/personal/upload"); }
	public static String summaryV2() { return url("user/v2/summary"); }
	public static String followedList() { return url("user/followed"); }
	public static String getUrlFavorList() { return url("user/favor/list"); }
	/**
	 * FavorItemView posts its JSON removal request here.
	 */
	public static String favorRemove() { return url("user/favor/remove"); }
	public static String redEnvelopeList() { return url("user/envelopes"); }
	public static String feedback() { return url("feedback"); }
	public static String crashLog() { return url("crash/log"); }

	// 首页、活动
	public static String homeData() { return url("home/data"); }
	public static String articlesSnippet() { return url("article/snippet"); }
	public static String articlesGet() { return url("article/list"); }
	public static String giftCherk() { return url("promotion/gift/check"); }
	public static String giftGet() { return url("promotion/gift/get"); }
	public static String activityHome() { return url("promotion/activity/home"); }
	public static String activityJoin() { return url("promotion/activity/join"); }
	public static String smartSearch() { return url("search/smart"); }

	/** 地址联想: keyword as typed, city code as the other calls send it. */
	public static String mapAssociate(String keyword, int city) {
		try {
			// URLEncoder applies form encoding, so a space in the keyword becomes "+" and Chinese
			// text becomes percent-escaped UTF-8 bytes; city is an int and is appended as its
			// decimal digits.
			return url("map/associate?keyword=" + URLEncoder.encode(keyword, "UTF-8") + "&city=" + city);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not reached
			// in practice; it is rethrown unchecked so callers need no try block.
			throw new IllegalStateException(e);
		}
	}

	// 化妆师、商品
	public static String dresserList() { return url("artist/list"); }
	public static String getUrlArtistInfo() { return url("artist/info"); }
	public static String dressGalleries() { return url("artist/galleries"); }
	public static String commentsList() { return url("artist/comments"); }
	public static String artisProductList() { return url("product/list"); }
	public static String recommendProduct() { return url("product/recommend"); }
	public static String productDetail() { return url("product/detail"); }
	public static String getUrlSeviceMonthly() { return url("product/service/monthly"); }

	// 订单、支付
	public static String orderCheck() { return url("order/check"); }
	public static String orderQuick() { return url("order/quick"); }
	public static String orderCreate() { return url("order/create"); }
	public static String orderPayCheck() { return url("order/pay/check"); }
	public static String orderConsumePromo() { return url("order/promo/consume"); }
	public static String orderSavePay() { return url("order/pay/save"); }
	public static String orderSubmit() { return url("order/submit"); }
	public static String ordersGet() { return url("order/list"); }
	public static String orderDetail() { return url("order/detail"); }
	public static String userConfirm() { return url("order/confirm"); }
	public static String commentSubmit() { return url("order/comment"); }
	public static String resultCheck() { return url("order/pay/result"); }

	/** Part of the address the web payment page goes to once paid (PaymentWebActivity watches for it). */
	public static String paymentSuccess() { return url("pay/web/success"); }

	// 聊天
	public static String tokenGet() { return url("chat/token"); }
	public static String customerGet() { return url("chat/customer"); }
}
