/*
 * A PopupWindow that calls one optional listener right after showAtLocation has shown it.
 */
package com.welnovio.csc.view;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 显示时通知 OnShowListener 的 PopupWindow。
 */
public class MyPopupWindow extends PopupWindow {

	public interface OnShowListener {
		void onShow();
	}

	private OnShowListener showListener;

	public MyPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public void setOnShowListener(OnShowListener listener) {
		showListener = listener;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// Only showAtLocation is overridden, so a window shown through showAsDropDown calls no
		// listener.
		if (showListener != null) {
			showListener.onShow();
		}
	}
}
