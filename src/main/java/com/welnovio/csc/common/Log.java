/*
 * Writes info messages to the platform log under the fixed tag "CSC".
 */
package com.welnovio.csc.common;

public class Log {
	private static final String TAG = "CSC";

	public static void i(String msg) {
		android.util.Log.i(TAG, msg);
	}
}
