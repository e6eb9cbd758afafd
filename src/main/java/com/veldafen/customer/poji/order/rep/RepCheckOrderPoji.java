/*
 * Response body for the order check call, bundling a product item, a service item and an artist
 * item, all null until set.
 */
package com.veldafen.customer.poji.order.rep;

import com.veldafen.customer.poji.StandResponcePoji;
import com.veldafen.customer.poji.percenter.rep.Rep_Item_Artist;

import java.io.Serializable;

/**
 * Declares Serializable directly, so instances are serializable whether or not the base class is.
 */
public class RepCheckOrderPoji extends StandResponcePoji implements Serializable {

	private static final long serialVersionUID = 8938154518315987534L;
	private Rep_Item_productPoji product;
	private Rep_Item_servicePoji service;
	/**
	 * The artist type comes from the percenter package, not from the order package.
	 */
	private Rep_Item_Artist artist;

	public Rep_Item_productPoji getProduct() {
		return product;
	}

	public void setProduct(Rep_Item_productPoji product) {
		this.product = product;
	}

	public Rep_Item_servicePoji getService() {
		return service;
	}

	public void setService(Rep_Item_servicePoji service) {
		this.service = service;
	}

	public Rep_Item_Artist getArtist() {
		return artist;
	}

	public void setArtist(Rep_Item_Artist artist) {
		this.artist = artist;
	}
}
