/*
 * Holds a place's name, location name, distance and coordinates, each with a getter and setter.
 * distance is a string, so it is shown as given and cannot be compared numerically without
 * parsing. lat and lon stay 0.0 until set.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

public class POIitemPoji implements Serializable {
	private static final long serialVersionUID = -3297968864222307264L;
	private String name;
	private String locName;
	private String distance;
	private double lat;
	private double lon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocName() {
		return locName;
	}

	public void setLocName(String locName) {
		this.locName = locName;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}
}
