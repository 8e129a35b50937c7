/*
 * Measures with an AT_MOST height near Integer.MAX_VALUE, so ListView measures every row and takes
 * their summed height instead of scrolling within itself.
 */
package com.welnovio.csc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在滚动页面里的列表：量出全部行的高度，所有行都显示出来。
 */
public class ScrollList extends ListView {

	public ScrollList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by 2 keeps the size within the 30 bits a MeasureSpec has for its size.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
