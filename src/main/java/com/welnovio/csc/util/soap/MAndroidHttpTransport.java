/*
 * A ksoap2 HttpTransportSE with a connection timeout whose running call can be cut off from
 * another thread through reset().
 */
package com.welnovio.csc.util.soap;

import java.net.HttpURLConnection;

import org.ksoap2.transport.HttpTransportSE;

public class MAndroidHttpTransport extends HttpTransportSE {

	public MAndroidHttpTransport(String url, int timeout) {
		super(url, timeout);
	}

	/** Drops the call in progress: its connection is closed, so the waiting call ends with an IOException. */
	public void reset() {
		// The field is copied to a local first, so the null check and the disconnect act on the
		// same connection object.
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}
}
