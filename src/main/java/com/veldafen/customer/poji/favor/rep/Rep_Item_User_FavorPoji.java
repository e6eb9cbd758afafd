/*
 * One entry of the user's favorites list, holding its ids, display data and an artist item, plus
 * an isFavor boolean that starts true for every new instance.
 */
package com.veldafen.customer.poji.favor.rep;

import java.io.Serializable;

public class Rep_Item_User_FavorPoji implements Serializable {

	private static final long serialVersionUID = 1782464327641558962L;
	private int favor_id;
	private int refer_type;
	private int refer_id;
	private String product_name;
	/**
	 * Stored as a float, so decimal prices are approximate; for example, 0.1f is held as about
	 * 0.100000001.
	 */
	private float price;
	private String cover_img;
	private Rep_Item_Artist_FavorPoji artist;
	/**
	 * Reads as favored until setFavor(false) runs; because the accessors are isFavor() and
	 * setFavor(), JavaBeans tools name this property favor rather than isFavor.
	 */
	private boolean isFavor = true;

	public int getFavor_id() {
		return favor_id;
	}

	public void setFavor_id(int favor_id) {
		this.favor_id = favor_id;
	}

	public int getRefer_type() {
		return refer_type;
	}

	public void setRefer_type(int refer_type) {
		this.refer_type = refer_type;
	}

	public int getRefer_id() {
		return refer_id;
	}

	public void setRefer_id(int refer_id) {
		this.refer_id = refer_id;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getCover_img() {
		return cover_img;
	}

	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}

	public Rep_Item_Artist_FavorPoji getArtist() {
		return artist;
	}

	public void setArtist(Rep_Item_Artist_FavorPoji artist) {
		this.artist = artist;
	}

	public boolean isFavor() {
		return isFavor;
	}

	public void setFavor(boolean isFavor) {
		this.isFavor = isFavor;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

}
