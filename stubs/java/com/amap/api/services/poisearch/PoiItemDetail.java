// Stand-in for AMap's PoiItemDetail; the app asks no detail searches, so none is made.
package com.amap.api.services.poisearch;

import java.util.List;

public class PoiItemDetail {

	public enum DeepType {
		DINING, HOTEL, CINEMA, SCENIC
	}

	// A group buy or discount line.
	public static class Deal {
		private String detail;

		public String getDetail() {
			return detail;
		}
	}

	private String snippet, tel, typeDes;
	private List<Deal> groupbuys, discounts;
	private DeepType deepType;
	private Dining dining;
	private Hotel hotel;
	private Cinema cinema;
	private Scenic scenic;

	public String getSnippet() {
		return snippet;
	}

	public String getTel() {
		return tel;
	}

	public String getTypeDes() {
		return typeDes;
	}

	public List<Deal> getGroupbuys() {
		return groupbuys;
	}

	public List<Deal> getDiscounts() {
		return discounts;
	}

	public DeepType getDeepType() {
		return deepType;
	}

	public Dining getDining() {
		return dining;
	}

	public Hotel getHotel() {
		return hotel;
	}

	public Cinema getCinema() {
		return cinema;
	}

	public Scenic getScenic() {
		return scenic;
	}
}
