// Stand-in for AMap's GeocodeSearch: reverse geocoding over the stand-in places file.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	// Answers the nearest place's address, or no address when no place is within 50 km (as
	// AMapLocation); an empty query answers error code 1.
	public void getFromLocationAsyn(final RegeocodeQuery query) {
		handler.post(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (query == null || query.getPoint() == null) {
					listener.onRegeocodeSearched(null, 1);
					return;
				}
				Places.Place p = Places.named(query.getPoint().getLatitude(), query.getPoint().getLongitude());
				if (p == null) {
					listener.onRegeocodeSearched(new RegeocodeResult(null), 0);
					return;
				}
				listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(p.formatAddress(), p.province)), 0);
			}
		});
	}
}
