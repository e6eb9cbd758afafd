/*
 * Request carrying an order id along with the inherited access token; order_id goes out as 0 if
 * never set.
 */
package com.veldafen.customer.poji.order.req;

public class ReqOrderPayCheckPoji extends StandRequestPoji {
	private static final long serialVersionUID = -3588599797625351994L;
	private int order_id;

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}
}
