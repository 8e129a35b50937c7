/*
 * Shows the select_pic_layout choices and finishes on any tap, handing the choice back to the
 * calling activity through setResult only when a choice button was pressed.
 */
package com.welnovio.csc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welnovio.csc.R;

/**
 * 选择分享到微信好友（sel 0）或朋友圈（sel 1），以结果 1 返回；取消则不返回结果。
 */
public class SelectActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_layout);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_cancel) {
			// The button id decides the value: btn_take_photo gives 0 and every other non-cancel
			// button, here btn_pick_photo, gives 1.
			setResult(1, new Intent().putExtra("sel", v.getId() == R.id.btn_take_photo ? 0 : 1));
		}
		finish();
	}
}
