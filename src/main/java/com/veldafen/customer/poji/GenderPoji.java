/*
 * Wraps one integer gender key with a getter and setter; RegLogUserInfoReqPoji nests it.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

public class GenderPoji implements Serializable {
	private static final long serialVersionUID = -3282390446072422604L;
	private int key;

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}
}
