/*
 * One product line of an order-creation request: product id and quantity, both set-only and 0
 * until set.
 */
package com.veldafen.customer.poji.order.req;

import java.io.Serializable;

public class Req_item_productsPoji implements Serializable {
	private static final long serialVersionUID = 8057056889113698459L;
	private int product_id;
	private int quantity;

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
