package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's position fix.
 */
public class BDLocation {
	private final double lat, lng;

	BDLocation(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public double getLatitude() {
		return lat;
	}

	public double getLongitude() {
		return lng;
	}
}
