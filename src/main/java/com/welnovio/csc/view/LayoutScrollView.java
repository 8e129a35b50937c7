/*
 * A plain ScrollView that adds only the constructor used when it is inflated from XML.
 */
package com.welnovio.csc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class LayoutScrollView extends ScrollView {

	public LayoutScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
