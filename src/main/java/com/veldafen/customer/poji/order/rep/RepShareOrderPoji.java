/*
 * Response body for sharing an order, holding one share-order state item.
 */
package com.veldafen.customer.poji.order.rep;

import com.veldafen.customer.poji.StandResponcePoji;

public class RepShareOrderPoji extends StandResponcePoji {

	private static final long serialVersionUID = 4602227263413179203L;
	/**
	 * Package-private rather than private, so classes in this package can read it without the
	 * getter.
	 */
	Rep_Item_ShareOrderStatePoji state;

	public Rep_Item_ShareOrderStatePoji getState() {
		return state;
	}

	public void setState(Rep_Item_ShareOrderStatePoji state) {
		this.state = state;
	}

}
