/*
 * Holds a state number and an amount, both read-only; the amount is a float, while product entries
 * keep prices as doubles.
 */
package com.veldafen.customer.poji.order.rep;

import java.io.Serializable;

public class Rep_Item_Min_payPoji implements Serializable {
	private static final long serialVersionUID = -3759144315706845987L;
	private int state;
	private float amount;

	public int getState() {
		return state;
	}

	public float getAmount() {
		return amount;
	}
}
