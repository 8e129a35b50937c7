package com.baidu.platform.comapi.basestruct;

/**
 * Stand-in for the Baidu map SDK's point, in microdegrees.
 */
public class GeoPoint {
	/**
	 * These are public fields here, while the SDK's GeoPoint gives getLatitudeE6 and
	 * getLongitudeE6.
	 */
	public final int latE6, lngE6;

	public GeoPoint(int latE6, int lngE6) {
		this.latE6 = latE6;
		this.lngE6 = lngE6;
	}
}
