package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK (a social sharing service): hands out the platform named.
 */
public class ShareSDK {
	/**
	 * Both calls do nothing here, unlike ShareSDK's own set-up and shut-down.
	 */
	public static void initSDK(Context c) {
	}

	public static void stopSDK(Context c) {
	}

	public static Platform getPlatform(Context c, String name) {
		return new Platform(name);
	}
}
