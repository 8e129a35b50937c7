// Stands in for the app's back-end server: delivery addresses, orders, coupons and the lucky draw.
package backend;

import static backend.Store.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class Orders {
	static Object call(String m, JSONObject p) throws Exception {
		JSONObject u = user(p), a = find("addresses", "id", p.optInt("userAddrID"));
		switch (m) {
		case "getSendMealInfoListByUserID":
			// Newest first: the add screen looks for the address it saved in the first page.
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject o : newest(all("addresses", "userId", p.optInt("userID")))) {
				l.add(new JSONObject(o.toString()).put("cityName", find("cities", "id", o.getInt("cityId")).get("name")));
			}
			return page(l, p);
		case "newSendMealInfo1_1":
			// userAddr carries the user's id as "id"; the first address in a city becomes its default.
			JSONObject n = p.getJSONObject("userAddr");
			u = find("users", "id", n.optInt("id"));
			int city = n.optInt("cityId");
			if (u == null || find("cities", "id", city) == null || n.optString("name").isEmpty() || n.optString("phone").isEmpty()
					|| n.optString("addr").isEmpty()) {
				return status(0);
			}
			boolean first = true;
			for (JSONObject o : all("addresses", "userId", u.get("id"))) {
				first &= o.getInt("cityId") != city;
			}
			table("addresses").put(obj("id", id(), "userId", u.get("id"), "placeId", n.optInt("placeId"), "cityId", city, "name", n.get("name"),
					"sex", n.optBoolean("sex", true), "phone", n.get("phone"), "addr", n.get("addr"), "lng", n.optString("lng"), "lat", n.optString("lat"),
					"isDefault", first));
			return status(1);
		case "setAddrForTheDefaultByID":
			// One default address per user and city.
			if (a == null) {
				return status(0);
			}
			for (JSONObject o : all("addresses", "userId", a.get("userId"))) {
				o.put("isDefault", o == a || o.getInt("cityId") != a.getInt("cityId") && o.getBoolean("isDefault"));
			}
			return status(1);
		case "delSendMealInfoByID":
			if (a == null || a.getBoolean("isDefault")) {
				return status(0);
			}
			remove("addresses", a);
			return status(1);
		case "submitOrder1_1":
			return obj("cn.iofd.csc.vo.OrderSubmitReturn", submit(p.getJSONObject("os")));
		case "getMyOrderList1_1":
			return page(newest(all("orders", "userId", p.optInt("userID"))), p);
		case "getOrderDetail":
			JSONObject o = find("orders", "id", p.optInt("ordersID"));
			return o == null ? status(0) : obj("orderDetailVo", obj("remark", o.get("remark"), "packPrice", o.get("packPrice"),
					"totalPrice", o.get("totalPrice"), "sendPrice", o.get("sendPrice")));
		case "getMyFavoriteList":
			l = new ArrayList<JSONObject>();
			for (JSONObject f : newest(all("favorites", "userId", p.optInt("userID")))) {
				JSONObject d = find("discounts", "id", f.getInt("discountId"));
				l.add(obj("favoriteId", f.get("favoriteId"), "discountId", d.get("id"), "discountName", d.get("name"), "discountPicture", d.get("picture"),
						"discountStartTime", d.get("start"), "discounteEndTime", d.get("end"), "discountDesc", d.get("remark"), "discountType", d.get("type"),
						"isUse", f.get("isUse"), "code", f.get("code"), "endTime", f.get("endTime")));
			}
			return page(l, p);
		case "getMyDiscountByUserId1_1":
			// The user's unused cash coupons for the city; asMoney is what the coupon adds to the price (negative).
			l = new ArrayList<JSONObject>();
			for (JSONObject f : all("favorites", "userId", p.optInt("userID"))) {
				JSONObject d = find("discounts", "id", f.getInt("discountId"));
				if (usable(f, d, p.optInt("cityID"))) {
					l.add(obj("favoriteId", f.get("favoriteId"), "discountId", d.get("id"), "discountName", d.get("name"), "asMoney", -d.getDouble("money"),
							"lowestLimit", d.get("limit"), "isUse", false));
				}
			}
			return obj("list", array(l));
		case "getMyCurrentPrizeNum":
			return obj("prizeNum", u == null ? 0 : u.optInt("draws"));
		case "getUserCanExtractPrizeList":
		case "getUserCanExtractPrizeList1_1":
			l = new ArrayList<JSONObject>();
			for (JSONObject d : prizes(p)) {
				l.add(obj("id", d.get("id"), "name", d.get("name"), "picture", d.get("picture")));
			}
			return obj("list", array(l));
		case "lottery":
		case "lottery1_1":
			// Uses one of the user's draws (one is earned by each order); a prize won goes to the user's coupons.
			if (u == null || u.optInt("draws") <= 0) {
				return status(0);
			}
			u.put("draws", u.getInt("draws") - 1);
			int r = random.nextInt(100), sum = 0;
			for (JSONObject d : prizes(p)) {
				sum += d.getInt("chance");
				if (r < sum) {
					table("favorites").put(obj("favoriteId", id(), "discountId", d.get("id"), "userId", u.get("id"), "isUse", false,
							"code", d.getInt("type") == 4 ? String.valueOf(10000000 + random.nextInt(90000000)) : "", "endTime", d.get("end")));
					return obj("discount", obj("name", d.get("name"), "picture", d.get("picture"), "remark", d.get("remark")));
				}
			}
			return status(0);
		}
		return null;
	}

	private static List<JSONObject> prizes(JSONObject p) {
		List<JSONObject> l = all("discounts", null, null);
		l.removeIf(d -> d.optInt("chance") <= 0 || p.has("cityID") && !Shop.inCity(d, p.optInt("cityID")));
		return l;
	}

	private static boolean usable(JSONObject f, JSONObject d, int cityId) {
		return !f.optBoolean("isUse") && d.optInt("type") == 1 && Shop.inCity(d, cityId)
				&& f.optString("endTime").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) >= 0;
	}

	private static JSONObject refuse(String result, String remark, String dishIds) throws Exception {
		return obj("result", result, "remark", remark, "dishIds", dishIds);
	}

	/**
	 * Checks the order against the menu, the hours, the minimum price, the coupon and the wallet, then stores it.
	 * The total must be dishes + pack fee + send fee - coupon - wallet money (the wallet only with useScore, and then all it offers).
	 */
	private static JSONObject submit(JSONObject os) throws Exception {
		JSONObject u = find("users", "id", os.optInt("userId")), c = db.getJSONObject("config"), place = find("places", "id", os.optInt("placeId")), city = null;
		if (u == null) {
			return refuse("10", "请先登录", "");
		}
		JSONArray list = new JSONArray();
		String bad = "";
		double dishes = 0, pack = 0;
		for (String s : os.optString("dishs").split(";")) {
			if (s.trim().isEmpty()) {
				continue;
			}
			String[] a = s.split(",");
			JSONObject d = find("dishes", "id", a[0].trim());
			int n = a.length > 1 ? Integer.parseInt(a[1].trim()) : 0;
			JSONObject cy = d == null ? null : find("cities", "id", find("types", "id", d.getInt("typeId")).getInt("cityId"));
			if (n < 1 || cy == null || !cy.getBoolean("isOpen") || place != null && place.getInt("cityId") != cy.getInt("id") || city != null && city != cy) {
				bad += a[0].trim() + ",";
				continue;
			}
			city = cy;
			dishes += d.getDouble("price") * n;
			pack += d.getBoolean("isPackingFee") ? n * c.getDouble("packPrice") : 0;
			list.put(obj("id", d.get("id"), "name", d.get("name"), "picture", d.get("picture"), "price", d.get("price"), "number", n,
					"isPackingFee", d.get("isPackingFee")));
		}
		if (!bad.isEmpty()) {
			return refuse("-1", "以下菜品不在配送范围内，请重新选择", bad);
		}
		if (city == null) {
			return refuse("10", "请先选择菜品", "");
		}
		String t = now().substring(11);
		if (t.compareTo(c.getString("orderStartTime")) < 0 || t.compareTo(c.getString("orderEndTime")) > 0) {
			return refuse("10", "不在下单时间内（" + c.getString("orderStartTime") + "-" + c.getString("orderEndTime") + "）", "");
		}
		double all = dishes + pack + c.getDouble("sendPrice"), coupon = 0;
		if (all < c.getDouble("minPrice")) {
			return refuse("10", "外送最低下单金额为" + c.getString("minPrice") + "元", "");
		}
		String fid = os.optString("favoriteIds").split(",")[0].trim();
		JSONObject fav = null;
		if (fid.matches("0*[1-9]\\d*")) {
			fav = find("favorites", "favoriteId", Integer.parseInt(fid));
			JSONObject d = fav == null ? null : find("discounts", "id", fav.getInt("discountId"));
			if (d == null || fav.getInt("userId") != u.getInt("id") || !usable(fav, d, city.getInt("id")) || d.getDouble("limit") > all) {
				return refuse("10", "优惠券不可用", "");
			}
			coupon = d.getDouble("money");
		}
		// With useScore the wallet pays what getCanAsMoneyByScoreAndTotalPrice1_1 offers; without it, nothing.
		double total = os.optDouble("totalPrice", -1), wallet = all - coupon - total, rate = c.getDouble("money");
		if (Math.abs(wallet - (os.optBoolean("useScore") ? Math.min(u.getDouble("score") * rate, all - coupon) : 0)) > 0.05) {
			return refuse("10", "订单金额有误，请返回购物车重新下单", "");
		}
		wallet = Math.max(wallet, 0);
		int id = id();
		double used = Math.min(u.getDouble("score"), Math.round(wallet / rate * 100) / 100.0), earned = Math.floor(dishes);
		table("orders").put(obj("id", id, "userId", u.get("id"), "number", new SimpleDateFormat("yyyyMMdd").format(new Date()) + id,
				"cityName", city.get("name"), "areaName", place == null ? "" : place.get("area"), "addr", os.optString("addr"),
				"consigneeName", os.optString("consigneeName"), "phone", os.optString("phone"), "orderTime", now(), "receiveTime", os.optString("receiveTime"),
				"remark", os.optString("userRemark"), "packPrice", money(pack), "sendPrice", money(c.getDouble("sendPrice")), "totalPrice", money(total),
				"favoriteId", fav == null ? 0 : fav.get("favoriteId"), "scoreUsed", used, "scoreEarned", earned,
				"isEnsure", false, "isFinish", false, "isQuit", false, "dishVoList", list));
		if (fav != null) {
			fav.put("isUse", true);
		}
		u.put("score", u.getDouble("score") - used + earned).put("draws", u.optInt("draws") + 1);
		for (int i = 0; i < list.length(); i++) {
			JSONObject d = find("dishes", "id", list.getJSONObject(i).get("id"));
			d.put("ordersNum", d.getInt("ordersNum") + list.getJSONObject(i).getInt("number"));
		}
		return refuse("1", "下单成功", "");
	}

	/** Admin: moves an order to confirmed, delivered (receiveTime becomes the time it arrived) or cancelled (cancelling gives back the coupon and the points). */
	static Object move(int id, String state) throws Exception {
		JSONObject o = find("orders", "id", id);
		if (o == null || o.getBoolean("isQuit") || o.getBoolean("isFinish")) {
			throw new Exception("order " + id + " is not open");
		}
		String text;
		if (state.equals("confirmed")) {
			o.put("isEnsure", true).put("ensureTime", now());
			text = "已确认，正在为您准备";
		} else if (state.equals("delivered")) {
			o.put("isEnsure", true).put("isFinish", true).put("receiveTime", now());
			text = "已送达，欢迎再次惠顾";
		} else if (state.equals("cancelled")) {
			o.put("isQuit", true).put("quitTime", now());
			JSONObject u = find("users", "id", o.get("userId")), f = find("favorites", "favoriteId", o.get("favoriteId"));
			if (f != null) {
				f.put("isUse", false);
			}
			u.put("score", Math.max(0, u.getDouble("score") + o.getDouble("scoreUsed") - o.getDouble("scoreEarned")));
			u.put("draws", Math.max(0, u.optInt("draws") - 1));
			text = "已退单";
		} else {
			throw new Exception("state is confirmed, delivered or cancelled");
		}
		message(o.getInt("userId"), "您的订单" + o.get("number") + text);
		return o;
	}
}
