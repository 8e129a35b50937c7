/*
 * Subclasses ViewPager to record gesture state before the pager decides on interception. On each
 * press it sets Const.isFirst and Const.isLastOne from the current page, and both become true when
 * no adapter is set. During a move where vertical distance dominates it returns false without
 * consulting the pager, leaving the gesture to child views. Otherwise it updates withinEdges and
 * defers to ViewPager.
 */
package com.welnovio.csc.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.welnovio.csc.common.Const;

public class CustomViewPager extends ViewPager {

    private ViewPager mPager;

	public CustomViewPager(Context context) {
		super(context);
	}
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	  public ViewPager getmPager() {
		return mPager;
	}

	public void setmPager(ViewPager mPager) {
		this.mPager = mPager;
	}
	private float mLastMotionX ;
	private float downX;
	private float downY;
	/**
	 * Reset to 1 on each press. It becomes 0 once a drag of more than 5 px pushes past the first
	 * or last page.
	 */
	private int withinEdges = 1;
	String TAG = "@";
	private boolean flag = false;
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = false;
		final float x = ev.getX();
        final float y = ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			withinEdges = 1;
            mLastMotionX = x;
            downX = x;
            downY = y;
            if(this != null){
                if(getAdapter() != null){
                    if(getCurrentItem() == 0){
                        Const.isFirst = true;
                    }else{
                        Const.isFirst = false;
                    }
            		// With a single page, both isFirst and isLastOne end up true.
            		if(getCurrentItem() == getAdapter().getCount() -1){
            			Const.isLastOne = true;
            		}else{
            			Const.isLastOne = false;
            		}
                }else{
                    Const.isFirst = true;
                    Const.isLastOne = true;
                }
            }
			break;
			
		case MotionEvent.ACTION_MOVE:
			final float dx = x-downX;
            final float dy = y-downY;
            // Example: dx 10 and dy 30 counts as vertical, so false is returned and super does not
            // see this move.
            if(Math.abs(dx) < Math.abs(dy)){
            	//上下滑动为主时，不拦截事件
            	return ret;
            }
            
			if(withinEdges == 1){
				// mLastMotionX is only set on press, so the 5 px is measured from the down point;
				// down at 100 and move to 108 on page 0 sets withinEdges to 0.
				if((x-mLastMotionX)> 5 && getCurrentItem() == 0){
					withinEdges= 0;
                }
                if((x-mLastMotionX)< -5 && getCurrentItem() == getAdapter().getCount() -1){
                	withinEdges = 0;
                }
			}
			break;
			
		default:
			break;
		}
		// Down events and horizontal moves are intercepted only if ViewPager itself decides to.
		ret = super.onInterceptTouchEvent(ev);
		return ret;
	}
}
