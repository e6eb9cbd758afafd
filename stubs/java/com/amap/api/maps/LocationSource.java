// Stand-in for AMap's LocationSource: what the map activates for my-location.
package com.amap.api.maps;

public interface LocationSource {

	interface OnLocationChangedListener {
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
