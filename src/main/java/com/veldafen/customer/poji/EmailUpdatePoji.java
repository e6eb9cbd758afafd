/*
 * Email update response that adds one EmailUpdateStatePoji state object, null until set, to the
 * response fields shared through StandResponcePoji.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

public class EmailUpdatePoji extends StandResponcePoji implements Serializable{
	private static final long serialVersionUID = 6458628420281964522L;
	private EmailUpdateStatePoji state;

	public EmailUpdateStatePoji getState() {
		return state;
	}

	public void setState(EmailUpdateStatePoji state) {
		this.state = state;
	}
	
}
