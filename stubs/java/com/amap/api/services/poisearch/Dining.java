// Stand-in for AMap's Dining deep information of a PoiItemDetail.
package com.amap.api.services.poisearch;

public class Dining {
	private String tag, recommend, deepsrc;

	public String getTag() {
		return tag;
	}

	public String getRecommend() {
		return recommend;
	}

	public String getDeepsrc() {
		return deepsrc;
	}
}
