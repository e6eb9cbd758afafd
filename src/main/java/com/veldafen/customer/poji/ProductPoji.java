/*
 * Product detail page response. It adds to the inherited response fields the product data, free
 * experience and remark objects, a picture array, the nested ProductArtPoji artist, and two int
 * fields, favored and star. Every value is a plain field set through a setter with no validation
 * or derived value, so each getter returns exactly what was last set or the Java default.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

/**
 * 商品详情页面的实体poji
 */
public class ProductPoji extends StandResponcePoji implements Serializable{
	private static final long serialVersionUID = -3080710691745108894L;
	private int product_id;
	private String category_name;
	private float time_spent;
	/**
	 * market_price is an int while price is a double, so a fractional market price cannot be held
	 * here: 99.5 would need a cast, which truncates it to 99.
	 */
	private int market_price;
	private double price;
	private ProductFreePoji free_experience;
	private ProductDescPoji remark;
	private String brands;
	/**
	 * pics is stored by reference and is null until setPics runs, so a loop over getPics() needs a
	 * null check.
	 */
	private ProductPics[] pics;
	private ProductArtPoji artist;
	private int favored ;
	private int star;
	public int getProduct_id() {
		return product_id;
	}
	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}
	public String getCategory_name() {
		return category_name;
	}
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	public float getTime_spent() {
		return time_spent;
	}
	public void setTime_spent(float time_spent) {
		this.time_spent = time_spent;
	}
	public int getMarket_price() {
		return market_price;
	}
	public void setMarket_price(int market_price) {
		this.market_price = market_price;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public ProductFreePoji getFree_experience() {
		return free_experience;
	}
	public void setFree_experience(ProductFreePoji free_experience) {
		this.free_experience = free_experience;
	}
	public String getBrands() {
		return brands;
	}
	public void setBrands(String brands) {
		this.brands = brands;
	}
	public ProductDescPoji getRemark() {
		return remark;
	}
	public void setRemark(ProductDescPoji remark) {
		this.remark = remark;
	}
	public ProductPics[] getPics() {
		return pics;
	}
	public void setPics(ProductPics[] pics) {
		this.pics = pics;
	}
	public ProductArtPoji getArtist() {
		return artist;
	}
	public void setArtist(ProductArtPoji artist) {
		this.artist = artist;
	}
	public int getFavored() {
		return favored;
	}
	public void setFavored(int favored) {
		this.favored = favored;
	}
	public int getStar() {
		return star;
	}
	public void setStar(int star) {
		this.star = star;
	}
	
}
