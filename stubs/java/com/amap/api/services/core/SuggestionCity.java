// Stand-in for AMap's SuggestionCity; the POI search stand-in suggests no cities.
package com.amap.api.services.core;

public class SuggestionCity {
	private String cityName, cityCode, adCode;

	public String getCityName() {
		return cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAdCode() {
		return adCode;
	}
}
