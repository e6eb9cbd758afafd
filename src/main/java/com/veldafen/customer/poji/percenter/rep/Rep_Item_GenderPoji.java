/*
 * Carries a gender value as a string, unlike the integer key in GenderPoji.
 */
package com.veldafen.customer.poji.percenter.rep;

import java.io.Serializable;

public class Rep_Item_GenderPoji implements Serializable {
	private static final long serialVersionUID = -8051117604480682002L;
	private String value;

	public String getValue() {
		return value;
	}
}
