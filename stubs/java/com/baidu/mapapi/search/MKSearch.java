package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map search (a map server). reverseGeocode answers, on the main thread,
 * the city of the table below whose centre lies within one degree of the point, or a null result
 * with error 100 when none does.
 */
public class MKSearch {
	private static final String[] CITY = { "重庆市", "成都市", "北京市", "上海市", "广州市" };
	private static final int[][] AT = { { 29563000, 106551000 }, { 30660000, 104066000 },
			{ 39915000, 116404000 }, { 31230000, 121474000 }, { 23129000, 113264000 } };
	private MKSearchListener l;

	public void init(BMapManager m, MKSearchListener l) {
		this.l = l;
	}

	public void reverseGeocode(final GeoPoint p) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				MKAddrInfo r = null;
				for (int i = 0; r == null && i < CITY.length; i++)
					if (Math.abs(p.latE6 - AT[i][0]) <= 1000000 && Math.abs(p.lngE6 - AT[i][1]) <= 1000000) {
						r = new MKAddrInfo();
						r.addressComponents.city = CITY[i];
					}
				l.onGetAddrResult(r, r == null ? 100 : 0);
			}
		});
	}
}
