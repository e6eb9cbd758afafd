// Stand-in for AMap's Cinema deep information of a PoiItemDetail.
package com.amap.api.services.poisearch;

public class Cinema {
	private String parking, intro, deepsrc;

	public String getParking() {
		return parking;
	}

	public String getIntro() {
		return intro;
	}

	public String getDeepsrc() {
		return deepsrc;
	}
}
