// Stand-in for AMap's PoiSearch: searches the stand-in places file by keyword, type and bound.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail result, int rCode);
	}

	public static class Query {
		private final String keyword;
		private final String type;
		private int pageSize = 20;
		private int pageNum;

		public Query(String keyword, String type, String city) {
			this.keyword = keyword;
			this.type = type;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		public void setLimitDiscount(boolean limit) {
		}

		public void setLimitGroupbuy(boolean limit) {
		}
	}

	public static class SearchBound {
		private final LatLonPoint center;
		private final int radius;

		public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
			this.center = center;
			this.radius = radiusInMeters;
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	// Places whose name or address holds the keyword and whose type is one of the query's
	// (";"-separated), inside the bound nearest first; an unbounded query without keyword and type
	// answers 1.
	public void searchPOIAsyn() {
		handler.post(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (query.keyword.equals("") && query.type.equals("") && bound == null) {
					listener.onPoiSearched(null, 1);
					return;
				}
				List<String> types = Arrays.asList(query.type.split(";"));
				List<Places.Place> found = new ArrayList<Places.Place>();
				for (Places.Place p : Places.all()) {
					if ((p.name.contains(query.keyword) || p.address.contains(query.keyword))
							&& (query.type.equals("") || types.contains(p.type))
							&& (bound == null || distance(p) <= bound.radius)) {
						found.add(p);
					}
				}
				if (bound != null) {
					Collections.sort(found, new Comparator<Places.Place>() {
						public int compare(Places.Place a, Places.Place b) {
							return Double.compare(distance(a), distance(b));
						}
					});
				}
				List<PoiItem> items = new ArrayList<PoiItem>();
				int from = Math.min(query.pageNum * query.pageSize, found.size());
				for (Places.Place p : found.subList(from, Math.min(from + query.pageSize, found.size()))) {
					items.add(new PoiItem(new LatLonPoint(p.lat, p.lon), p.name, p.address,
							bound == null ? -1 : (int) Math.round(distance(p))));
				}
				listener.onPoiSearched(new PoiResult(query, items), 0);
			}
		});
	}

	private double distance(Places.Place p) {
		return Places.distance(bound.center.getLatitude(), bound.center.getLongitude(), p.lat, p.lon);
	}
}
