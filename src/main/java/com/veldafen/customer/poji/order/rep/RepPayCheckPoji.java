/*
 * Response body for the pay check call, holding a list of envelope items, a minimum-pay item and a
 * payment item, each null until its setter runs.
 */
package com.veldafen.customer.poji.order.rep;

import com.veldafen.customer.poji.StandResponcePoji;

import java.io.Serializable;
import java.util.List;

public class RepPayCheckPoji extends StandResponcePoji implements Serializable {

	private static final long serialVersionUID = -706925212267357064L;
	/**
	 * Typed as List rather than ArrayList, unlike the list fields in the other responses, so any
	 * List implementation can be set.
	 */
	private List<Rep_Item_EnvelopsPoji> envelops;
	private Rep_Item_Min_payPoji min_pay;
	private Rep_Item_PaymentPoji payment;

	public Rep_Item_PaymentPoji getPayment() {
		return payment;
	}

	public void setPayment(Rep_Item_PaymentPoji payment) {
		this.payment = payment;
	}

	public List<Rep_Item_EnvelopsPoji> getEnvelops() {
		return envelops;
	}

	public void setEnvelops(List<Rep_Item_EnvelopsPoji> envelops) {
		this.envelops = envelops;
	}

	public Rep_Item_Min_payPoji getMin_pay() {
		return min_pay;
	}

	public void setMin_pay(Rep_Item_Min_payPoji min_pay) {
		this.min_pay = min_pay;
	}

}
