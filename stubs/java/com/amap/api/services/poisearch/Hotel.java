// Stand-in for AMap's Hotel deep information of a PoiItemDetail.
package com.amap.api.services.poisearch;

public class Hotel {
	private String lowestPrice, healthRating, deepsrc;

	public String getLowestPrice() {
		return lowestPrice;
	}

	public String getHealthRating() {
		return healthRating;
	}

	public String getDeepsrc() {
		return deepsrc;
	}
}
