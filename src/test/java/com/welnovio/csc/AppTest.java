/*
 * Base class for Robolectric tests that run the real app against a local back end. A static block
 * starts the server and sets the SOAP and picture addresses to it; resetServer puts the server and
 * the app's static state back before each test. The helpers launch activities as the system would,
 * follow the intents they start, and drive the main looper until a condition holds. Others reach
 * the server directly, through its admin endpoint, its store, or a web method call.
 */
package com.welnovio.csc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.welnovio.csc.common.Const;
import com.welnovio.csc.common.OrderContro;
import com.welnovio.csc.modle.OrderInfo;
import com.welnovio.csc.ui.LoadingActivity;
import com.welnovio.csc.ui.MainActivity;
import com.welnovio.csc.util.WebServiceUtil;
import com.welnovio.csc.view.MDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * Runs the app against the back-end server of stubs/, started once on a free loopback port and
 * reset to its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static {
		// Port 0 asks for a free port; the port returned goes into both addresses.
		int port = Backend.start(0);
		System.setProperty("csc.soap.url", "http://127.0.0.1:" + port + "/CSCService");
		System.setProperty("csc.picture.url", "http://127.0.0.1:" + port + "/pic/");
		System.loadLibrary("CSC2");
	}

	/** The app's static state as a new process has it (the test JVM keeps it from test to test). */
	private static final Map<Field, Object> fresh = new HashMap<Field, Object>();

	@Before
	public void resetServer() throws Exception {
		Backend.reset();
		// The device's clock is in a zone where it is now about noon, inside the day's ordering hours.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - System.currentTimeMillis() / 3600000 % 24)));
		// The device's id, which Robolectric's device lacks.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		// A blank OrderContro from its private constructor supplies starting values; its instance
		// fields are copied onto the object getInstance returns, so that object itself is reset
		// rather than replaced.
		Constructor<OrderContro> blank = OrderContro.class.getDeclaredConstructor();
		blank.setAccessible(true);
		OrderContro newOne = blank.newInstance();
		// Only these four classes are reset; static state elsewhere carries over from test to
		// test.
		for (Class<?> k : new Class<?>[] { Const.class, LoadingActivity.class, MainActivity.class, OrderContro.class }) {
			for (Field f : k.getDeclaredFields()) {
				f.setAccessible(true);
				boolean shared = Modifier.isStatic(f.getModifiers());
				// Instance fields of the other three classes are left alone.
				if (!shared && k == OrderContro.class) {
					f.set(OrderContro.getInstance(), f.get(newOne));
				} else if (shared && !Modifier.isFinal(f.getModifiers())) {
					// Final statics are skipped. The first reset in the JVM records each other
					// static's value, and every reset restores those recorded values.
					if (!fresh.containsKey(f)) {
						fresh.put(f, f.get(null));
					}
					f.set(null, fresh.get(f));
					// Restoring a map puts back the same object, which tests may have filled, so
					// it is emptied; a map is therefore always empty after a reset, even one that
					// held entries when recorded.
					if (fresh.get(f) instanceof Map) {
						((Map<?, ?>) fresh.get(f)).clear();
					}
				}
			}
		}
	}

	/**
	 * Launches the app as the launcher does (the application starts afresh and reads its prefs, then
	 * LoadingActivity) and returns LoadingActivity.
	 */
	public static LoadingActivity launch() {
		// The Robolectric application already exists, so its onCreate is run again by hand.
		RuntimeEnvironment.getApplication().onCreate();
		return Robolectric.buildActivity(LoadingActivity.class, new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
	}

	/** A later launch: city 11 saved and the guide seen, as a first launch leaves them. */
	public static LoadingActivity launchLater() {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(Const.USERINFODATA, 0).edit().putString("cityID", "11").putString("cityName", "重庆").commit();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isNavigation", true).commit();
		return launch();
	}

	/** A later launch followed to the main screen, returned once its first dishes show. */
	public static MainActivity startMain() throws Exception {
		LoadingActivity loading = launchLater();
		// peek leaves the started intent in place for follow to take.
		waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
		MainActivity main = follow(loading);
		// dishes returns null until the list has its adapter, so the null check must come before
		// counting.
		waitFor(() -> dishes(main) != null && dishes(main).getCount() > 0);
		return main;
	}

	/** Saves seed user 1 (13800000001 / 123456) as logged in, as LoginActivity saves it. */
	public static void saveUser1() {
		RuntimeEnvironment.getApplication().getSharedPreferences(Const.USERINFODATA, 0).edit().putInt("id", 1)
				.putString("account", "13800000001").putString("name", "张三").putBoolean("sex", true).commit();
	}

	/** The back-end server's store, as its admin would change it. */
	public static JSONObject store() throws Exception {
		Field f = Class.forName("backend.Store").getDeclaredField("db");
		f.setAccessible(true);
		return (JSONObject) f.get(null);
	}

	/** The server out of reach from now on in this test. */
	public static void loseServer() {
		Const.URL = "http://127.0.0.1:1/CSCService";
	}

	/** Whether a loading spinner (an MDialog) of the activity is still up. */
	public static boolean spinning(Activity activity) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// The dialog's context is a wrapper, so its base context is compared with the
			// activity; isShowing drops dialogs already dismissed.
			if (d instanceof MDialog && ((ContextWrapper) d.getContext()).getBaseContext() == activity && d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** startMain() with seed user 1 logged in. */
	public static MainActivity startMainLoggedIn() throws Exception {
		saveUser1();
		return startMain();
	}

	/** The dish list of the main screen's first food page (null before it has its dishes' adapter). */
	public static ListView dishes(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.foodListView);
		return list == null || list.getAdapter() == null ? null : list;
	}

	/** Starts the next activity that `from` started (the oldest not yet followed) from its intent, as the system would; returns it set up. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) throws Exception {
		// The class named in the intent's component is built with that same intent, so its extras
		// arrive as sent; setup takes it through to resume.
		Intent next = shadowOf(from).getNextStartedActivity();
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
	}

	/**
	 * Runs the main looper, its clock moving on so that animations and delayed messages come,
	 * until the condition holds, while background calls run.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The 30-second limit is real time, not the looper's clock.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Each round moves the looper's clock 100 ms and runs whatever falls due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The short real sleep gives background threads time to post their results.
			Thread.sleep(20);
		}
	}

	/** Each visible view's id and text, as the screen shows them (a text view without an id as ": text"). */
	public static String screen(Activity activity) {
		StringBuilder out = new StringBuilder();
		dump(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void dump(View view, StringBuilder out) {
		// Only the view's own visibility is checked, and an invisible or gone view hides its whole
		// subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Ids with top byte 0x7f belong to the app package's resources; framework ids and ids
		// without resources get no name.
		boolean named = view.getId() > 0 && (view.getId() >>> 24) == 0x7f;
		if (named || view instanceof TextView) {
			// An unnamed TextView prints as ": text"; a named view that is not a TextView prints
			// its name alone.
			out.append(named ? view.getResources().getResourceEntryName(view.getId()) : "");
			if (view instanceof TextView) {
				out.append(": ").append(((TextView) view).getText());
			}
			out.append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				dump(group.getChildAt(i), out);
			}
		}
	}

	/** The server's admin side: POST /admin/<what>?<query>; gives its reply. */
	public static String admin(String what, String query) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + Backend.start(0) + "/admin/" + what + "?" + query).openConnection();
		http.setRequestMethod("POST");
		// Any status but 200 fails the test before the body is read.
		assertEquals(200, http.getResponseCode());
		return new String(http.getInputStream().readAllBytes(), "UTF-8");
	}

	/** User 1 orders one 回锅肉套餐 (18 + pack 1 + send 5) through the server, as SetOrderActivity submits; gives the new order's id. */
	public static int order(String remark) throws Exception {
		OrderInfo os = new OrderInfo();
		os.setUserId(1);
		os.setPlaceId(1);
		os.setAddr("解放碑民族路1号5楼");
		os.setDishs("1,1;");
		// setDishs takes "id,count;" pairs, so "1,1;" is one of dish 1; 24 is its 18 + 1 + 5.
		os.setTotalPrice("24");
		os.setUserRemark(remark);
		String reply = call(Const.SUBMIT_ORDER, "os", os);
		assertTrue(reply, reply.contains("下单成功"));
		// The id is taken from the single entry of page 1, page size 1, of user 1's orders.
		return new JSONObject(call(Const.GET_MY_ORDER_LIST, "userID", 1, "pageSize", 1, "currPage", 1)).getJSONArray("list").getJSONObject(0).getInt("id");
	}

	/** A web method called as MTask calls it: the method, then keys and values. */
	public static String call(String method, Object... kv) {
		ArrayList<String> keys = new ArrayList<String>();
		ArrayList<Object> values = new ArrayList<Object>();
		// kv alternates key and value; an odd length throws ArrayIndexOutOfBoundsException at the
		// last key, and a non-String key a ClassCastException.
		for (int i = 0; i < kv.length; i += 2) {
			keys.add((String) kv[i]);
			values.add(kv[i + 1]);
		}
		return WebServiceUtil.getDataByMethodNameParams(method, keys, values);
	}
}
