/*
 * Draws a bitmap scaled into a movable square and lets the user drag it around the screen, clamped
 * to MainActivity.phWidth and phHeight. A press inside the square sets Const.slidingFlag false,
 * and releasing sets it true again. A release within 5 px of the press counts as a tap and calls
 * the registered CustClick. Touches that start outside the square are not consumed.
 */
package com.welnovio.csc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welnovio.csc.R;
import com.welnovio.csc.common.Const;
import com.welnovio.csc.ui.MainActivity;

/**
 * 悬浮按钮
 */
@SuppressLint("DrawAllocation")
public class CustomView extends View {

	/**
	 * Finger offset from the square's top-left corner at press time, so dragging keeps the same
	 * grip point.
	 */
	private int deltaX, deltaY;
	private Rect rect;
	private static final int WIDTH = 120;
	private int beginX,beginY;
	private static Paint paint = new Paint();

	public CustomView(Context context, AttributeSet attrs) {
		super(context,attrs);
		// Starts as a 120-px square near the bottom right; with phWidth 720 and phHeight 1280 it
		// is (500, 960, 620, 1080). The MainActivity sizes must be set before the view is
		// inflated.
		rect = new Rect(MainActivity.phWidth-220,MainActivity.phHeight-320, MainActivity.phWidth-100, MainActivity.phHeight-200);
		paint = new Paint();
		paint.setColor(Color.RED);
	}
	
	public CustClick onclick = null;
	
	public void setCustClick(CustClick click){
		onclick = click;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// Decodes the bitmap on every draw and stretches it to fill rect.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.buy_car);
		canvas.drawBitmap(bitmap,null,rect,paint); 
		canvas.drawColor(Color.TRANSPARENT);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 按下
			// Returning false on a press outside rect means the rest of that gesture is not
			// delivered to this view.
			if (rect.contains(x, y)) {
				deltaX = x - rect.left;
				deltaY = y - rect.top;
				beginX = x;
				beginY = y;
				Const.slidingFlag = false;
			} else {
				return false;
			}
			break;
		case MotionEvent.ACTION_MOVE:// 移动
			Rect oldRect = new Rect(rect);

			// Example: pressing at (530, 1000) on rect (500, 960) gives delta (30, 40). Moving to
			// (20, 1000) then gives left -10, which is clamped to left 0 and right 120.
			rect.left = x - deltaX;
			rect.top = y - deltaY;
			rect.right = rect.left + WIDTH;
			rect.bottom = rect.top + WIDTH;
			if (rect.left < 0) {
				rect.left = 0;
				rect.right = WIDTH;
			} else if (rect.right > MainActivity.phWidth) {
				rect.left = MainActivity.phWidth - WIDTH;
				rect.right = MainActivity.phWidth;
			}

			if (rect.top < 0) {
				rect.top = 0;
				rect.bottom = WIDTH;
			} else if (rect.bottom > MainActivity.phHeight) {
				rect.top = MainActivity.phHeight - WIDTH;
				rect.bottom = MainActivity.phHeight;
			}

			// Redraws the area covering both old and new positions, so the image at the old spot
			// is erased.
			oldRect.union(rect);
			// 通知显示设备进行重绘
			invalidate(oldRect);
			break;
		case MotionEvent.ACTION_UP:// 抬起
			// setCustClick must have been called before a tap, since onclick is used without a
			// check.
			if(Math.abs(beginX - x) < 5 && Math.abs(beginY - y) < 5){
				onclick.custClick(x,y);
			}
			Const.slidingFlag = true;
			break;
		}
		return true;
	}
	public interface CustClick{
		void custClick(int x,int y);
	}

}
