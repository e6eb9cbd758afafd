/*
 * Serializable item carrying a single envelope id. It starts at 0 and is set without checks.
 */
package com.veldafen.customer.poji.order.req;

import java.io.Serializable;

public class Req_item_envelopsPoji implements Serializable {
	private static final long serialVersionUID = 7065847638348306795L;
	private int envelop_id;

	public int getEnvelop_id() {
		return envelop_id;
	}

	public void setEnvelop_id(int envelop_id) {
		this.envelop_id = envelop_id;
	}
}
