/*
 * Request carrying a product id; the inherited toJson sends it together with the access token.
 */
package com.veldafen.customer.poji.order.req;

public class ReqOrderCheckPoji extends StandRequestPoji {
	private static final long serialVersionUID = -6203417149937192488L;
	private int product_id;

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}
}
