/*
 * Response body for submitting an order, pairing a shared state item with an order item of the
 * same type that order creation returns.
 */
package com.veldafen.customer.poji.order.rep;

import com.veldafen.customer.poji.StandResponcePoji;

import java.io.Serializable;

public class RepSubmitOrderPoji extends StandResponcePoji implements
		Serializable {

	private static final long serialVersionUID = -4741914661795588365L;
	private Rep_Item_StatePoji state;
	private Rep_Item_OrderPoji order;

	public Rep_Item_StatePoji getState() {
		return state;
	}

	public void setState(Rep_Item_StatePoji state) {
		this.state = state;
	}

	public Rep_Item_OrderPoji getOrder() {
		return order;
	}

	public void setOrder(Rep_Item_OrderPoji order) {
		this.order = order;
	}

}
