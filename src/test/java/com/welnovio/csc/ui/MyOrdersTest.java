package com.welnovio.csc.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.welnovio.csc.AppTest;
import com.welnovio.csc.R;
import com.welnovio.csc.common.Const;
import com.welnovio.csc.modle.OrderInfo;
import com.welnovio.csc.util.WebServiceUtil;
import com.welnovio.csc.view.PullToRefreshView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupWindow;

/** My orders, an order's detail and my coupons, opened from the main screen's right menu. */
public class MyOrdersTest extends AppTest {

	/** User 1 orders one 回锅肉套餐 (18 + pack 1 + send 5) through the server, as SetOrderActivity submits; ids run from 1001 after a reset. */
	private static void order(String remark) {
		OrderInfo os = new OrderInfo();
		os.setUserId(1);
		os.setPlaceId(1);
		os.setAddr("解放碑民族路1号5楼");
		os.setDishs("1,1;");
		os.setTotalPrice("24");
		os.setUserRemark(remark);
		String reply = WebServiceUtil.getDataByMethodNameParams(Const.SUBMIT_ORDER, new ArrayList<String>(Arrays.asList("os")),
				new ArrayList<Object>(Arrays.asList(os)));
		assertTrue(reply, reply.contains("下单成功"));
	}

	/** The server's admin side moves an order along; gives the order as it now is. */
	private static JSONObject move(int id, String state) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + Backend.start(0) + "/admin/order?id=" + id + "&state=" + state)
				.openConnection();
		http.setRequestMethod("POST");
		assertEquals(200, http.getResponseCode());
		return new JSONObject(new String(http.getInputStream().readAllBytes(), "UTF-8"));
	}

	/** A finger dragged down (dy > 0) or up on the pull-to-refresh view, then lifted. */
	private static void pull(PullToRefreshView view, int dy) throws Exception {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 300 + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
	}

	private static <T extends android.app.Activity> T openFromRightMenu(MainActivity main, int position) throws Exception {
		main.rightMenuListV.performItemClick(null, position, position);
		return follow(main);
	}

	private static String row(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void myOrdersNewestFirstWithStatesRefreshedDownAndPagedUp() throws Exception {
		MainActivity main = startMainLoggedIn();
		for (int i = 0; i < 11; i++) {
			order("");
		}
		MyorderActivity orders = openFromRightMenu(main, 2);
		ListView list = (ListView) orders.findViewById(R.id.myorder_listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(10, list.getCount());
		int newest = ((com.welnovio.csc.enty.OrderInfo) list.getItemAtPosition(0)).getId();
		assertTrue(row(list, 0, R.id.myorderitem_number).matches("订单号:\\d{8}" + newest));
		assertTrue(row(list, 0, R.id.myorderitem_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals("回锅肉套餐", row(list, 0, R.id.myorderItemName));
		assertEquals("总价:18.0元", row(list, 0, R.id.myorderItemprice));

		move(newest, "cancelled");
		move(newest - 1, "delivered");
		move(newest - 2, "confirmed");
		order("");
		PullToRefreshView refresh = (PullToRefreshView) orders.findViewById(R.id.myorder_refresh);
		pull(refresh, 600);
		waitFor(() -> row(list, 1, R.id.myorderitem_state).equals("已退单"));
		assertEquals(10, list.getCount());
		assertEquals("已下单 已退单 已送达 已确认 已下单", row(list, 0, R.id.myorderitem_state) + " " + row(list, 1, R.id.myorderitem_state) + " "
				+ row(list, 2, R.id.myorderitem_state) + " " + row(list, 3, R.id.myorderitem_state) + " " + row(list, 4, R.id.myorderitem_state));

		list.setSelection(9);
		waitFor(() -> list.getLastVisiblePosition() == 9);
		pull(refresh, -600);
		waitFor(() -> list.getCount() == 13);
		assertEquals("订单号:201401010001", row(list, 12, R.id.myorderitem_number));
	}
}
