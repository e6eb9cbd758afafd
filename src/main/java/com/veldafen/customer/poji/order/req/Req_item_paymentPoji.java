/*
 * Carries one pay type number to send, through a setter only.
 */
package com.veldafen.customer.poji.order.req;

import java.io.Serializable;

public class Req_item_paymentPoji implements Serializable {
	private static final long serialVersionUID = 7356702614356891181L;
	private int pay_type;

	public void setPay_type(int pay_type) {
		this.pay_type = pay_type;
	}
}
