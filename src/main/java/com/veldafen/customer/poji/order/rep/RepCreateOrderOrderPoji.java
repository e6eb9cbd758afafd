/*
 * Response body for order creation, wrapping one order item that stays null until setOrder runs;
 * it also declares Serializable directly.
 */
package com.veldafen.customer.poji.order.rep;

import com.veldafen.customer.poji.StandResponcePoji;

import java.io.Serializable;

public class RepCreateOrderOrderPoji extends StandResponcePoji implements
		Serializable {

	private static final long serialVersionUID = -5426163966110527099L;
	private Rep_Item_OrderPoji order;

	public Rep_Item_OrderPoji getOrder() {
		return order;
	}

	public void setOrder(Rep_Item_OrderPoji order) {
		this.order = order;
	}

}
