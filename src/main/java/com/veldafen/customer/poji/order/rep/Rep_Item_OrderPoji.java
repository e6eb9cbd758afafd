/*
 * Holds one order: id, amount, service date, address and a nested Rep_Item_StatePoji, all
 * read-only. The state brings its number and its display text together, and is null when never
 * filled.
 */
package com.veldafen.customer.poji.order.rep;

import java.io.Serializable;

public class Rep_Item_OrderPoji implements Serializable {
	private static final long serialVersionUID = -4058509958444763374L;
	private int order_id;
	private float amount;
	private String service_date;
	private String address;
	private Rep_Item_StatePoji state;

	public int getOrder_id() {
		return order_id;
	}

	public float getAmount() {
		return amount;
	}

	public String getService_date() {
		return service_date;
	}

	public String getAddress() {
		return address;
	}

	public Rep_Item_StatePoji getState() {
		return state;
	}
}
