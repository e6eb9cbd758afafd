// Stand-in for AMap's GeocodeResult; the app asks no name-to-point queries, so none is made.
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {
	private List<GeocodeAddress> list;

	public List<GeocodeAddress> getGeocodeAddressList() {
		return list;
	}
}
