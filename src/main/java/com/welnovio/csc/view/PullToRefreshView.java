/*
 * Wraps an AdapterView found among the inflated children between a header added first and a footer
 * added after inflation. Every touch passes through detect, which on a move past the slop sets
 * pull to PULL_DOWN when the list shows its top or PULL_UP when it shows its bottom. onTouchEvent
 * then drags the whole column by changing only the header's top margin. A release past the header
 * or footer height sets refreshing and calls the matching listener; the caller must end it with
 * onHeaderRefreshComplete or onFooterRefreshComplete, since while refreshing is true every gesture
 * is swallowed.
 */
package com.welnovio.csc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnovio.csc.R;

/**
 * 下拉刷新、上拉加载：围住一个列表的竖直布局。头部藏在上方（负的上边距），尾部在列表下方；
 * 列表在顶部时下拉、在底部时上拉，拉过头部或尾部的高度后松手，就调用对应的监听。
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * pull holds one of these or 0 for no pull chosen; PULL_UP is negative like the finger's dy
	 * when pushing up.
	 */
	private static final int PULL_DOWN = 1, PULL_UP = -1;
	private View header, footer;
	private int headerHeight, footerHeight;
	private AdapterView<?> list;
	private float downY;
	private int pull, touchSlop;
	/**
	 * refreshing is set on a release past the threshold and cleared only by the two complete
	 * methods.
	 */
	private boolean refreshing, headEnabled = true, footEnabled = true;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = LayoutInflater.from(context).inflate(R.layout.refresh_header_layout, this, false);
		// measure(0, 0) is an UNSPECIFIED spec, so the header reports its own wanted height,
		// needed before any layout pass to hide it exactly.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// A negative top margin of the full height puts the header just above the view's top edge.
		params.topMargin = -headerHeight;
		addView(header, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Done here rather than in the constructor so the footer is added after the XML children
		// and sits below the list.
		footer = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer_layout, this, false);
		footer.measure(0, 0);
		footerHeight = footer.getMeasuredHeight();
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
		// If several AdapterView children exist the last one wins; with none, list stays null and
		// detect never starts a pull.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				list = (AdapterView<?>) getChildAt(i);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return detect(ev);
	}

	/** 按下时记下位置；移动超过 touchSlop 时，看列表是否在顶部（下拉）或底部（上拉）。 */
	private boolean detect(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			// Each gesture starts with no pull chosen.
			pull = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing && list != null) {
			float dy = ev.getY() - downY;
			int n = list.getChildCount();
			// The list counts as at its top when it has no children, or when item 0 is visible
			// with its top not above the top padding.
			if (dy > touchSlop && headEnabled && (n == 0 || list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop())) {
				pull = PULL_DOWN;
			} else if (dy < -touchSlop && footEnabled && n > 0
					&& list.getLastVisiblePosition() == list.getCount() - 1
					&& list.getChildAt(n - 1).getBottom() <= list.getHeight() - list.getPaddingBottom()) {
				// At the bottom means the last adapter item is visible and its bottom lies within
				// the padded height; an empty list never starts a pull up.
				pull = PULL_UP;
			}
		}
		// Returning true from the intercept hands the rest of the gesture to onTouchEvent.
		return pull != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no pull chosen yet, the event goes to detect so a gesture that began on this view
		// itself can still start one; returning true even then keeps the DOWN, so later moves
		// arrive here.
		if (refreshing || pull == 0 && !detect(ev)) {
			return true;
		}
		int dy = (int) (ev.getY() - downY);
		// With a 60-px header, a pull down of 75 px is past and 40 is not; pulling up, dy is
		// negative, so -dy is compared with the footer height.
		boolean past = pull == PULL_DOWN ? dy >= headerHeight : -dy >= footerHeight;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Pulling down, the margin rises from -headerHeight toward 0 and beyond (header 60, dy
			// 40 gives -20); pulling up it goes further negative, lifting the list so the footer
			// comes into view.
			setHeaderTopMargin(-headerHeight + (pull == PULL_DOWN ? Math.max(dy, 0) : Math.min(dy, 0)));
			if (pull == PULL_DOWN) {
				setLabels(header, R.id.pull_to_refresh_image, R.id.pull_to_refresh_text, R.id.pull_to_refresh_progress,
						past ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label, past, false);
			} else {
				setLabels(footer, R.id.pull_to_load_image, R.id.pull_to_load_text, R.id.pull_to_load_progress,
						past ? R.string.pull_to_refresh_footer_release_label : R.string.pull_to_refresh_footer_pull_label, past, false);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel always springs back, even past the threshold, so only a real release starts
			// a refresh.
			if (!past || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				setHeaderTopMargin(-headerHeight);
			} else if (pull == PULL_DOWN) {
				refreshing = true;
				// Margin 0 keeps the header fully in view while refreshing.
				setHeaderTopMargin(0);
				setLabels(header, R.id.pull_to_refresh_image, R.id.pull_to_refresh_text, R.id.pull_to_refresh_progress,
						R.string.pull_to_refresh_refreshing_label, false, true);
				if (headerListener != null) {
					headerListener.onHeaderRefresh(this);
				}
			} else {
				refreshing = true;
				// The extra negative footer height lifts the column so the footer stays visible
				// while loading.
				setHeaderTopMargin(-headerHeight - footerHeight);
				setLabels(footer, R.id.pull_to_load_image, R.id.pull_to_load_text, R.id.pull_to_load_progress,
						R.string.pull_to_refresh_footer_refreshing_label, false, true);
				if (footerListener != null) {
					footerListener.onFooterRefresh(this);
				}
			}
			// Clearing pull makes the next gesture run detect again.
			pull = 0;
			break;
		}
		return true;
	}

	private void setHeaderTopMargin(int margin) {
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		params.topMargin = margin;
		header.setLayoutParams(params);
	}

	/** 箭头、文字和进度圈：松手可刷新时箭头反转，刷新中只显示进度圈。 */
	private void setLabels(View v, int image, int text, int progress, int label, boolean release, boolean busy) {
		ImageView arrow = (ImageView) v.findViewById(image);
		// The arrow is turned 180 degrees once releasing would refresh.
		arrow.setRotation(release ? 180 : 0);
		arrow.setVisibility(busy ? GONE : VISIBLE);
		v.findViewById(progress).setVisibility(busy ? VISIBLE : GONE);
		((TextView) v.findViewById(text)).setText(label);
	}

	public void onHeaderRefreshComplete() {
		refreshing = false;
		// Hides the header again and restores its pull label for the next gesture.
		setHeaderTopMargin(-headerHeight);
		setLabels(header, R.id.pull_to_refresh_image, R.id.pull_to_refresh_text, R.id.pull_to_refresh_progress,
				R.string.pull_to_refresh_pull_label, false, false);
	}

	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		setLastUpdated(lastUpdated);
		onHeaderRefreshComplete();
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
		// The footer was shown by moving the header margin, so resetting that same margin hides
		// it.
		setHeaderTopMargin(-headerHeight);
		setLabels(footer, R.id.pull_to_load_image, R.id.pull_to_load_text, R.id.pull_to_load_progress,
				R.string.pull_to_refresh_footer_pull_label, false, false);
	}

	public void setLastUpdated(CharSequence lastUpdated) {
		((TextView) header.findViewById(R.id.pull_to_refresh_updated_at)).setText(lastUpdated);
	}

	/** false：不能上拉加载 */
	public void setNoFootRefresh(boolean enabled) {
		footEnabled = enabled;
	}

	/** false：不能下拉刷新 */
	public void setNoheadRefresh(boolean enabled) {
		headEnabled = enabled;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}
}
