/*
 * Declares callbacks taking a changed position, and a view with a boolean flag.
 */
package com.welnovio.csc.view;

import android.view.View;

public interface OnPictureChangeListener {
	void OnViewChange(int positon);
	void isLastView(View iscrollerView,boolean flag);
}
