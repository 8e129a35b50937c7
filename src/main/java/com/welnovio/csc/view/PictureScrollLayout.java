/*
 * Lays its children side by side, each as wide as the view, and moves between them by scrolling
 * its own content. A drag scrolls the content with the finger; on release the view snaps to the
 * next or previous page if the finger travelled more than the touch slop, and back to the current
 * page otherwise. curScreen holds the page shown; it changes only in snapToScreen, which keeps it
 * in bounds and is the one place that reports page changes to the listener.
 */
package com.welnovio.csc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 引导页：子视图一页一页横排，左右滑动翻页；翻到最后一页时告诉监听 isLastView(this, true)。
 */
public class PictureScrollLayout extends ViewGroup {

	private OnPictureChangeListener listener;
	private int curScreen, touchSlop;
	private float downX, lastX;

	public PictureScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void SetOnPictureChangeListener(OnPictureChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i covers x from i*w to (i+1)*w, so in a 480-wide view page 2 starts at x 960.
			getChildAt(i).layout(i * w, 0, (i + 1) * w, b - t);
		}
		// Scrolling back to curScreen after each layout keeps the same page in view when the width
		// changes.
		scrollTo(curScreen * w, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
		}
		// Taps and short moves still reach the children; only a move past the slop is taken over.
		// The down position is stored here because onTouchEvent does not see the DOWN of a gesture
		// that began on a child.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// lastX minus the new x: moving the finger left scrolls the content right, toward the
			// next page.
			scrollBy((int) (lastX - ev.getX()), 0);
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 滑过 touchSlop 就翻一页
			float dx = ev.getX() - downX;
			snapToScreen(dx < -touchSlop ? curScreen + 1 : dx > touchSlop ? curScreen - 1 : curScreen);
			break;
		}
		return true;
	}

	private void snapToScreen(int screen) {
		// Clamped to 0..childCount-1, so a swipe past either end only springs back and reports
		// nothing.
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		scrollTo(screen * getWidth(), 0);
		if (screen != curScreen) {
			curScreen = screen;
			listener.OnViewChange(screen);
			if (screen == getChildCount() - 1) {
				listener.isLastView(this, true);
			}
		}
	}
}
