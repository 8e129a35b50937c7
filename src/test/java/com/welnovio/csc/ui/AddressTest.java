/*
 * Exercises the delivery address screens against the back-end: the paged address list with
 * deleting and choosing the default, the add screen with its city and place pickers, checkout
 * paths that need an address, and the order screen's address and delivery time. Addresses are
 * seeded straight through WebServiceUtil with save(), and each screen is reached from the main
 * screen the way a user reaches it. Paging, refresh, long press and the time wheels are driven
 * with synthetic MotionEvents. Results from child screens are handed back by back(from, to).
 */
package com.welnovio.csc.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welnovio.csc.AppTest;
import com.welnovio.csc.R;
import com.welnovio.csc.common.Const;
import com.welnovio.csc.enty.AddressInfo;
import com.welnovio.csc.util.WebServiceUtil;
import com.welnovio.csc.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Delivery addresses (list, add, place search, the order's address and time) against the back-end server. */
public class AddressTest extends AppTest {

	/** Saves an address of seed user 1 in city 11 on the server, as the add screen sends it. */
	private static void save(String addr) {
		// Id 1 and city 11 are the same for every saved address; the reply of the call is not
		// read.
		AddressInfo a = new AddressInfo();
		a.setId(1);
		a.setName("李四");
		a.setPhone("13900000000");
		a.setCityId(11);
		a.setAddr(addr);
		WebServiceUtil.getDataByMethodNameParams("newSendMealInfo1_1", new ArrayList<String>(Arrays.asList("userAddr")),
				new ArrayList<Object>(Arrays.asList(a)));
	}

	/** A finger dragged dy pixels down (up when negative) over the view. */
	private static void drag(View v, int dy) {
		// Four events: down at y 200, two moves, then up; for dy = -300 the finger goes 200, 50,
		// -100, -250.
		for (int i = 0; i < 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP
					: MotionEvent.ACTION_MOVE, 100, 200 + dy * i / 2, 0));
		}
	}

	private static ListView list(SendAddressActivity a) {
		return (ListView) a.findViewById(R.id.sendaddress_listview);
	}

	/** Row i of the list, scrolled into view. */
	private static View row(ListView l, int i) throws Exception {
		// The list scrolls later, so the row is read only once it is in the visible range; child
		// indexes count from the first visible row.
		l.setSelection(i);
		waitFor(() -> l.getFirstVisiblePosition() <= i && i <= l.getLastVisiblePosition());
		return l.getChildAt(i - l.getFirstVisiblePosition());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Presses the last dialog's "确定" (its negative button). */
	private static void confirm() {
		// Idling the main looper runs the work the click posted before the test reads its result.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static SendAddressActivity openList() throws Exception {
		MainActivity main = startMainLoggedIn();
		((ListView) main.findViewById(R.id.right_menu_list)).performItemClick(null, 3, 3);
		return follow(main);
	}

	/** A cart that reaches the minimum price, then the main screen's checkout button. */
	private static void checkout(MainActivity main) throws Exception {
		// The first dish's order button is pressed once; checkout starts its next screen later, so
		// the wait is on the started intent.
		dishes(main).getChildAt(0).findViewById(R.id.foodItemDingcanBtn).performClick();
		main.findViewById(R.id.main_center_jiesuan).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
	}

	/** Hands the result of the finished screen `to` back to `from`, as the system does. */
	private static void back(Activity from, Activity to) {
		assertTrue(to.isFinishing());
		// Fails unless `to` has finished, so the result of a screen still open is never passed.
		shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}

	@Test
	public void addressListPagesDeletesAndSetsTheDefault() throws Exception {
		// The three seeded addresses join one already on the server; the one saved last shows
		// first.
		save("洪崖洞2楼");
		save("较场口3号");
		save("观音桥9号");
		SendAddressActivity a = openList();
		ListView l = list(a);
		waitFor(() -> l.getCount() == 3);
		assertEquals("观音桥9号", text(row(l, 0), R.id.addressitem_address));
		ShadowToast.reset();
		// Clicking a row of the list opened from the menu gives no toast.
		l.performItemClick(row(l, 0), 0, 0);
		assertNull(ShadowToast.getTextOfLatestToast());
		// pages of 3: the first drag scrolls to the end of the list, the second pulls the next page
		drag(a.findViewById(R.id.sendaddress_refresh), -300);
		drag(a.findViewById(R.id.sendaddress_refresh), -300);
		waitFor(() -> l.getCount() == 4);
		// The fourth row, from the second page, is the seeded default.
		assertEquals("默认地址", text(row(l, 3), R.id.addressitem_state));

		// the default cannot be deleted; another one goes after the question
		row(l, 3).findViewById(R.id.addressitem_detele).performClick();
		// The dialog names the address about to go; confirming it for the default only toasts and
		// keeps the row.
		assertEquals("您即将删除:\n解放碑民族路1号5楼", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		assertEquals("默认地址不能删除", ShadowToast.getTextOfLatestToast());
		row(l, 0).findViewById(R.id.addressitem_detele).performClick();
		confirm();
		// Deleting the top row leaves three, with the next newest now first.
		waitFor(() -> l.getCount() == 3 && text(row(l, 0), R.id.addressitem_address).equals("较场口3号"));

		// one default: choosing another moves it
		row(l, 1).findViewById(R.id.addressitem_state).performClick();
		waitFor(() -> text(row(l, 1), R.id.addressitem_state).equals("默认地址"));
		assertEquals("设为默认", text(row(l, 2), R.id.addressitem_state));
		// A downward drag reloads the first page, which still holds three rows.
		drag(a.findViewById(R.id.sendaddress_refresh), 300);
		waitFor(() -> l.getCount() == 3);
	}

	@Test
	public void addAddressChecksItsPartsAndBecomesTheDefault() throws Exception {
		SendAddressActivity l = openList();
		l.findViewById(R.id.sendaddress_addbut).performClick();
		AddAddressActivity a = follow(l);
		View ok = a.findViewById(R.id.add_ok);
		// With the fields empty the name is checked first, then the phone's length, then the
		// detailed address from the place search.
		ok.performClick();
		assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.addaddress_editname, "李四");
		type(a, R.id.addaddress_editaddres, "9号");
		type(a, R.id.addaddress_editphone, "1390000");
		ok.performClick();
		assertEquals("输入正确的电话号码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.addaddress_editphone, "13900000000");
		ok.performClick();
		assertEquals("请完善详细地址", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.addaddress_citytext).performClick();
		CityActivity c = follow(a);
		ListView cities = (ListView) c.findViewById(R.id.city_listView);
		waitFor(() -> cities.getCount() == 3);
		cities.performItemClick(null, 0, 0);
		// The city screen's result is handed back by hand, as the system would do when it
		// finishes.
		back(a, c);
		assertEquals("重庆", text(a.getWindow().getDecorView(), R.id.addaddress_citytext));

		// the places near the device show first; typing searches the city's places
		a.findViewById(R.id.addaddress_searchtext).performClick();
		SearchAddressActivity s = follow(a);
		ListView places = (ListView) s.findViewById(R.id.searchadd_listview);
		// Three places near the device show before typing; "观音桥" narrows them to one.
		waitFor(() -> places.getCount() == 3);
		type(s, R.id.searchaddText, "观音桥");
		waitFor(() -> places.getCount() == 1);
		places.performItemClick(null, 0, 0);
		back(a, s);
		type(a, R.id.addaddress_editaddres, "9号");
		ok.performClick();
		waitFor(() -> a.isFinishing());

		drag(l.findViewById(R.id.sendaddress_refresh), 300);
		// The saved address joins the place name, its area in brackets and the typed detail; the
		// new address takes the default mark from the old one.
		waitFor(() -> text(row(list(l), 0), R.id.addressitem_address).equals("观音桥步行街(江北区观音桥)9号"));
		assertEquals("默认地址", text(row(list(l), 0), R.id.addressitem_state));
		assertEquals("设为默认", text(row(list(l), 1), R.id.addressitem_state));
	}

	@Test
	public void checkoutWithoutAddressAddsOneAndOpensTheOrder() throws Exception {
		// Logs in as user 2 through the stored preferences before start; with no address for this
		// user, checkout opens the add screen.
		RuntimeEnvironment.getApplication().getSharedPreferences(Const.USERINFODATA, 0).edit().putInt("id", 2)
				.putString("account", "13800000002").putString("password", "654321").commit();
		MainActivity main = startMain();
		checkout(main);
		AddAddressActivity a = follow(main);
		// the device location (Baidu) and its city
		waitFor(() -> "重庆市".equals(Const.nowCity));
		type(a, R.id.addaddress_editname, "李四");
		type(a, R.id.addaddress_editphone, "13900000000");
		a.findViewById(R.id.addaddress_searchtext).performClick();
		SearchAddressActivity s = follow(a);
		ListView places = (ListView) s.findViewById(R.id.searchadd_listview);
		waitFor(() -> places.getCount() == 3);
		assertEquals("解放碑", text(places.getChildAt(0), R.id.searchadd_itemname));
		places.performItemClick(null, 0, 0);
		back(a, s);
		type(a, R.id.addaddress_editaddres, "8楼");
		a.findViewById(R.id.add_ok).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		SetOrderActivity order = follow(a);
		// The order screen shows the place name, its area and the typed floor.
		assertTrue(screen(order), screen(order).contains("setorder_address: 地址：解放碑(渝中区民族路)8楼"));
	}

	@Test
	public void checkoutWithoutTheCityDefaultInTheFirstPageChoosesOne() throws Exception {
		// Ten new addresses push the default past the first page of three, so checkout opens the
		// list to choose one.
		for (int i = 0; i < 10; i++) {
			save("洪崖洞" + i + "号");
		}
		MainActivity main = startMainLoggedIn();
		checkout(main);
		SendAddressActivity a = follow(main);
		waitFor(() -> list(a).getCount() == 3);
		// a long press asks to delete, and only that
		View r = row(list(a), 1);
		// The centre of row 1 in the list's coordinates.
		float x = r.getWidth() / 2, y = r.getTop() + r.getHeight() / 2;
		list(a).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding for a second passes the long-press timeout before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list(a).dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// The long press shows only the delete question; the list stays open.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(a.isFinishing());
		// A plain click on the row picks it, finishes the list and opens the order screen.
		list(a).performItemClick(r, 1, 1);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertTrue(a.isFinishing());
		SetOrderActivity order = follow(a);
		assertTrue(screen(order).contains("setorder_address: 地址：洪崖洞8号"));
	}

	/** Turns the wheel with a finger until it shows the item (rows are 48 dp high). */
	private static void turn(WheelView w, int item) {
		// Pixels to move: rows between the current and target item times 48 dp; for current 0,
		// target 10 and density 1, y = 480 and the finger moves up by that much.
		int y = (item - w.getCurrentItem()) * (int) (48 * w.getResources().getDisplayMetrics().density);
		w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, -y, 0));
	}

	/** Chooses the time's hour and minute on the popup's wheels and returns the toast it gives. */
	private static String choose(AddAddressActivity a, Calendar t) {
		// Hour turns before minute; toasts are cleared just before the choose button, so the
		// return is this choice's toast, or null if there is none.
		turn(a.hourWheel, t.get(Calendar.HOUR_OF_DAY));
		turn(a.minuteWheel, t.get(Calendar.MINUTE));
		ShadowToast.reset();
		a.popupWindow.getContentView().findViewById(R.id.popwindow_chose).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static Calendar at(int h, int m) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, h);
		// Only hour and minute are set; the date and seconds stay as now.
		c.set(Calendar.MINUTE, m);
		return c;
	}

	private static String in30() {
		// Thirty minutes from now, in the format the order screen shows.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 30 * 60000));
	}

	@Test
	public void orderScreenChangesItsAddressAndDeliveryTime() throws Exception {
		Calendar now = Calendar.getInstance();
		save("洪崖洞2楼");
		MainActivity main = startMainLoggedIn();
		checkout(main);
		// Taken both before the screen opens and after, so a minute boundary crossed in between
		// still matches.
		String before = in30();
		ActivityController<SetOrderActivity> ctl = Robolectric.buildActivity(SetOrderActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		SetOrderActivity order = ctl.get();
		// the default time: now plus the delivery minutes
		String shown = screen(order);
		assertTrue(shown, shown.contains("setorder_address: 地址：解放碑民族路1号5楼\nsetorder_time: 送达时间：" + before)
				|| shown.contains("送达时间：" + in30()));

		order.findViewById(R.id.setorder_rela2).performClick();
		// The order screen is paused and stopped as if covered by the address screen; restart and
		// resume bring it back later.
		ctl.pause().stop();
		AddAddressActivity a = follow(order);
		assertEquals("张三", text(a.getWindow().getDecorView(), R.id.addaddress_editname));
		a.findViewById(R.id.add_change).performClick();
		SendAddressActivity pick = follow(a);
		// Two addresses: the one saved in this test and the seeded default.
		waitFor(() -> list(pick).getCount() == 2);
		list(pick).performItemClick(null, 0, 0);
		waitFor(() -> pick.isFinishing());
		back(a, pick);
		assertEquals("洪崖洞2楼", text(a.getWindow().getDecorView(), R.id.addaddress_editaddres));

		a.findViewById(R.id.add_timelayout).performClick();
		// Waits until the wheels have been set, read as a nonzero hour plus minute.
		waitFor(() -> a.hourWheel.getCurrentItem() + a.minuteWheel.getCurrentItem() > 0);
		// Times outside the allowed window toast too early or too late.
		assertEquals("时间太早了", choose(a, at(0, 10)));
		assertEquals("时间太晚了", choose(a, at(23, 50)));
		now.add(Calendar.MINUTE, 10);
		// Ten minutes ahead gets the minimum-time toast; forty minutes ahead gets no toast and is
		// shown in the time field.
		assertEquals("送餐时间不能小于45分钟", choose(a, now));
		now.add(Calendar.MINUTE, 30);
		assertNull(choose(a, now));
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now.getTime());
		assertEquals(time, text(a.getWindow().getDecorView(), R.id.defined_time));
		a.findViewById(R.id.add_ok).performClick();
		assertTrue(a.isFinishing());
		ctl.restart().resume();
		// Back on the order screen, both the chosen address and the chosen time appear.
		assertTrue(screen(order), screen(order).contains("setorder_address: 地址：洪崖洞2楼\nsetorder_time: 送达时间：" + time));
	}
}
