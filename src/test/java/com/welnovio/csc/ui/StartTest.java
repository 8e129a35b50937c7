/*
 * Robolectric tests that drive the app's start from LoadingActivity: the guide, the version check,
 * the city list, device registration, the main screen, and what happens when the server cannot be
 * reached. Each test starts activities and sets up server state through helpers inherited from
 * AppTest. Results are read from views, shared preferences, the shadowed notification manager,
 * toasts, and static Const fields, which the app and these tests share. Asynchronous steps are
 * awaited with waitFor rather than read at once.
 */
package com.welnovio.csc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import com.welnovio.csc.AppTest;
import com.welnovio.csc.R;
import com.welnovio.csc.common.Const;
import com.welnovio.csc.service.DownloadService;
import com.welnovio.csc.service.MessageService;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's start, from LoadingActivity as the launcher starts it. */
public class StartTest extends AppTest {

	/**
	 * First launch: guide pages, swiped through; version check; the city list from the server; a city
	 * chosen; the main screen. Also the README's start command, printing each screen.
	 */
	@Test
	public void firstLaunch() throws Exception {
		LoadingActivity loading = launch();
		ViewGroup guide = (ViewGroup) loading.findViewById(R.id.new_navigation_scrollLayout);
		System.out.println("== LoadingActivity\n" + screen(loading));
		// One swipe moves the guide exactly one view width, so it now shows its second page.
		swipeLeft(loading);
		assertEquals(guide.getWidth(), guide.getScrollX());
		// A swipe past the last page ends the guide and makes the app start the next screen, which
		// happens asynchronously, so the test polls for it. peekNextStartedActivity does not
		// consume the recorded start.
		swipeLeft(loading);
		waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
		// This flag, stored in the default preferences, is what lets a later launch skip the
		// guide.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(loading).getBoolean("isNavigation", false));
		// With the server's version left as it is, the version check posts nothing.
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
		CityActivity city = follow(loading);
		System.out.println("== CityActivity\n" + screen(city));
		ListView cities = (ListView) city.findViewById(R.id.city_listView);
		assertEquals("重庆", ((TextView) cities.getChildAt(0)).getText());
		assertEquals(3, cities.getCount());
		shadowOf(cities).performItemClick(0);
		MainActivity main = follow(city);
		// The dishes arrive after the main screen appears, so the test waits until dishes(main) is
		// non-null before reading any view.
		waitFor(() -> dishes(main) != null);
		System.out.println("== MainActivity\n" + screen(main));
		// Choosing 重庆 stores its id, 11, as a string in USERINFODATA. laterLaunch relies on this
		// saved value.
		assertEquals("11", main.getSharedPreferences(Const.USERINFODATA, 0).getString("cityID", ""));
		assertEquals("重庆", ((TextView) main.findViewById(R.id.city_text)).getText());
		assertEquals(2, ((ViewPager) main.findViewById(R.id.center_img_viewpager)).getAdapter().getCount());
		ViewGroup types = (ViewGroup) main.findViewById(R.id.foodTypeLayout);
		assertEquals(6, types.getChildCount());
		assertEquals("套餐", ((TextView) types.getChildAt(0)).getText());
		assertEquals(3, dishes(main).getCount());
	}

	/** A later launch skips the guide and the city list: the main screen of the saved city; the push service starts. */
	@Test
	public void laterLaunch() throws Exception {
		// The value is set to 12 first so that the check below proves the start replaced it with
		// the saved city 11 instead of keeping a stale value.
		Const.CITY_ID = 12;
		MainActivity main = startMain();
		assertEquals(11, Const.CITY_ID);
		// getNextStartedService consumes the first recorded service start, so the push service
		// must be the first service started.
		assertEquals(MessageService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertEquals("重庆", ((TextView) main.findViewById(R.id.city_text)).getText());
		assertEquals(6, ((ViewGroup) main.findViewById(R.id.foodTypeLayout)).getChildCount());
	}

	/** A newer version on the server: the update notification, and the start goes on; tapping it downloads the update. */
	@Test
	public void newerVersion() throws Exception {
		// The server now reports current version 2 and minimum 1. Together with tooOldVersion,
		// this only holds while the app's own version is at least 1 and below 2.
		admin("version", "current=2&minimum=1");
		startMain();
		Notification n = shadowOf(notifications()).getNotification(0x5a);
		// A PendingIntent cannot be fired here; its shadow gives back the intent it wraps.
		Intent download = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		assertTrue(download.getStringExtra("url").endsWith("/update/CSC.apk"));
		// The user taps it: the update downloads.
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
		// String.valueOf turns a missing toast into "null", so the check cannot throw before any
		// toast is shown.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载完成："));
	}

	/** The app older than the server's minimum: the notification and the blocking dialog. */
	@Test
	public void tooOldVersion() throws Exception {
		admin("version", "current=3&minimum=2");
		// Here the minimum is 2, so the start must block.
		LoadingActivity loading = launchLater();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的当前版本太旧，请更新", shadowOf(dialog).getMessage());
		assertFalse(shadowOf(dialog).isCancelable());
		assertTrue(shadowOf(notifications()).getNotification(0x5a) != null);
		// Runs every main-thread task due within five seconds; a delayed start of the next screen
		// would have run by now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(loading).peekNextStartedActivity());
	}

	/** Each start registers the device with the server, which keeps one id for it. */
	@Test
	public void deviceRegistered() throws Exception {
		launchLater();
		waitFor(() -> Const.deviceUserID > 0);
		int id = Const.deviceUserID;
		// The back-end keeps this device number mapped to the id the app received.
		assertEquals(id, devices().getInt("a1b2c3d4e5f60718"));
		// Clearing the id makes the second wait depend on a new registration, not on the value
		// left by the first.
		Const.deviceUserID = -1;
		launch();
		waitFor(() -> Const.deviceUserID > 0);
		assertEquals(id, Const.deviceUserID);
		// Still one entry: the second start reused the device's id instead of adding another.
		assertEquals(1, devices().length());
	}

	/** The server out of reach: the start stops on the splash and says the data could not be read. */
	@Test
	public void serverDown() throws Exception {
		loseServer();
		saveUser1();
		LoadingActivity loading = launchLater();
		// Both messages must appear; showedToast matches any toast shown so far, not only the
		// latest one.
		waitFor(() -> ShadowToast.showedToast("获取数据出错") && ShadowToast.showedToast("获取数据失败，请检查网络"));
		assertNull(shadowOf(loading).peekNextStartedActivity());
	}

	/** A user's swipe to the left over the screen. */
	private static void swipeLeft(LoadingActivity a) {
		// Traced with a width of 480: the x values are 360, 240, 120, 120. These are three
		// quarters, a half and a quarter of the width, because min caps the final event at the
		// last move's position. If screenWidth is still 0, every event lands at x 0 and no swipe
		// happens.
		int w = Const.screenWidth, y = Const.screenHeight / 2;
		int[] action = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			// Events are 50 ms apart, with down time 0 and no meta state; they go through the
			// activity's dispatchTouchEvent as a real touch would.
			a.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, action[i], w * (3 - Math.min(i, 2)) / 4, y, 0));
		}
	}

	private static NotificationManager notifications() {
		// The application's notification manager, whose shadow records every notification the app
		// posts.
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static JSONObject devices() throws Exception {
		// Keyed by device number, with the user id as the value, as deviceRegistered reads it.
		return store().getJSONObject("devices");
	}
}
