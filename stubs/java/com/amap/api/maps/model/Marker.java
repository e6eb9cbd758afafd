// Stand-in for AMap's Marker: position, title and visibility in public fields.
package com.amap.api.maps.model;

public class Marker {
	public LatLng position;
	public final String title;
	public final boolean visible;

	public Marker(MarkerOptions options) {
		position = options.position;
		title = options.title;
		visible = options.visible;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}
}
