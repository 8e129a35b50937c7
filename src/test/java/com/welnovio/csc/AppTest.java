package com.welnovio.csc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs the app against the back-end server of stubs/, started once on a free loopback port and
 * reset to its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static {
		int port = Backend.start(0);
		System.setProperty("csc.soap.url", "http://127.0.0.1:" + port + "/CSCService");
		System.setProperty("csc.picture.url", "http://127.0.0.1:" + port + "/pic/");
		System.loadLibrary("CSC2");
	}

	@Before
	public void resetServer() {
		Backend.reset();
	}

	/**
	 * Runs the main looper, its clock moving on so that animations and delayed messages come,
	 * until the condition holds, while background calls run.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Each visible view's id and text, as the screen shows them. */
	public static String screen(Activity activity) {
		StringBuilder out = new StringBuilder();
		dump(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void dump(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
			out.append(view.getResources().getResourceEntryName(view.getId()));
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
}
