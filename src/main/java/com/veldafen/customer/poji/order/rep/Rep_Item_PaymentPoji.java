/*
 * Carries one pay type number, read-only; Req_item_paymentPoji is the settable counterpart used in
 * requests.
 */
package com.veldafen.customer.poji.order.rep;

import java.io.Serializable;

public class Rep_Item_PaymentPoji implements Serializable {
	private static final long serialVersionUID = -803222210632879790L;
	private int pay_type;

	public int getPay_type() {
		return pay_type;
	}
}
