/*
 * Reads and stores the "guide" int in the default shared preferences; getGuide returns 0 until
 * setGuide has saved a value.
 */
package com.welnovio.csc.common;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 分享引导是否看过: 0 = 未看过
 */
public class AppUtils {
	public static int getGuide(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("guide", 0);
	}

	public static void setGuide(Context context, int guide) {
		// commit writes synchronously before returning.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("guide", guide).commit();
	}
}
