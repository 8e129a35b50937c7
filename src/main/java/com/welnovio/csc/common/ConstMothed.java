/*
 * Holds stateless helpers for screen size, dp conversion, drawable bounds, version text and
 * rounded bitmaps. The singleton only provides access to the instance methods.
 */
package com.welnovio.csc.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.welnovio.csc.util.LocationUtil;

import java.util.HashMap;

/**
 * 常用方法
 */
public class ConstMothed {
	private static ConstMothed instance = new ConstMothed();

	public static ConstMothed getInstance() {
		return instance;
	}

	/**
	 * 屏幕宽("width")或高(像素)
	 */
	public int getHorW(Context context, String type) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Any type other than "width" returns the height.
		return "width".equals(type) ? dm.widthPixels : dm.heightPixels;
	}

	public static int dip2px(Context context, int dp) {
		// Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5.0, so 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 获得设好边界的图片, 用于 setCompoundDrawables
	 */
	public Drawable getDarwable(Context context, int id) {
		Drawable d = context.getResources().getDrawable(id);
		// setCompoundDrawables draws nothing for a drawable with empty bounds, so the intrinsic
		// size is applied here.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		return d;
	}

	/**
	 * 版本名("name")或版本号
	 */
	public String getVersionName(Context context, String type) {
		String[] v = LocationUtil.getVersionName(context, context.getPackageName()).split(":");
		// Expects "name:code". Any type other than "name" picks the second part, and text without
		// ':' throws ArrayIndexOutOfBoundsException.
		return "name".equals(type) ? v[0] : v[1];
	}

	public static HashMap<String, String> getSystemInfo(Context context) {
		return LocationUtil.getSystemInfo(context);
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		// The rounded rectangle is drawn first as a mask. SRC_IN then keeps only the source pixels
		// inside it, so the corners of the new ARGB_8888 bitmap stay transparent and the input
		// bitmap is unchanged.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
