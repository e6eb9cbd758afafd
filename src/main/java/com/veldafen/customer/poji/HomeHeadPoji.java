/*
 * Holds an image URL and a link as read-only strings, and is the base that HomeBannerPoji extends.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

public class HomeHeadPoji implements Serializable {
	private static final long serialVersionUID = -8229015418438022093L;
	private String image_url;
	private String link;

	public String getImage_url() {
		return image_url;
	}

	public String getLink() {
		return link;
	}
}
