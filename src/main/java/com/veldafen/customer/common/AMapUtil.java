/*
 * Small helpers that convert AMap point types and read input fields.
 */
package com.veldafen.customer.common;

import android.widget.EditText;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class AMapUtil {
	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		// Copies latitude and longitude into a maps LatLng; a null point throws.
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}

	/** 输入框去掉首尾空格的内容，空时为"" */
	public static String checkEditText(EditText editText) {
		if (editText != null && editText.getText() != null)
			return editText.getText().toString().trim();
		return "";
	}
}
