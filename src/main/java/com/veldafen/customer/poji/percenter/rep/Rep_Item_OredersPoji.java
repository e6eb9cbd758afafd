/*
 * One entry in an order list: the order, its payment, product list, artist and a comment item.
 * These are the same order, product and artist types the single-order response uses, with payment
 * and comment in place of cancel. All fields start null, and each getter returns the stored object
 * itself, so edits made through a getter change this entry.
 */
package com.veldafen.customer.poji.percenter.rep;

import com.veldafen.customer.poji.ArtistPoji;
import com.veldafen.customer.poji.order.rep.Rep_Item_OrderPoji;
import com.veldafen.customer.poji.order.rep.Rep_Item_PaymentPoji;
import com.veldafen.customer.poji.order.rep.Rep_Item_productPoji;

import java.io.Serializable;
import java.util.ArrayList;

public class Rep_Item_OredersPoji implements Serializable {
	private static final long serialVersionUID = -7300119264126008240L;
	private Rep_Item_OrderPoji order;
	private Rep_Item_PaymentPoji payment;
	/**
	 * Must be an ArrayList, the same type the single-order response uses. A product list can
	 * therefore be passed between the two without conversion.
	 */
	private ArrayList<Rep_Item_productPoji> products;
	private ArtistPoji artist;
	/**
	 * Starts null, so an entry built without comment data returns null from getComment.
	 */
	private Req_Item_CommentPoji comment;

	public Rep_Item_OrderPoji getOrder() {
		return order;
	}

	public void setOrder(Rep_Item_OrderPoji order) {
		this.order = order;
	}

	public Rep_Item_PaymentPoji getPayment() {
		return payment;
	}

	public void setPayment(Rep_Item_PaymentPoji payment) {
		this.payment = payment;
	}

	public ArtistPoji getArtist() {
		return artist;
	}

	public void setArtist(ArtistPoji artist) {
		this.artist = artist;
	}

	public ArrayList<Rep_Item_productPoji> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<Rep_Item_productPoji> products) {
		this.products = products;
	}

	public Req_Item_CommentPoji getComment() {
		return comment;
	}

	public void setComment(Req_Item_CommentPoji comment) {
		this.comment = comment;
	}

}
