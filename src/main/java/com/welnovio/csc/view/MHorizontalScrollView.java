/*
 * Adds nothing to HorizontalScrollView but the two-argument constructor that XML inflation calls.
 */
package com.welnovio.csc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 菜品分类标签的横向滚动条。
 */
public class MHorizontalScrollView extends HorizontalScrollView {

	public MHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
