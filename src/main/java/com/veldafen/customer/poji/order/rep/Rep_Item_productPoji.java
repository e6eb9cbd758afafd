/*
 * Holds one ordered product (id, name, price and quantity), read-only; nothing here computes a
 * line total from price and quantity.
 */
package com.veldafen.customer.poji.order.rep;

import java.io.Serializable;

public class Rep_Item_productPoji implements Serializable {
	private static final long serialVersionUID = -8790566263388151214L;
	private int product_id;
	private String product_name;
	private double price;
	private int quantity;

	public int getProduct_id() {
		return product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public double getPrice() {
		return price;
	}

	public int getQuantity() {
		return quantity;
	}
}
