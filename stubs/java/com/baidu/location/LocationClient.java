package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu location SDK's client (the device's position fix). It reports the point
 * set by the system properties csc.location.lat and csc.location.lng (default: a point in
 * Chongqing) on the main thread: once after start(), then every scan span (1000 ms or more) until
 * stop().
 */
public class LocationClient {
	private final Handler h = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> ls = new ArrayList<BDLocationListener>();
	private LocationClientOption opt = new LocationClientOption();
	private boolean started;
	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			BDLocation loc = new BDLocation(
					Double.parseDouble(System.getProperty("csc.location.lat", "29.563")),
					Double.parseDouble(System.getProperty("csc.location.lng", "106.551")));
			for (BDLocationListener l : ls)
				l.onReceiveLocation(loc);
			if (started && opt.scanSpan >= 1000)
				h.postDelayed(this, opt.scanSpan);
		}
	};

	/**
	 * The context is ignored here, though the SDK's client needs it.
	 */
	public LocationClient(Context c) {
	}

	public void setLocOption(LocationClientOption o) {
		opt = o;
	}

	public void registerLocationListener(BDLocationListener l) {
		ls.add(l);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (!started) {
			started = true;
			h.post(fix);
		}
	}

	public void stop() {
		started = false;
		h.removeCallbacks(fix);
	}
}
