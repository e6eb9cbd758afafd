/*
 * Request carrying an order type number along with the inherited access token.
 */
package com.veldafen.customer.poji.order.req;

public class ReqOrderQuickPoji extends StandRequestPoji {
	private static final long serialVersionUID = -5029359685281230531L;
	private int order_type;

	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}
}
