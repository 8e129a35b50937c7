/*
 * Base screen that hides the title bar and records itself in ActivityTaskManager's list on create.
 * It drops out of that list in finish, so getFirstActivity reports the newest open screen.
 * onCreate also caches the context, an inflater and two error strings for subclasses, and helpers
 * show toasts and close dialogs.
 */
package com.welnovio.csc.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.welnovio.csc.R;
import com.welnovio.csc.common.Log;

public abstract class BaseActivity extends Activity {
	public Context c;
	public LayoutInflater inflater;
	public String getDataIsError = null, dataJSONIsError;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before any content view is set; CityActivity sets its layout only after
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉title
		super.onCreate(savedInstanceState);
		ActivityTaskManager.getInstance().putActivity(this);
		initView();
		init();
	}

	private void init() {
		getDataIsError = getResources().getString(
				R.string.get_data_is_error);
		dataJSONIsError = getResources().getString(R.string.data_json_is_error);
	}

	private void initView() {
		c = this;
		inflater = LayoutInflater.from(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	public void closeDialog(Dialog dialog) {
		try {
			// Null or hidden dialogs are skipped, and an exception from dismiss is printed rather
			// than thrown.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("activity---->"
				+ ActivityTaskManager.getInstance().getFirstActivity()
						.getClass().getName());
	}

	public void showToast(String str, int showTimeLong) {
		Toast.makeText(this, str, showTimeLong).show();
	}
	
	public void showDataErrorToast(int showTimeLong){
		// Relies on c, which is set only once onCreate has run.
		Toast.makeText(c, getResources().getString(R.string.get_data_error), showTimeLong).show();
	}
	
	@Override
	public void finish() {
		// Removed from the list first, so the top reported by getFirstActivity falls back to the
		// previous screen.
		ActivityTaskManager.getInstance().minuActivity(this);
		super.finish();
	}
}
