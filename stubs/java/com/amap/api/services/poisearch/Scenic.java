// Stand-in for AMap's Scenic deep information of a PoiItemDetail.
package com.amap.api.services.poisearch;

public class Scenic {
	private String price, recommend, deepsrc;

	public String getPrice() {
		return price;
	}

	public String getRecommend() {
		return recommend;
	}

	public String getDeepsrc() {
		return deepsrc;
	}
}
