/*
 * Holds a category id, an image URL and a text, all behind getters only, so their values come only
 * from deserialization or reflection.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

public class HomeIncoPoji implements Serializable {
	private static final long serialVersionUID = 8744434479592886748L;
	private int category_id;
	private String image_url;
	private String text;

	public int getCategory_id() {
		return category_id;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getText() {
		return text;
	}
}
