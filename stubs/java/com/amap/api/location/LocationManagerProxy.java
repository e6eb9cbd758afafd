// Stand-in for AMap's LocationManagerProxy: hands requests on to Android's LocationManager.
package com.amap.api.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {
	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, LocationListener> waiting = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public String getBestProvider(Criteria criteria, boolean enabledOnly) {
		return manager.getBestProvider(criteria, enabledOnly);
	}

	// One answer: the last known location of the provider ("lbs": gps, network, passive), else the
	// next fix of an enabled gps or network provider, else error code 12 when none is enabled.
	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		List<String> providers = Arrays.asList(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER);
		if (providers.contains(provider)) {
			providers = Arrays.asList(provider);
		}
		for (String p : providers) {
			Location last = manager.getLastKnownLocation(p);
			if (last != null) {
				post(listener, new AMapLocation(last));
				return;
			}
		}
		for (String p : providers) {
			if (!p.equals(LocationManager.PASSIVE_PROVIDER) && manager.isProviderEnabled(p)) {
				LocationListener next = new LocationListener() {
					public void onLocationChanged(Location location) {
						waiting.remove(listener);
						listener.onLocationChanged(new AMapLocation(location));
					}
				};
				waiting.put(listener, next);
				manager.requestSingleUpdate(p, next, Looper.getMainLooper());
				return;
			}
		}
		post(listener, new AMapLocation("lbs", 12));
	}

	private void post(final AMapLocationListener listener, final AMapLocation location) {
		handler.postAtTime(new Runnable() {
			public void run() {
				listener.onLocationChanged(location);
			}
		}, listener, SystemClock.uptimeMillis());
	}

	public void removeUpdates(AMapLocationListener listener) {
		handler.removeCallbacksAndMessages(listener);
		LocationListener next = waiting.remove(listener);
		if (next != null) {
			manager.removeUpdates(next);
		}
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		for (LocationListener next : waiting.values()) {
			manager.removeUpdates(next);
		}
		waiting.clear();
	}

	public void destory() {
		destroy();
	}
}
