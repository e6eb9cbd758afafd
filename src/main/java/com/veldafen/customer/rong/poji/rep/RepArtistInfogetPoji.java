/*
 * Extends StandResponcePoji with an artist's user id, name and icon URL, all read-only.
 */
package com.veldafen.customer.rong.poji.rep;

import com.veldafen.customer.poji.StandResponcePoji;

public class RepArtistInfogetPoji extends StandResponcePoji {
	private static final long serialVersionUID = 144701630203527206L;
	private String user_id;
	private String name;
	private String icon_url;

	public String getUser_id() {
		return user_id;
	}

	public String getName() {
		return name;
	}

	public String getIcon_url() {
		return icon_url;
	}
}
