// Stand-in for AMap's PoiItem: one place of a POI search answer.
package com.amap.api.services.core;

public class PoiItem {
	private final LatLonPoint point;
	private final String title;
	private final String snippet;
	private final int distance;

	public PoiItem(LatLonPoint point, String title, String snippet, int distance) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
		this.distance = distance;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	// The caller shows snippet + postcode + "号": the street, then the house number of the address.
	public String getSnippet() {
		return snippet.replaceFirst("\\d+号$", "");
	}

	public String getPostcode() {
		return snippet.replaceFirst("^.*?(\\d+)号$|^.*$", "$1");
	}

	// Metres from the search centre, -1 without a bound.
	public int getDistance() {
		return distance;
	}
}
