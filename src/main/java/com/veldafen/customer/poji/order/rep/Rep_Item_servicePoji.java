package com.veldafen.customer.poji.order.rep;

import java.io.Serializable;

public class Rep_Item_servicePoji implements Serializable {
	private static final long serialVersionUID = -8417249625380206833L;
	private String min_date;

	public String getMin_date() {
		return min_date;
	}
}
