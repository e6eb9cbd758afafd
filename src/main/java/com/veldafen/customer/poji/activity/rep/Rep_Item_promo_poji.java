/*
 * Holds a promo code and its amount as read-only values; the amount reads 0.0 when never filled.
 */
package com.veldafen.customer.poji.activity.rep;

import java.io.Serializable;

public class Rep_Item_promo_poji implements Serializable {
	private static final long serialVersionUID = 7053497797341966596L;
	private String promo_code;
	private double amount;

	public String getPromo_code() {
		return promo_code;
	}

	public double getAmount() {
		return amount;
	}
}
