/*
 * Holds an address description and a province that callers set; with no getters, the values are
 * read only through reflection or serialization.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

public class GaocoderInfoPoji implements Serializable {
	private static final long serialVersionUID = 6835970665448580602L;
	private String addrdesc;
	private String province;

	public void setAddrdesc(String addrdesc) {
		this.addrdesc = addrdesc;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}
