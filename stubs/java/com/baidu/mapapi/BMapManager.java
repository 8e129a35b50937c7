package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's engine, which MKSearch is tied to.
 */
public class BMapManager {
	public BMapManager(Context c) {
	}
}
