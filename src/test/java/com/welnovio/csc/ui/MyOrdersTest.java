/*
 * Checks the order and coupon screens reached from the logged-in main screen's right menu, against
 * a server whose admin side moves orders between states. Orders are placed with order() and moved
 * with move(), then the list is refreshed or paged by synthetic drags on PullToRefreshView. Rows
 * are read by asking the adapter for a fresh view, so they can be checked whether or not they are
 * on screen.
 */
package com.welnovio.csc.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;


import com.welnovio.csc.AppTest;
import com.welnovio.csc.R;
import com.welnovio.csc.enty.Wallet;
import com.welnovio.csc.view.PullToRefreshView;


import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** My orders, an order's detail and my coupons, opened from the main screen's right menu. */
public class MyOrdersTest extends AppTest {

	/** The server's admin side moves an order along; gives the order as it now is. */
	private static JSONObject move(int id, String state) throws Exception {
		// The admin reply is parsed as the order's JSON, from which callers read fields such as
		// receiveTime.
		return new JSONObject(admin("order", "id=" + id + "&state=" + state));
	}

	/** A finger dragged down (dy > 0) or up on the pull-to-refresh view, then lifted. */
	private static void pull(PullToRefreshView view, int dy) throws Exception {
		long t = SystemClock.uptimeMillis();
		// All three events share one time t: down at y 300, a move halfway, up at 300 + dy;
		// positive dy pulls down to refresh, negative pulls up for the next page.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 300 + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
	}

	private static <T extends android.app.Activity> T openFromRightMenu(MainActivity main, int position) throws Exception {
		// position is passed as both the row and its id.
		main.rightMenuListV.performItemClick(null, position, position);
		return follow(main);
	}

	private static String row(ListView list, int position, int id) {
		// A null convertView makes the adapter inflate a new row.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void myOrdersNewestFirstWithStatesRefreshedDownAndPagedUp() throws Exception {
		MainActivity main = startMainLoggedIn();
		// Eleven orders are one more than the page of ten.
		int[] ids = new int[11];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = order("");
		}
		MyorderActivity orders = openFromRightMenu(main, 2);
		ListView list = (ListView) orders.findViewById(R.id.myorder_listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(10, list.getCount());
		// Order numbers are eight digits followed by the order id; the newest, ids[10], comes
		// first.
		assertTrue(row(list, 0, R.id.myorderitem_number).matches("订单号:\\d{8}" + ids[10]));
		assertTrue(row(list, 0, R.id.myorderitem_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals("回锅肉套餐", row(list, 0, R.id.myorderItemName));
		assertEquals("总价:18.0元", row(list, 0, R.id.myorderItemprice));

		move(ids[10], "cancelled");
		move(ids[9], "delivered");
		move(ids[8], "confirmed");
		// A twelfth order is placed before the refresh, so every earlier one moves down a row and
		// ids[10] is now row 1.
		order("");
		PullToRefreshView refresh = (PullToRefreshView) orders.findViewById(R.id.myorder_refresh);
		pull(refresh, 600);
		waitFor(() -> row(list, 1, R.id.myorderitem_state).equals("已退单"));
		assertEquals(10, list.getCount());
		assertEquals("已下单 已退单 已送达 已确认 已下单", row(list, 0, R.id.myorderitem_state) + " " + row(list, 1, R.id.myorderitem_state) + " "
				+ row(list, 2, R.id.myorderitem_state) + " " + row(list, 3, R.id.myorderitem_state) + " " + row(list, 4, R.id.myorderitem_state));

		list.setSelection(9);
		waitFor(() -> list.getLastVisiblePosition() == 9);
		// Pulling up from the last row loads the rest: two of these orders plus one older order,
		// for 13.
		pull(refresh, -600);
		waitFor(() -> list.getCount() == 13);
		assertEquals("订单号:201401010001", row(list, 12, R.id.myorderitem_number));
	}

	@Test
	public void orderDetailShowsStepsWithTimesAddressDishesRemarkAndFees() throws Exception {
		MainActivity main = startMainLoggedIn();
		// The order carries the remark 少放辣; receiveTime comes from the admin reply after delivery,
		// to match the third step's time.
		String arrived = move(order("少放辣"), "delivered").getString("receiveTime");
		MyorderActivity orders = openFromRightMenu(main, 2);
		ListView list = (ListView) orders.findViewById(R.id.myorder_listview);
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, 0, 0);
		OrdercontActivity detail = follow(orders);
		TextView all = (TextView) detail.findViewById(R.id.ordercont_all);
		// 24 is the dish's 18.0 plus packing 1 plus delivery 5, as the checks below show.
		waitFor(() -> all.getText().toString().equals("合计:24元"));
		String shown = screen(detail);
		assertTrue(shown, shown.contains("ordercont_setordertext2: 已确认\n") && shown.contains("ordercont_setordertext3: 已送达\n")
				&& shown.contains("ordercont_setordertime3: " + arrived + "\n"));
		assertTrue(shown, shown.contains("ordercont_addresstext: 地址:重庆渝中区解放碑民族路1号5楼\n"));
		assertTrue(shown, shown.contains("myorderItemName: 回锅肉套餐x1\nmyorderItemprice: 总价:18.0元\n"));
		assertTrue(shown, shown.contains("ordercont_remark: 少放辣\n") && shown.contains("ordercont_dabao: 打包:1元\nordercont_waisong: 外送:5元\n"));
	}

	@Test
	public void myCouponsWithValidityAndCodeRefreshedDownDetailPopupAndDrawButton() throws Exception {
		MainActivity main = startMainLoggedIn();
		CouponActivity coupons = openFromRightMenu(main, 4);
		ListView list = (ListView) coupons.findViewById(R.id.coupon_listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getCount());
		assertEquals("精美雨伞 有效期:2030-12-31 兑奖码:86201314(已使用)", row(list, 0, R.id.couponItemName) + " " + row(list, 0, R.id.couponItemTime)
				+ " " + row(list, 0, R.id.couponItemElse));
		assertEquals("5元优惠券 下单使用", row(list, 1, R.id.couponItemName) + " " + row(list, 1, R.id.couponItemElse));

		// Drawing a lottery directly adds a 5元 coupon, so the downward refresh lists three, newest
		// first.
		assertTrue(call("lottery1_1", "cityID", 11, "userID", 1, "singleMoney", "0").contains("5元优惠券"));
		pull((PullToRefreshView) coupons.findViewById(R.id.coupon_refresh), 600);
		waitFor(() -> list.getCount() == 3);
		assertEquals("5元优惠券", row(list, 0, R.id.couponItemName));
		// A row recycled for a coupon with no end time shows no validity.
		((Wallet) list.getAdapter().getItem(0)).setEndtime(null);
		View recycled = list.getAdapter().getView(1, null, list);
		// Row 1's view is built first, so its validity text would remain if row 0 did not clear
		// it.
		assertEquals("", ((TextView) list.getAdapter().getView(0, recycled, list).findViewById(R.id.couponItemTime)).getText().toString());

		// The umbrella is now row 1, pushed down by the new coupon; clicking it shows a popup, not
		// a new screen.
		list.performItemClick(null, 1, 1);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("精美雨伞", ((TextView) popup.getContentView().findViewById(R.id.lottery_dialog_name_textview)).getText().toString());
		assertEquals("凭兑奖码到门店领取雨伞一把。", ((TextView) popup.getContentView().findViewById(R.id.lottery_dialog_comment_textview)).getText().toString());
		// The get button closes the popup.
		popup.getContentView().findViewById(R.id.lottery_get_btn).performClick();
		assertFalse(popup.isShowing());

		coupons.findViewById(R.id.couponbut).performClick();
		assertTrue(coupons.isFinishing());
		// The draw button finishes the coupon screen; its result is passed to the main screen by
		// hand, which then shows corona_number.
		shadowOf(main).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		waitFor(() -> screen(main).contains("corona_number: "));
	}
}
