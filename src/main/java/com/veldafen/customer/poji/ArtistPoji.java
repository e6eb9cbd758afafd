/*
 * Holds an artist's icon and nick as read-only strings, and is the base of several artist item
 * classes.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

public class ArtistPoji implements Serializable {
	private static final long serialVersionUID = -3083673018010917600L;
	private String icon;
	private String nick;

	public String getIcon() {
		return icon;
	}

	public String getNick() {
		return nick;
	}
}
