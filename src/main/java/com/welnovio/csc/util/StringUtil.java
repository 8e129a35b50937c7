/*
 * Formatting helpers: travel time from distance, thumbnail names made by putting "s" before the
 * file name, edits at the last occurrence of a substring, null-like text checks, great-circle
 * distance, a phone-number pattern, and loading a font.
 */
package com.welnovio.csc.util;

import android.content.Context;
import android.graphics.Typeface;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	private static final float kmPerMinute=0.18f;
	
	public static String getTimeBykm(float km){
		// kmPerMinute is kilometres per minute. 9 km gives 50 minutes, shown as "50分钟". 18 km gives 100
		// minutes, shown as "1.7小时". Exactly 60 minutes still shows in minutes.
		int minte = Math.round(km / kmPerMinute);
		String timeStr = null;
		if(minte>60){
			// One decimal place: 61 minutes is 1.0166 hours and shows as "1.0".
			DecimalFormat   df = new DecimalFormat("##.0");  
			double dd = minte/60.0;  
			timeStr = df.format(dd)+"小时";
		}else{
			timeStr = String.valueOf(minte)+"分钟";
		}
		return timeStr;
		
	}
	// 获得小图标地址
	public static String getImagePrefixName(String preString, String oldUrl) {
		// "img/a.png" becomes "img/sa.png"; a name with no slash is returned unchanged.
		if (oldUrl.contains("/")) {
			String imgNameFront = oldUrl.substring(0, oldUrl.lastIndexOf("/") + 1);
			String imgNameLast = oldUrl.substring(oldUrl.lastIndexOf("/") + 1, oldUrl.length());
			oldUrl = imgNameFront + "s" + imgNameLast;
		}
		return oldUrl;
	}

	public static String removeLastAndReplace(String text, String regex, String tochar) {
		// Arguments are literal text, not patterns; "a,b,c" with "," and " and " cuts to "a,b",
		// then gives "a and b".
		text = removeLastCharacter(text, regex);
		text = replaceLastCharacter(text, regex, tochar);
		return text;
	}

	public static String replaceLastCharacter(String sourceStr, String regex, String tochar) {
		if (sourceStr.contains(regex)) {
			String before = sourceStr.substring(0, sourceStr.lastIndexOf(regex));
			// Only one character after the match is skipped, so this fits a one-character
			// separator.
			String after = sourceStr.substring(sourceStr.lastIndexOf(regex) + 1, sourceStr.length());
			sourceStr = before + tochar + after;
		}
		return sourceStr;
	}

	public static String removeLastCharacter(String text, String regex) {
		if (text.contains(regex)) {
			text = text.substring(0, text.lastIndexOf(regex));
		}
		return text;
	}

	public static String getSmallImagePathByName(String imgShowName) {
		String smallImgName = "";
		// "a/b.png" gives "a/sb.png"; unlike getImagePrefixName, a bare "b.png" gets a leading
		// slash, giving "/sb.png".
		if (imgShowName.contains("/")) {
			String imgNameFront = imgShowName.substring(0, imgShowName.lastIndexOf("/"));
			String imgNameLast = imgShowName.substring(imgShowName.lastIndexOf("/") + 1, imgShowName.length());
			smallImgName = imgNameFront + "/s" + imgNameLast;
		} else {
			smallImgName = "/s"+imgShowName;
		}
		return smallImgName;
	}

	public static boolean checkError(String error) {
		// Case-sensitive match against the "error" text that WebServiceUtil returns on failure.
		return error.equals("error") ? true : false;
	}

	public static boolean isNull(String text) {
		// The literal text "null", after trimming, counts as empty too.
		if (text == null || text.trim().equals("null") || text.trim().equals("")) {
			return true;
		} else {
			return false;
		}
	}

	public static String getDistanceByLatLng(double lon1, double lat1, double lon2, double lat2) {
		// Haversine formula on a sphere of radius 6378137 m.
		double tempRad = Math.PI;
		double Lat1 = tempRad * lat1 / 180;
		double Lat2 = tempRad * lat2 / 180;
		double a = Lat1 - Lat2;
		double b = tempRad * lon1 / 180 - tempRad * lon2 / 180;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(Lat1) * Math.cos(Lat2) * Math.pow(Math.sin(b / 2), 2)));
		s = s * 6378137.0;
		// Math.round gives a long and dividing by the int 10000 truncates, so s becomes whole
		// metres: 1234.5678 gives 1234, shown as "1.23km".
		s = Math.round(s * 10000.0) / 10000;
		if (s < 1000) {
			return (int) s + "m";
		} else {
			return get2bitNum(s / 1000) + "km";
		}
	}

	public static double get2bitNum(double f) {
		BigDecimal b = new BigDecimal(f);
		return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static boolean checkTelephone(String str) {
		boolean flag = true;
		// matches() requires the whole string: a listed three-digit prefix followed by exactly 8
		// digits, 11 digits in all.
		String regex = "^(13[0,1,2,3,4,5,6,7,8,9]|14[5,7]|15[0,1,2,3,5,6,7,8,9]|18[0,1,2,3,4,5,6,7,8,9])\\d{8}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
		flag = m.matches();
		return flag;
	}
	
	public static Typeface getType(Context context){
		// Loads a new Typeface from assets on every call.
		return Typeface.createFromAsset(context.getAssets(),"font/hwxh.TTF");
	}

}
