/*
 * Extends StandResponcePoji with a user id, a name, an icon URL and a nested token; name and icon
 * URL can be overwritten after they are read.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

public class RongUserResPoji extends StandResponcePoji {
	private static final long serialVersionUID = 4363919245885893496L;
	private String user_id;
	private String name;
	private String icon_url;
	private Token token;

	public String getUser_id() {
		return user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public Token getToken() {
		return token;
	}

	/**
	 * Being static, a Token holds no reference to its enclosing response and can be serialized on
	 * its own.
	 */
	public static class Token implements Serializable {
		private static final long serialVersionUID = -6921742403815962841L;
		private String value;

		public String getValue() {
			return value;
		}
	}
}
