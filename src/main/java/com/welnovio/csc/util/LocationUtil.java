/*
 * Static helpers that read values from the Android framework: an installed package's version,
 * joined as name and code, and the device's ANDROID_ID in a one-entry map.
 */
package com.welnovio.csc.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.HashMap;

public class LocationUtil {

	/**
	 * @return "versionName:versionCode"
	 */
	public static String getVersionName(Context context, String packageName) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
			return pi.versionName + ":" + pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An unknown package name gives null, so callers must check the result before
			// splitting or showing it.
			return null;
		}
	}

	/**
	 * 设备信息, 设备号在 "deviceId" 下
	 */
	public static HashMap<String, String> getSystemInfo(Context context) {
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		return info;
	}
}
