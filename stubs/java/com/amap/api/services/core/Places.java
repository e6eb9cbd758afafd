// Stand-in data for the AMap search and location stand-ins: the places of /stubs/places.json.
package com.amap.api.services.core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Places {

	public static class Place {
		public String name, address, province, city, district, type;
		public double lat, lon;

		// A city equal to its province (Shanghai) is written once.
		public String formatAddress() {
			return province + (city.equals(province) ? "" : city) + district + address;
		}
	}

	private static List<Place> all;

	public static synchronized List<Place> all() {
		if (all == null) {
			all = new ArrayList<Place>();
			try {
				InputStream in = Places.class.getResourceAsStream("/stubs/places.json");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
				JSONArray array = new JSONArray(out.toString("UTF-8"));
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					Place p = new Place();
					p.name = o.getString("name");
					p.address = o.getString("address");
					p.province = o.getString("province");
					p.city = o.getString("city");
					p.district = o.getString("district");
					p.type = o.getString("type");
					p.lat = o.getDouble("lat");
					p.lon = o.getDouble("lon");
					all.add(p);
				}
			} catch (Exception e) {
				throw new IllegalStateException("cannot read /stubs/places.json", e);
			}
		}
		return all;
	}

	public static Place nearest(double lat, double lon) {
		Place best = null;
		for (Place p : all()) {
			if (best == null || distance(lat, lon, p.lat, p.lon) < distance(lat, lon, best.lat, best.lon)) {
				best = p;
			}
		}
		return best;
	}

	// The nearest place, or null when none is within 50 km: such a point has no address.
	public static Place named(double lat, double lon) {
		Place p = nearest(lat, lon);
		return distance(p.lat, p.lon, lat, lon) > 50000 ? null : p;
	}

	// Metres between two points (equirectangular, fine within a city).
	public static double distance(double lat1, double lon1, double lat2, double lon2) {
		double x = Math.toRadians(lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
		double y = Math.toRadians(lat2 - lat1);
		return Math.sqrt(x * x + y * y) * 6371000;
	}
}
