/*
 * A single static helper that parses the whole JSON text again each time it is asked for one key.
 */
package com.welnovio.csc.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Util_JsonParse {

	/**
	 * 取出 json 中 key 的值的文本, 取不到时为 ""
	 */
	public static String getSingleObj(String json, String key) {
		try {
			return new JSONObject(json).getString(key);
		} catch (JSONException e) {
			return "";
		}
	}
}
