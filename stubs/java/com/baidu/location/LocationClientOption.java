package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's request options; only the scan span is acted on.
 */
public class LocationClientOption {
	int scanSpan;

	public void setOpenGps(boolean b) {
	}

	public void setCoorType(String s) {
	}

	public void setPriority(int p) {
	}

	public void setProdName(String s) {
	}

	public void setScanSpan(int ms) {
		scanSpan = ms;
	}
}
