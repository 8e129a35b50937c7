/*
 * Robolectric unit tests of the OrderContro singleton. setUp stores a system config in
 * preferences, loads it, and fills the cart with three dishes worth 28 in all. The tests check the
 * fee, coupon and wallet arithmetic, the order-hour and minimum-price gate, and the choice of
 * delivery time, moving the singleton's time window fields around the current instant.
 */
package com.welnovio.csc.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.welnovio.csc.enty.AddressInfo;
import com.welnovio.csc.modle.DiShesInfo;
import com.welnovio.csc.modle.DiscountInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cart, price and time rules that ordering rests on, with the config MainActivity stores. */
@RunWith(RobolectricTestRunner.class)
public class OrderControTest {
	// Const reads its addresses from the library. Loaded here, in Robolectric's class loader: a
	// static block would run in JUnit's loader too, and a library binds to one loader only.
	@BeforeClass
	public static void loadLibrary() {
		System.loadLibrary("CSC2");
	}

	private static final long HOUR = 3600000;
	/**
	 * One singleton serves every test, so setUp clears it each time.
	 */
	private final OrderContro oc = OrderContro.getInstance();
	private long now;

	@Before
	public void setUp() {
		config("20");
		// Clearing the cart and the wallet amount gives every test the same starting cart.
		oc.clearAll();
		oc.setMadeIntegralAsMoney(0);
		// 2 x 10 packed, 1 x 8 not packed
		oc.addDishes(dish(1, 10, true));
		oc.addDishes(dish(1, 10, true));
		oc.addDishes(dish(2, 8, false));
		now = System.currentTimeMillis();
	}

	private void config(String minPrice) {
		Context c = RuntimeEnvironment.getApplication();
		// The stored hours span the whole day; the tests set the time window fields directly where
		// they matter.
		c.getSharedPreferences(Const.SYSTEMCONFIG, 0).edit().putString("minPrice", minPrice)
				.putString("packPrice", "1.5").putString("sendPrice", "5").putString("sendSartTime", "0:00")
				.putString("sendEndTime", "23:59").putString("orderStartTime", "0:00")
				.putString("orderEndTime", "23:59").putString("deliveryTime", "45").commit();
		// The stored values reach OrderContro through getSystemInfo.
		oc.getSystemInfo(c);
	}

	private static DiShesInfo dish(int id, float price, boolean pack) {
		DiShesInfo d = new DiShesInfo();
		d.setId(id);
		d.setPrice(price);
		d.setPackingFee(pack);
		return d;
	}

	private static DiscountInfo coupon(int favoriteID, float asMoney, float lowestLimit) {
		DiscountInfo d = new DiscountInfo();
		d.setFavoriteID(favoriteID);
		d.setAsMoney(asMoney);
		d.setLowestLimit(lowestLimit);
		return d;
	}

	@Test
	public void packAndSendFeesCouponAndWalletMakeTheTotal() {
		// Two packed dishes at 1.5 give 3; the unpacked 8 adds none.
		assertEquals(3f, oc.getPackPrice(), 0.001);
		// 28 for the dishes, 3 for packing and 5 for sending: 36.
		assertEquals(28 + 3 + 5, oc.getAllPrice(), 0.001);
		oc.addDisCount(coupon(1, -5, 30));
		oc.addDisCount(coupon(2, -10, 100));
		// Only coupon 1, whose lowest limit of 30 the order reaches, is usable; coupon 2 needs
		// 100.
		assertEquals(1, oc.getCanMadeCounts().size());
		oc.setCountsIsmade(1);
		oc.setMadeIntegralAsMoney(3);
		// 36 less the 5 coupon and the 3 wallet amount leaves 28.
		assertEquals(36 - 5 - 3, oc.getAllMoney(), 0.001);
		AddressInfo a = new AddressInfo();
		a.setId(9);
		a.setCityName("城");
		oc.addSendAddr(a);
		// Favourite ids end with a comma; dishes are id,count; pairs, dish 1 twice and dish 2
		// once.
		assertEquals("1,", oc.getOrderInfo().getFavoriteIds());
		// The total sent is the amount after coupon and wallet, 28.0, not the 36 before them.
		assertEquals("28.0", oc.getOrderInfo().getTotalPrice());
		assertEquals("1,2;2,1;", oc.getOrderInfo().getDishs());
		// SetOrderActivity writes the remark, then sends getOrderInfo() again
		oc.getOrderInfo().setUserRemark("不要辣");
		assertEquals("不要辣", oc.getOrderInfo().getUserRemark());
		// A coupon is removed under its favourite id, the key it was added under.
		DiscountInfo second = coupon(2, -10, 100);
		second.setId(7);
		// One coupon is removed, though the one passed carries id 7.
		assertEquals(1, oc.removeDisCount(second));
		assertNull(oc.getDisCountToID(2));
	}

	private void orderHours(long from, long to) {
		// The order window is set as absolute times around now, so the result does not hang on the
		// time of day.
		oc.orderBT = now + from;
		oc.orderET = now + to;
	}

	@Test
	public void orderNeedsTheMinimumPriceInsideTheOrderHours() {
		orderHours(-HOUR, HOUR);
		// The 28 cart meets the minimum of 20.
		assertEquals("can", oc.isCanOrder());
		// After config the order window is set again before each check.
		config("40");
		orderHours(-HOUR, HOUR);
		// 28 is below the new minimum of 40.
		assertEquals("外送最低下单金额为40元", oc.isCanOrder());
		orderHours(HOUR, 2 * HOUR);
		// The window opens an hour from now.
		assertEquals("时间太早了", oc.isCanOrder());
		orderHours(-2 * HOUR, -HOUR);
		// The window closed an hour ago.
		assertEquals("时间太晚了", oc.isCanOrder());
	}

	@Test
	public void deliveryTimeMustFitTheSendHours() {
		oc.sendBT = now + 2 * HOUR;
		oc.sendET = now + 5 * HOUR;
		// When sending starts two hours ahead, the default delivery time is that start, formatted
		// to the minute.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(oc.sendBT)), oc.getDefaultTime());
		oc.sendBT = now - HOUR;
		oc.sendET = now + 10 * 60000;
		// Sending ends 10 minutes from now, less than the 45-minute deliveryTime that config
		// stored.
		assertEquals("can't", oc.getDefaultTime());

		Calendar c = Calendar.getInstance();
		int h = c.get(Calendar.HOUR_OF_DAY), m = c.get(Calendar.MINUTE);
		// The same requested time, the current hour and minute, yields -2, -1 and -4 under the
		// three windows set here and below.
		assertEquals(-2, oc.sendTime(h, m));
		oc.sendBT = now;
		assertEquals(-1, oc.sendTime(h, m));
		oc.sendBT = now - 2 * HOUR;
		oc.sendET = now + 2 * HOUR;
		assertEquals(-4, oc.sendTime(h, m));
	}
}
