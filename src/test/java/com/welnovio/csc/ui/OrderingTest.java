/*
 * Drives ordering from the main screen under Robolectric: dishes are picked in the food tabs,
 * counted in the cart bar and the cart screen, and taken to the order screen, whose submission is
 * then checked against the back end's stored data. Each helper builds on the last. list finds the
 * shown tab's dish list, tab and hot switch tabs, and row and tap reach a row's buttons. checkout
 * and submit chain these with open, which builds the screen that was started last. When the seed
 * data must differ, a test changes it through store() before starting the main screen, and reads
 * it back after submitting.
 */
package com.welnovio.csc.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnovio.csc.AppTest;
import com.welnovio.csc.R;
import com.welnovio.csc.common.OrderContro;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Ordering from the main screen (dishes, praise, banners, cart, checkout, order screen) against the back-end server. */
public class OrderingTest extends AppTest {

	/** The dish list of the food page shown. */
	@SuppressWarnings("unchecked")
	private static ListView list(MainActivity main) throws Exception {
		// The dish lists sit in the private pullViews list, one view per food page, so reflection
		// reads that list and the ViewPager's current item picks the page on screen.
		Field f = MainActivity.class.getDeclaredField("pullViews");
		f.setAccessible(true);
		int i = ((ViewPager) main.findViewById(R.id.centerFoodType)).getCurrentItem();
		return (ListView) ((List<View>) f.get(main)).get(i).findViewById(R.id.foodListView);
	}

	/** Taps the food tab named so and gives its dish list once loaded. */
	private static ListView tab(MainActivity main, String name) throws Exception {
		// Every tab whose text equals name is clicked. With no match nothing is clicked, and the
		// wait then returns the list of the page already shown.
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.foodTypeLayout);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (name.equals(((TextView) tabs.getChildAt(i)).getText())) {
				tabs.getChildAt(i).performClick();
			}
		}
		// A tab's list gets its adapter once that tab's dishes arrive, so the wait ends when
		// loading is done.
		waitFor(() -> list(main).getAdapter() != null);
		return list(main);
	}

	/** The hot dishes' list, 排行 (0 回锅肉套餐 18, 1 宫保鸡丁套餐 16, 2 酸梅汤 4 without pack fee, ...). */
	private static ListView hot(MainActivity main) throws Exception {
		return tab(main, "排行");
	}

	/** Row i of the list, scrolled into view. */
	private static View row(ListView l, int i) throws Exception {
		// A ListView has child views only for visible rows, so the row is first scrolled into view
		// and its index is offset by the first visible position: with rows 5 to 11 shown, row 9 is
		// child 4.
		l.setSelection(i);
		waitFor(() -> l.getFirstVisiblePosition() <= i && i <= l.getLastVisiblePosition());
		return l.getChildAt(i - l.getFirstVisiblePosition());
	}

	/** Presses view `id` of row i. */
	private static void tap(ListView l, int i, int id) throws Exception {
		row(l, i).findViewById(id).performClick();
		// Idling the main looper runs the work the click posted, so the row and the cart bar are
		// updated before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** A finger dragged down (dy > 0) or up on the view, then lifted. */
	private static void pull(View view, int dy) {
		// All three events share one timestamp. The finger goes down at (100, 300), moves half of
		// dy and lifts at the full dy, so dy = -300 passes through y 300, 150 and 0.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 300 + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
	}

	/** The screen `from` started, set up, with its controller. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> ActivityController<T> open(Activity from) throws Exception {
		// getNextStartedActivity consumes the intent, so each started screen is opened only once;
		// peeking first waits for a start that may come after a server reply.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		// The class named in the intent's component is built with that same intent and taken by
		// setup() through creation to resumed, so the intent's extras reach it as they would in
		// the app.
		return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup();
	}

	/** Orders the dishes of these rows of 排行, then checks out. */
	private static ActivityController<SetOrderActivity> checkout(MainActivity main, int... rows) throws Exception {
		// The cart keeps its dishes across calls, so with no rows given, 结算 checks out whatever
		// the cart already holds.
		for (int i : rows) {
			tap(hot(main), i, R.id.foodItemDingcanBtn);
		}
		main.findViewById(R.id.main_center_jiesuan).performClick();
		return open(main);
	}

	/** 提交订单, then 确定 (the dialog's negative button). */
	private static void submit(SetOrderActivity so) {
		so.findViewById(R.id.setorder_next).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pull-to-refresh on the tab lists: a drag up loads the next page, and a drag down reloads
	 * from the first page.
	 */
	@Test
	public void tabsShowTheirDishesPullUpAddsPagesPullDownStartsAgain() throws Exception {
		// Ten more dishes that user 1 has ordered: 记忆 has 12, in pages of 10
		JSONObject db = store();
		// Each new dish id goes both into the dishes table and, with number 1, into the first
		// stored order.
		for (int i = 100; i < 110; i++) {
			db.getJSONArray("dishes").put(new JSONObject("{typeId:4,name:菜,picture:d1.png,price:10,ordersNum:0,praiseNum:0,isPackingFee:false,sendTime:'10:00-21:00'}")
					.put("id", i));
			db.getJSONArray("orders").getJSONObject(0).getJSONArray("dishVoList").put(new JSONObject().put("id", i).put("number", 1));
		}
		MainActivity main = startMainLoggedIn();
		assertEquals(10, hot(main).getCount());
		assertEquals("回锅肉套餐", text(row(hot(main), 0), R.id.foodItemName));
		ListView l = tab(main, "套餐");
		assertEquals(3, l.getCount());
		assertEquals("鱼香肉丝套餐", text(row(l, 2), R.id.foodItemName));

		ListView love = tab(main, "记忆");
		assertEquals(10, love.getCount());
		// The drags act on the list's parent, the pull-to-refresh view; with row 9 in view, a drag
		// up loads rows 10 and 11.
		row(love, 9);
		pull((View) love.getParent(), -300);
		waitFor(() -> love.getCount() == 12);
		row(love, 11);
		pull((View) love.getParent(), -300);
		waitFor(() -> ShadowToast.showedToast("没有更多的菜品了"));
		assertEquals(12, love.getCount());
		row(love, 0);
		// Back at the top, a drag down reloads the first page only, so the count returns to 10.
		pull((View) love.getParent(), 300);
		waitFor(() -> list(main).getCount() == 10);
	}

	@Test
	public void praiseCountsOnceOnTheServer() throws Exception {
		MainActivity main = startMain();
		tap(hot(main), 0, R.id.foodItemZan);
		waitFor(() -> ShadowToast.showedToast("赞\t+1"));
		assertEquals("36", text(row(hot(main), 0), R.id.foodItemZan));
		tap(hot(main), 0, R.id.foodItemZan);
		// The second praise changes nothing; the sleep gives any reply time to arrive and idling
		// applies it before the row and the stored praiseNum are checked again.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("36", text(row(hot(main), 0), R.id.foodItemZan));
		assertEquals(36, store().getJSONArray("dishes").getJSONObject(0).getInt("praiseNum"));
	}

	@Test
	public void bannersOfTheCityAndTheirDetail() throws Exception {
		MainActivity main = startMain();
		ViewPager banners = (ViewPager) main.findViewById(R.id.center_img_viewpager);
		waitFor(() -> banners.getAdapter() != null);
		assertEquals(2, banners.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.center_img_viewpager_done)).getChildCount());
		// The popup's title fills in after it opens, and the expected title is picked by the
		// pager's current page: 0 gives 新品上市 and 1 gives 下单抽奖.
		banners.getChildAt(0).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		waitFor(() -> text(p.getContentView(), R.id.lottery_dialog_name_textview).length() > 0);
		String[] names = { "新品上市", "下单抽奖" };
		assertEquals(names[banners.getCurrentItem()], text(p.getContentView(), R.id.lottery_dialog_name_textview));
		assertTrue(p.isShowing());
	}

	@Test
	public void rowsAndCartBarFollowAddAndRemove() throws Exception {
		MainActivity main = startMain();
		// 回锅肉套餐 at 18, ordered twice, gives 2 on the row, 已点2份 and ￥ 36.0 (2 × 18) in the cart
		// bar.
		tap(hot(main), 0, R.id.foodItemDingcanBtn);
		tap(hot(main), 0, R.id.foodItemAddBtn);
		assertEquals("2", text(row(hot(main), 0), R.id.foodItemNumsTxt));
		assertEquals("已点2份", text(main, R.id.main_center_dishsCount));
		assertEquals("￥ 36.0", text(main, R.id.main_center_dishMoney));
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_center_jiesuan).getVisibility());
		// Two minus presses bring the count to zero, which takes the dish out of the cart: the row
		// shows its order button again, and the bar hides its money and its 结算 button.
		tap(hot(main), 0, R.id.foodItemMinusBtn);
		tap(hot(main), 0, R.id.foodItemMinusBtn);
		assertEquals(View.VISIBLE, row(hot(main), 0).findViewById(R.id.foodItemDingcanBtn).getVisibility());
		assertEquals("购物车还是空的", text(main, R.id.main_center_dishsCount));
		assertEquals(View.GONE, main.findViewById(R.id.main_center_dishMoney).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.main_center_jiesuan).getVisibility());
	}

	@Test
	public void cartScoreFeesQuantitiesContinueAndEmpty() throws Exception {
		MainActivity main = startMainLoggedIn();
		main.findViewById(R.id.main_center_gwc_layout).performClick();
		assertEquals("您还未点餐", ShadowToast.getTextOfLatestToast());
		tap(hot(main), 0, R.id.foodItemDingcanBtn);
		tap(hot(main), 1, R.id.foodItemDingcanBtn);
		// Position 0 of the right menu opens the cart screen.
		main.rightMenuListV.performItemClick(null, 0, 0);
		ShopCarActivity car = (ShopCarActivity) open(main).get();
		// The points equal the dish sum, 18 + 16 = 34, and the total 41.0 is 34 + 2.0 packing + 5
		// delivery.
		waitFor(() -> text(car, R.id.bottomview_point).equals("本单可得34积分"));
		assertEquals("打包费：2.0元", text(car, R.id.bottomview_else1));
		assertEquals("外送费：5元", text(car, R.id.bottomview_else2));
		assertEquals("合计：41.0元", text(car, R.id.bottomview_all));
		ListView l = (ListView) car.findViewById(R.id.shopcar_listview);
		tap(l, 0, R.id.foodItemAddBtn);
		// One more of row 0 adds 18, giving 52 points; the total 60.0 is 52 + 5 delivery + 3
		// packing, one more packing fee than before.
		waitFor(() -> text(car, R.id.bottomview_point).equals("本单可得52积分"));
		assertEquals("合计：60.0元", text(car, R.id.bottomview_all));
		car.findViewById(R.id.shopcar_next).performClick();
		assertTrue(open(car).get() instanceof SetOrderActivity);
		// Row 1 holds one dish and goes at once. Row 0 holds two, so its first minus leaves the
		// screen open and its second empties the cart, which closes the screen.
		tap(l, 1, R.id.foodItemMinusBtn);
		tap(l, 0, R.id.foodItemMinusBtn);
		assertFalse(car.isFinishing());
		tap(l, 0, R.id.foodItemMinusBtn);
		assertTrue(car.isFinishing());
		// onStart is called by hand so the main screen reads the emptied cart.
		main.onStart();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("购物车还是空的", text(main, R.id.main_center_dishsCount));
	}

	@Test
	public void checkoutNeedsHoursAndMinimumThenAnAddress() throws Exception {
		MainActivity main = startMain();
		// 酸梅汤 alone costs 4, below the delivery minimum of 15, so 结算 only shows a toast.
		tap(hot(main), 2, R.id.foodItemDingcanBtn);
		main.findViewById(R.id.main_center_jiesuan).performClick();
		assertEquals("外送最低下单金额为15元", ShadowToast.getTextOfLatestToast());
		// Adding 回锅肉套餐 makes 22, which passes the minimum; without login, both 结算 and the cart
		// screen's next button lead to AddAddressActivity.
		tap(hot(main), 0, R.id.foodItemDingcanBtn);
		main.findViewById(R.id.main_center_jiesuan).performClick();
		assertTrue(open(main).get() instanceof AddAddressActivity);
		main.findViewById(R.id.main_center_gwc_layout).performClick();
		ShopCarActivity car = (ShopCarActivity) open(main).get();
		car.findViewById(R.id.shopcar_next).performClick();
		assertTrue(open(car).get() instanceof AddAddressActivity);

		// With orderEndTime set to 00:00 on the server, 结算 is refused with a toast and no screen
		// starts.
		store().getJSONObject("config").put("orderEndTime", "00:00");
		main = startMainLoggedIn();
		tap(hot(main), 0, R.id.foodItemDingcanBtn);
		main.findViewById(R.id.main_center_jiesuan).performClick();
		assertEquals("时间太晚了", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void orderScreenTotalsFollowQuantitiesAndTheCouponLimit() throws Exception {
		// Rows 0 and 2 cost 18 + 4 = 22; the total 28.0 adds 5 delivery and 1 packing, since 酸梅汤
		// has no packing fee.
		SetOrderActivity so = checkout(startMainLoggedIn(), 0, 2).get();
		String shown = screen(so);
		assertTrue(shown, shown.contains("foodItemName: 回锅肉套餐") && shown.contains("foodItemName: 酸梅汤")
				&& shown.contains("setorder_name: 姓名：张三\nsetorder_phone: 电话：13800000001\nsetorder_address: 地址：解放碑民族路1号5楼\n"));
		// the default delivery time: now + the configured 30 minutes
		long at = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text(so, R.id.setorder_time).replace("送达时间：", "")).getTime();
		// The delivery time shows only minutes, so the 30 is checked within one minute either way.
		assertEquals(30, (at - System.currentTimeMillis()) / 60000.0, 1);
		assertEquals("合计：28.0元", text(so, R.id.setorder_all));
		ListView dishes = (ListView) so.findViewById(R.id.serorder_layout);
		// On this screen row 1 is 酸梅汤, so one more of it adds 4: 32.0.
		tap(dishes, 1, R.id.foodItemAddBtn);
		assertEquals("合计：32.0元", text(so, R.id.setorder_all));

		so.findViewById(R.id.add_coupons_btn).performClick();
		waitFor(() -> so.findViewById(1) != null);
		// The coupon views are built at run time; picking the one with id 1 takes 5 off, giving
		// 27.0.
		so.findViewById(1).performClick();
		assertEquals("合计：27.0元", text(so, R.id.setorder_all));
		// 酸梅汤 alone: 8 + 5 is below the coupon's 20
		tap(dishes, 0, R.id.foodItemMinusBtn);
		assertEquals("消费金额未到使用优惠券金额", ShadowToast.getTextOfLatestToast());
		assertEquals("合计：13.0元", text(so, R.id.setorder_all));
		// Two more minus presses take 酸梅汤 from 2 to 0, and the emptied order closes the screen.
		tap(dishes, 0, R.id.foodItemMinusBtn);
		tap(dishes, 0, R.id.foodItemMinusBtn);
		assertTrue(so.isFinishing());
	}

	@Test
	public void submitWithCouponWalletAndRemarkStoresTheOrder() throws Exception {
		MainActivity main = startMainLoggedIn();
		SetOrderActivity so = checkout(main, 0, 1).get();
		so.findViewById(R.id.add_coupons_btn).performClick();
		waitFor(() -> so.findViewById(1) != null);
		so.findViewById(1).performClick();
		so.findViewById(R.id.setorder_checkbox).performClick();
		waitFor(() -> text(so, R.id.setorder_checkbox).equals("可以使用消费金抵扣20.00元"));
		// The 20.00 of wallet and the 5 of coupon come off 41: 41 - 5 - 20 = 16.0.
		assertEquals("合计：16.0元", text(so, R.id.setorder_all));
		((TextView) so.findViewById(R.id.order_remark)).setText("不要辣");
		submit(so);
		waitFor(() -> ShadowToast.showedToast("下单成功"));
		JSONArray orders = store().getJSONArray("orders");
		JSONObject o = orders.getJSONObject(orders.length() - 1);
		assertEquals("16", o.getString("totalPrice"));
		assertEquals("不要辣", o.getString("remark"));
		assertEquals(2, o.getJSONArray("dishVoList").length());
		assertTrue(store().getJSONArray("favorites").getJSONObject(0).getBoolean("isUse"));
		// The stored score of 34 equals the order's dish sum, 18 + 16.
		assertEquals(34, store().getJSONArray("users").getJSONObject(0).getDouble("score"), 0.001);
		assertFalse(OrderContro.getInstance().isShoping());
		assertTrue(so.isFinishing());

		// The intent the order screen started is handed to the main screen by hand; the draw count
		// of 2 is the seed user's one plus one earned by this order.
		Intent next = shadowOf(so).getNextStartedActivity();
		assertEquals(4129, next.getIntExtra("flag", 0));
		main.onNewIntent(next);
		main.onStart();
		waitFor(() -> screen(main).contains("您还有2次抽奖机会"));
		main.leftMenuListV.performItemClick(null, 0, 0);
		assertEquals("购物车还是空的", text(main, R.id.main_center_dishsCount));
	}

	@Test
	public void refusalsShowTheirReason() throws Exception {
		MainActivity main = startMainLoggedIn();
		SetOrderActivity so = checkout(main, 0, 1).get();
		so.findViewById(R.id.add_coupons_btn).performClick();
		waitFor(() -> so.findViewById(1) != null);
		so.findViewById(1).performClick();
		// the coupon is used meanwhile
		store().getJSONArray("favorites").getJSONObject(0).put("isUse", true);
		submit(so);
		// The server's refusal comes back as the dialog's message, and the cart is kept.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().equals("优惠券不可用"));
		assertTrue(OrderContro.getInstance().isShoping());
	}

	@Test
	public void defaultDeliveryTimeOutsideTheSendHoursIsRefused() throws Exception {
		// sendEndTime 00:00 puts the default delivery time outside the send hours: the order
		// screen toasts, leaves the time empty, and then refuses to submit.
		store().getJSONObject("config").put("sendEndTime", "00:00");
		SetOrderActivity so = checkout(startMainLoggedIn(), 0).get();
		assertEquals("时间太晚了", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(so, R.id.setorder_time));
		submit(so);
		assertEquals("送餐时间超出了营业时间", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void walletLeftUnusedAfterTheScreenClosesIsNotClaimed() throws Exception {
		MainActivity main = startMainLoggedIn();
		ActivityController<SetOrderActivity> c = checkout(main, 0, 1);
		c.get().findViewById(R.id.setorder_checkbox).performClick();
		waitFor(() -> text(c.get(), R.id.setorder_checkbox).startsWith("可以使用"));
		c.get().findViewById(R.id.setorder_back).performClick();
		// Leaving by the back button and destroying the screen gives up the checked wallet: the
		// same cart reopened totals the full 41.0, and ordering still succeeds.
		c.pause().stop().destroy();
		SetOrderActivity so = checkout(main).get();
		assertEquals("合计：41.0元", text(so, R.id.setorder_all));
		submit(so);
		waitFor(() -> ShadowToast.showedToast("下单成功"));
	}
}
