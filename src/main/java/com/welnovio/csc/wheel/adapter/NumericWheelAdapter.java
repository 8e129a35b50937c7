/*
 * Maps wheel index i to min + i formatted with String.format; with min 1, max 12 and "%02d" there
 * are 12 items and index 0 shows "01".
 */
package com.welnovio.csc.wheel.adapter;

import android.content.Context;

/**
 * 滚轮上从 min 到 max 的数字，按 format 格式化。
 */
public class NumericWheelAdapter {

	private int min, max;
	private String format;

	public NumericWheelAdapter(Context context, int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	public int getItemsCount() {
		return max - min + 1;
	}

	public String getItemText(int index) {
		return String.format(format, min + index);
	}
}
