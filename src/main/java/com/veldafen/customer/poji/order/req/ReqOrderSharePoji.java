/*
 * Request for sharing an order, holding the order's int id and an app id as plain ints.
 */
package com.veldafen.customer.poji.order.req;

/**
 * 分享请求poji
 */
public class ReqOrderSharePoji extends StandRequestPoji {
	private static final long serialVersionUID = -632191552717359880L;
	private int order_id;// 注意是int
	/**
	 * Defaults to 0 when never set, like order_id.
	 */
	private int share_app_id;

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public int getShare_app_id() {
		return share_app_id;
	}

	public void setShare_app_id(int share_app_id) {
		this.share_app_id = share_app_id;
	}

}
