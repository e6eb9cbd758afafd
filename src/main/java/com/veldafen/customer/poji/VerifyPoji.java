/*
 * Verification response that adds one VerifyStatusPoji state object, null until set, to the
 * inherited response fields.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

public class VerifyPoji extends StandResponcePoji implements Serializable{
	private static final long serialVersionUID = 3460490835282990315L;
	private VerifyStatusPoji state;

	public VerifyStatusPoji getState() {
		return state;
	}

	public void setState(VerifyStatusPoji state) {
		this.state = state;
	}
	
}
