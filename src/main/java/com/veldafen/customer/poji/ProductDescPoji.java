/*
 * Carries one description text, readable only through its getter.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

public class ProductDescPoji implements Serializable {
	private static final long serialVersionUID = 6492484847868766369L;
	private String text;

	public String getText() {
		return text;
	}
}
