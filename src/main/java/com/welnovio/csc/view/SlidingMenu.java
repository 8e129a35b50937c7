/*
 * Keeps three frames: left and right panels sized by setAlignScreenWidth, and a centre frame that
 * show(x) slides by translationX. Positive x opens the left panel, negative the right, and zero
 * shows the centre alone. show also writes the open state into the shared Const flags, which the
 * gesture code reads back. Touches go through slide both when intercepting and when handling.
 */
package com.welnovio.csc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.welnovio.csc.common.Const;

/**
 * 左侧栏、右侧栏和中间页面。显示一侧时中间页面移开侧栏的宽度；
 * Const.isRightShow 在右侧栏显示时为 true；Const.isLeftShow 在左侧栏未打开时为 true。
 */
public class SlidingMenu extends FrameLayout {

	private FrameLayout left, right, center;
	private int alignWidth, touchSlop;
	private float downX, downY;
	private boolean tapClose;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		left = new FrameLayout(context);
		right = new FrameLayout(context);
		center = new FrameLayout(context);
		addView(left);
		addView(right);
		// Added last, the centre frame draws over both panels; only its translation uncovers one.
		addView(center);
		// Starts closed, which also sets the Const flags.
		show(0);
	}

	/** 侧栏的宽度 */
	public void setAlignScreenWidth(int width) {
		alignWidth = width;
		// Until this runs alignWidth is 0, so opening a panel leaves the centre where it is.
		left.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		right.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
	}

	public void setLeftView(View view) {
		left.addView(view);
	}

	public void setRightView(View view) {
		right.addView(view);
	}

	public void setCenterView(String title, View view) {
		setNewView(title, view);
	}

	/** 换掉中间页面 */
	public void setNewView(String title, View view) {
		center.removeAllViews();
		center.addView(view);
	}

	/** 打开左侧栏，已打开时关上 */
	public void showLeftView() {
		// isLeftShow true means the left panel is closed, so the centre moves right by alignWidth;
		// otherwise it returns to 0.
		show(Const.isLeftShow ? alignWidth : 0);
	}

	/** 打开右侧栏，已打开时关上 */
	public void showRightView() {
		show(Const.isRightShow ? 0 : -alignWidth);
	}

	private void show(int x) {
		// x = alignWidth sets both flags false; x = -alignWidth sets both true; 0 gives isLeftShow
		// true and isRightShow false.
		Const.isLeftShow = x <= 0;
		Const.isRightShow = x < 0;
		left.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
		right.setVisibility(x < 0 ? VISIBLE : INVISIBLE);
		center.setTranslationX(x);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return slide(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		slide(ev);
		return true;
	}

	/**
	 * 侧栏打开时，点中间页面露出的部分就关上它。首页（Const.isLeftOrRightMove）横向滑动：
	 * 在最前（Const.isFirst）向右滑打开左侧栏，在最后（Const.isLastOne）向左滑打开右侧栏；
	 * 拖动悬浮按钮时（Const.slidingFlag 为 false）不滑。
	 */
	private boolean slide(MotionEvent ev) {
		// On ACTION_DOWN this dx is stale, since downX is only set below.
		float dx = ev.getX() - downX;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// A down on the uncovered strip of the centre: right of alignWidth with the left panel
			// open, or left of width - alignWidth with the right one open. Returning true takes
			// that tap from the children.
			tapClose = !Const.isLeftShow && downX > alignWidth || Const.isRightShow && downX < getWidth() - alignWidth;
			return tapClose;
		case MotionEvent.ACTION_MOVE:
			// A swipe opens a panel only with both panels closed, the flags allowing it, and a
			// move past the slop that is more horizontal than vertical.
			if (!tapClose && Const.isLeftShow && !Const.isRightShow && Const.isLeftOrRightMove && Const.slidingFlag
					&& Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				if (dx > 0 && Const.isFirst) {
					showLeftView();
					return true;
				}
				if (dx < 0 && Const.isLastOne) {
					showRightView();
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (tapClose) {
				// A tap on the uncovered strip closes the open panel on release.
				show(0);
			}
		}
		return false;
	}
}
