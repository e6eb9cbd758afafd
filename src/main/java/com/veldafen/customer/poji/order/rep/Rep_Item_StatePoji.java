/*
 * Pairs a numeric state with its display text; order entries hold one, and several state classes
 * extend it unchanged.
 */
package com.veldafen.customer.poji.order.rep;

import java.io.Serializable;

public class Rep_Item_StatePoji implements Serializable {
	private static final long serialVersionUID = -2193375271390092967L;
	private int value;
	private String text;

	public int getValue() {
		return value;
	}

	public String getText() {
		return text;
	}
}
