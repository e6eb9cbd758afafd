/*
 * Request that pairs an order id with a promo code. Under Gson's defaults an unset promo code is
 * left out of the JSON, while an unset order id goes out as 0.
 */
package com.veldafen.customer.poji.order.req;

public class ReqOrderPromoConsumePoji extends StandRequestPoji {
	private static final long serialVersionUID = -6747835993032372842L;
	private int order_id;
	private String promo_code;

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public void setPromo_code(String promo_code) {
		this.promo_code = promo_code;
	}
}
