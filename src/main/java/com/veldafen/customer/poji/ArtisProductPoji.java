/*
 * Holds one product entry (id, image, price, category name and nested artist) behind getters only;
 * the artist is Serializable too, so the whole entry serializes together.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

public class ArtisProductPoji implements Serializable {
	private static final long serialVersionUID = -4901356862424933667L;
	private int product_id;
	private String image;
	private double price;
	private String category_name;
	private ArtistPoji artist;

	public int getProduct_id() {
		return product_id;
	}

	public String getImage() {
		return image;
	}

	public double getPrice() {
		return price;
	}

	public String getCategory_name() {
		return category_name;
	}

	public ArtistPoji getArtist() {
		return artist;
	}
}
