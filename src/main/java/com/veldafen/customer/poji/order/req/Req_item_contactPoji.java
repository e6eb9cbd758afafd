/*
 * Holds a contact name and telephone through setters only; the order-creation request nests it as
 * its contact object.
 */
package com.veldafen.customer.poji.order.req;

import java.io.Serializable;

public class Req_item_contactPoji implements Serializable {
	private static final long serialVersionUID = -8915668603038314005L;
	private String name;
	private String telephone;

	public void setName(String name) {
		this.name = name;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
}
