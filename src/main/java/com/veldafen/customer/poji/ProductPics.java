/*
 * Carries one picture URL, readable only through its getter.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

public class ProductPics implements Serializable {
	private static final long serialVersionUID = 1380696521566016328L;
	private String url;

	public String getUrl() {
		return url;
	}
}
