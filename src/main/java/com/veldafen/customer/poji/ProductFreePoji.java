/*
 * Carries one integer value behind a getter only; it reads 0 when never filled.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

public class ProductFreePoji implements Serializable {
	private static final long serialVersionUID = -4083224288996700412L;
	private int value;

	public int getValue() {
		return value;
	}
}
