// Stand-in for AMap's BitmapDescriptorFactory.
package com.amap.api.maps.model;

import android.view.View;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor();
	}
}
