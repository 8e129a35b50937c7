package com.welnovio.csc.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.welnovio.csc.AppTest;
import com.welnovio.csc.R;
import com.welnovio.csc.ui.LoadingActivity;

import org.junit.Test;

public class PictureScrollLayoutTest extends AppTest {

	/** The first launch shows the guide; swiping to its last page ends it and it is not shown again. */
	@Test
	public void swipingToTheLastGuidePageEndsTheGuide() throws Exception {
		final LoadingActivity loading = launch();
		View guide = loading.findViewById(R.id.new_navigation_scrollLayout);
		swipeLeft(guide);
		assertEquals(View.VISIBLE, guide.getVisibility());
		swipeLeft(guide);
		assertEquals(View.GONE, guide.getVisibility());
		waitFor(() -> PreferenceManager.getDefaultSharedPreferences(loading).getBoolean("isNavigation", false));
	}

	private static void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 200, 0));
	}
}
