package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map search's address result.
 */
public class MKAddrInfo {
	public final MKGeocoderAddressComponent addressComponents = new MKGeocoderAddressComponent();

	public static class MKGeocoderAddressComponent {
		public String city;
	}
}
