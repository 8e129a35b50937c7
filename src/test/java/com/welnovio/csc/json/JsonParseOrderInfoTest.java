/*
 * Builds "my orders" replies as JSON text, runs them through JsonParse_OrderInfo wrapped in
 * JsonListResolver, and checks the OrderInfo list that comes out. Every order is made by order()
 * around the one DISH object. A test changes the reply only by editing that text, either cutting
 * keys out or passing a null number. The tests expect three outcomes: full orders with their
 * dishes, absent parts read as empty, and parsing that stops at the first broken order.
 */
package com.welnovio.csc.json;

import static org.junit.Assert.assertEquals;

import com.welnovio.csc.enty.OrderInfo;
import com.welnovio.csc.util.Util_JsonParse;

import java.util.List;

import org.junit.Test;

/** The "my orders" reply read as MyorderActivity reads it. */
public class JsonParseOrderInfoTest {

	private static final String DISH = "{\"id\":7,\"name\":\"宫保鸡丁\",\"picture\":\"d7.jpg\",\"price\":12.5,\"number\":2,\"isPackingFee\":true}";

	/**
	 * A null number leaves the "number" key out entirely, which is what breaks an order in the
	 * last test; "areaName" is always sent as JSON null.
	 */
	private static String order(int id, String number) {
		return "{\"id\":" + id + (number == null ? "" : ",\"number\":\"" + number + "\"")
				+ ",\"totalPrice\":\"30.0\",\"orderTime\":\"2024-05-01 11:30\",\"receiveTime\":\"2024-05-01 12:15\""
				+ ",\"cityName\":\"城\",\"areaName\":null,\"addr\":\"路1号\",\"isFinish\":true,\"isQuit\":false,\"isEnsure\":true"
				+ ",\"dishVoList\":[" + DISH + "]}";
	}

	/**
	 * Takes the array under "list" from the reply and resolves it; the cast to a typed list needs
	 * the unchecked warning suppressed.
	 */
	@SuppressWarnings("unchecked")
	private static List<OrderInfo> parse(String reply) {
		return (List<OrderInfo>) new JsonListResolver(new JsonParse_OrderInfo(
				Util_JsonParse.getSingleObj(reply, "list"))).getLists();
	}

	@Test
	public void goodListGivesEveryOrderWithItsDishes() {
		List<OrderInfo> list = parse("{\"list\":[" + order(1, "A001") + "," + order(2, "A002") + "]}");
		assertEquals(2, list.size());
		OrderInfo o = list.get(1);
		assertEquals("A002", o.getNumber());
		assertEquals("30.0", o.getTotalPrice());
		assertEquals("2024-05-01 12:15", o.getReceiveTime());
		assertEquals("", o.getAreaName());
		assertEquals(true, o.isFinish());
		assertEquals("宫保鸡丁", o.getDishVoList().get(0).getName());
		assertEquals(12.5f, o.getDishVoList().get(0).getPrice(), 0);
		assertEquals(2, o.getDishVoList().get(0).getNumber());
		assertEquals(true, o.getDishVoList().get(0).isPackingFee());
	}

	@Test
	public void orderWithoutDishesOrAreaShowsNone() {
		// Both the null areaName and the whole dish list are cut out of the text, so those keys
		// are absent rather than empty.
		String bare = order(1, "A001").replace(",\"areaName\":null", "").replace(",\"dishVoList\":[" + DISH + "]", "");
		OrderInfo o = parse("{\"list\":[" + bare + "]}").get(0);
		assertEquals("", o.getAreaName());
		assertEquals(0, o.getDishVoList().size());
	}

	@Test
	public void brokenOrderKeepsOnlyTheOrdersBeforeIt() {
		// The second order lacks its number, so the third is dropped too, though it is whole; a
		// reply that is not JSON gives an empty list and no exception.
		List<OrderInfo> list = parse("{\"list\":[" + order(1, "A001") + "," + order(2, null) + "," + order(3, "A003") + "]}");
		assertEquals(1, list.size());
		assertEquals("A001", list.get(0).getNumber());
		assertEquals(0, parse("error").size());
	}
}
