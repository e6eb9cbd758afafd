/*
 * Response for one order's detail: the order item, its product list, the artist and a cancel item,
 * each filled through its setter. Every field starts null, so parts that are never set read back
 * as null.
 */
package com.veldafen.customer.poji.percenter.rep;

import com.veldafen.customer.poji.ArtistPoji;
import com.veldafen.customer.poji.StandResponcePoji;
import com.veldafen.customer.poji.order.rep.Rep_Item_OrderPoji;
import com.veldafen.customer.poji.order.rep.Rep_Item_productPoji;

import java.util.ArrayList;

public class RepOrderGetPoji extends StandResponcePoji {
	private static final long serialVersionUID = -5812000253464326601L;
	private Rep_Item_OrderPoji order;
	/**
	 * Typed as ArrayList, so callers must pass that class, not any List. The getter returns the
	 * stored list itself, so changes made through it show in this response.
	 */
	private ArrayList<Rep_Item_productPoji> products;
	private ArtistPoji artist;
	/**
	 * Spelled cancle in the field, getter and setter alike. Renaming one changes the bean property
	 * name that getCancle and setCancle define.
	 */
	private Rep_Item_CancelPoji cancle;
	

	public Rep_Item_OrderPoji getOrder() {
		return order;
	}
	public void setOrder(Rep_Item_OrderPoji order) {
		this.order = order;
	}
	public ArrayList<Rep_Item_productPoji> getProducts() {
		return products;
	}
	public void setProducts(ArrayList<Rep_Item_productPoji> products) {
		this.products = products;
	}
	public ArtistPoji getArtist() {
		return artist;
	}
	public void setArtist(ArtistPoji artist) {
		this.artist = artist;
	}
	public Rep_Item_CancelPoji getCancle() {
		return cancle;
	}
	public void setCancle(Rep_Item_CancelPoji cancle) {
		this.cancle = cancle;
	}
}
