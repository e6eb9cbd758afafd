/*
 * One envelope entry, as listed by the pay check response, holding an envelope id and a float
 * amount; both default to 0 until set.
 */
package com.veldafen.customer.poji.order.rep;

import java.io.Serializable;

/**
 * 红包dto
 *
 */
public class Rep_Item_EnvelopsPoji implements Serializable {
	private static final long serialVersionUID = -3364037925059304138L;
	private int envelop_id;
	private float amount;

	public int getEnvelop_id() {
		return envelop_id;
	}

	public void setEnvelop_id(int envelop_id) {
		this.envelop_id = envelop_id;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

}
