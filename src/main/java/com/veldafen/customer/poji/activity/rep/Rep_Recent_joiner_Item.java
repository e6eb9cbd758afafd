/*
 * Holds a recent joiner's nick and time, both plain strings; the time is not parsed.
 */
package com.veldafen.customer.poji.activity.rep;

import java.io.Serializable;

public class Rep_Recent_joiner_Item implements Serializable {
	private static final long serialVersionUID = -975640887805413219L;
	private String nick;
	private String time;

	public String getNick() {
		return nick;
	}

	public String getTime() {
		return time;
	}
}
