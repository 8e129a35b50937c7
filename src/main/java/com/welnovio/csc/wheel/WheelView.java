/*
 * Draws the items of a NumericWheelAdapter around the current index, one row per itemHeight, with
 * the current one on the vertical centre. current changes only through scroll, which wraps it
 * modulo the item count when cyclic and clamps it to the ends otherwise. A vertical drag is turned
 * into whole-row steps passed to scroll.
 */
package com.welnovio.csc.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welnovio.csc.wheel.adapter.NumericWheelAdapter;

/**
 * 滚轮：当前项在中间（画在中间背景上），上下各显示几项；上下拖动换项，cyclic 时首尾相接。
 */
public class WheelView extends View {

	private NumericWheelAdapter adapter;
	private int visibleItems = 3, current;
	private boolean cyclic;
	private Drawable centerBackground;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The text size is 24 density-independent pixels; a row is twice that, so at density 2 a
		// row is 96 px.
		paint.setTextSize(24 * getResources().getDisplayMetrics().density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setCenterBackground(int resId) {
		centerBackground = getResources().getDrawable(resId);
		invalidate();
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		current = 0;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return current;
	}

	/** 当前项移动 items 项（time 毫秒是滚动的时长，这里直接到位） */
	public void scroll(int items, int time) {
		int n = adapter.getItemsCount(), i = current + items;
		// Cyclic with 12 items: 11 + 2 gives 13 % 12 = 1; 1 - 3 gives (-2 % 12 + 12) % 12 = 10,
		// the + n undoing Java's negative remainder.
		current = cyclic ? (i % n + n) % n : Math.max(0, Math.min(i, n - 1));
		invalidate();
	}

	private int itemHeight() {
		return (int) (paint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height asks for visibleItems rows, resolved against the parent's spec.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = itemHeight(), mid = getHeight() / 2;
		if (centerBackground != null) {
			centerBackground.setBounds(0, mid - h / 2, getWidth(), mid + h / 2);
			centerBackground.draw(canvas);
		}
		int n = adapter == null ? 0 : adapter.getItemsCount();
		// With visibleItems 3, rows -1, 0 and 1 are drawn; an even count such as 4 draws five
		// rows, -2 to 2.
		for (int i = -visibleItems / 2; i <= visibleItems / 2 && n > 0; i++) {
			int index = cyclic ? ((current + i) % n + n) % n : current + i;
			// Without cyclic, rows before the first or after the last item stay blank.
			if (index >= 0 && index < n) {
				// Adding a third of the text size lowers the baseline so the text sits near the
				// middle of its row.
				canvas.drawText(adapter.getItemText(index), getWidth() / 2f, mid + i * h + paint.getTextSize() / 3, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Only whole rows count and the remainder stays in lastY: with 96-px rows, a 250-px
			// upward drag moves two items and keeps 58 px toward the next.
			int items = (int) ((lastY - ev.getY()) / itemHeight());
			if (items != 0) {
				scroll(items, 0);
				lastY -= items * itemHeight();
			}
		}
		return true;
	}
}
