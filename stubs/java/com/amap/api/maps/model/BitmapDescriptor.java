// Stand-in for AMap's BitmapDescriptor: a marker icon, never drawn.
package com.amap.api.maps.model;

public class BitmapDescriptor {
}
