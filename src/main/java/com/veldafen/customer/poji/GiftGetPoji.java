/*
 * Adds a single read-only text field to what StandResponcePoji carries.
 */
package com.veldafen.customer.poji;

public class GiftGetPoji extends StandResponcePoji {
	private static final long serialVersionUID = 415386334540917142L;
	private String text;

	public String getText() {
		return text;
	}
}
