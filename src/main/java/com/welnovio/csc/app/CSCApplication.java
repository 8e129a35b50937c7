/*
 * Runs once per process before any screen. It creates the Baidu map manager, copies a saved city
 * id and name from the USERINFODATA preferences into Const, then starts MessageService.
 */
package com.welnovio.csc.app;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.mapapi.BMapManager;
import com.welnovio.csc.common.Const;
import com.welnovio.csc.service.MessageService;
import com.welnovio.csc.util.StringUtil;

/**
 * Holds the map engine, restores the saved city and starts the push service.
 */
public class CSCApplication extends Application {

	static {
		// Const takes its service addresses from JNative, so the library must be loaded first.
		System.loadLibrary("CSC2");
	}

	/**
	 * Assigned in onCreate, so it is null before that runs.
	 */
	public BMapManager mBMapManager;

	@Override
	public void onCreate() {
		super.onCreate();
		mBMapManager = new BMapManager(this);
		SharedPreferences sp = getSharedPreferences(Const.USERINFODATA, MODE_PRIVATE);
		String cityID = sp.getString("cityID", "");
		if (!StringUtil.isNull(cityID)) {
			// Reached only when StringUtil.isNull rejects the saved id; otherwise Const.CITY_ID
			// keeps its built-in value. parseInt throws if the stored text is not a number.
			Const.CITY_ID = Integer.parseInt(cityID);
			Const.cityName = sp.getString("cityName", "");
		}
		startService(new Intent(this, MessageService.class));
	}
}
