// Stand-in for AMap's AMapLocation: a platform Location with an error code, street and "desc"
// address (from the stand-in places file).
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.services.core.Places;

public class AMapLocation extends Location {

	public static class AMapException {
		private final int errorCode;

		AMapException(int errorCode) {
			this.errorCode = errorCode;
		}

		public int getErrorCode() {
			return errorCode;
		}
	}

	private final AMapException exception;
	private String street;

	// A fix, named after the nearest place; no address (no extras) when no place is within 50 km.
	AMapLocation(Location location) {
		super(location);
		exception = new AMapException(0);
		Places.Place p = Places.named(location.getLatitude(), location.getLongitude());
		if (p == null)
			return;
		street = p.address;
		Bundle extras = new Bundle();
		extras.putString("desc", p.formatAddress());
		setExtras(extras);
	}

	// No fix.
	AMapLocation(String provider, int errorCode) {
		super(provider);
		exception = new AMapException(errorCode);
	}

	public AMapException getAMapException() {
		return exception;
	}

	public String getStreet() {
		return street;
	}
}
