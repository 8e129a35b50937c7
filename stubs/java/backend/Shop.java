// Stands in for the app's back-end server: cities, configuration, menu, banners, FAQ, versions, place search and score rules.
package backend;

import static backend.Store.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class Shop {
	static Object call(String m, JSONObject p) throws Exception {
		JSONObject c = db.getJSONObject("config");
		switch (m) {
		case "getCityList":
			return obj("list", table("cities"));
		case "getSystemConfig":
			c = new JSONObject(c.toString());
			return obj("config", c.put("survey", host + c.getString("survey")));
		case "getDishTypeList1_1":
			return obj("list", array(open(p.optInt("cityID")) ? all("types", "cityId", p.optInt("cityID")) : new ArrayList<JSONObject>()));
		case "getDishListByTypeID1_1":
			return dishes(all("dishes", "typeId", p.optInt("dishTypeID")), p);
		case "getHotDishList1_1":
			List<JSONObject> hot = cityDishes(p.optInt("cityID"));
			hot.sort((a, b) -> b.optInt("ordersNum") - a.optInt("ordersNum"));
			return dishes(hot, p);
		case "getMyLoveDishList1_1":
			// The dishes this user ordered, most ordered first.
			Map<Integer, Integer> count = new HashMap<Integer, Integer>();
			for (JSONObject o : all("orders", "userId", p.optInt("userID"))) {
				for (int i = 0; !o.getBoolean("isQuit") && i < o.getJSONArray("dishVoList").length(); i++) {
					JSONObject d = o.getJSONArray("dishVoList").getJSONObject(i);
					count.merge(d.getInt("id"), d.getInt("number"), Integer::sum);
				}
			}
			List<JSONObject> love = cityDishes(p.optInt("cityID"));
			love.removeIf(d -> !count.containsKey(d.optInt("id")));
			love.sort((a, b) -> count.get(b.optInt("id")) - count.get(a.optInt("id")));
			return dishes(love, p);
		case "increasePraise":
			JSONObject d = find("dishes", "id", p.optInt("dishID"));
			if (d == null) {
				return status(0);
			}
			d.put("praiseNum", d.getInt("praiseNum") + 1);
			return status(1);
		case "getDiscountList":
			List<JSONObject> banners = new ArrayList<JSONObject>();
			for (JSONObject b : all("discounts", "banner", true)) {
				// The city's promotions running today.
				String today = now().substring(0, 10);
				if (inCity(b, p.optInt("cityID")) && today.compareTo(b.getString("start")) >= 0 && today.compareTo(b.getString("end")) <= 0) {
					banners.add(obj("id", b.get("id"), "picture", b.get("picture")));
				}
			}
			return obj("list", array(banners));
		case "getDiscountDetail":
			d = find("discounts", "id", p.optInt("discountID"));
			return d == null ? status(0) : obj("discount", obj("name", d.get("name"), "remark", d.get("remark"), "picture", d.get("picture")));
		case "getSurvey":
			return page(all("faq", null, null), p);
		case "getPromotionDetail":
			return obj("config", obj("promotionDetail", db.getString("promotion")));
		case "checkVersion":
			// 1 up to date, 2 a newer version is available, 3 older than the minimum; 0 for an unknown platform.
			JSONObject v = db.getJSONObject("version");
			int n = p.getInt("ordernumber");
			return obj("versionVo", obj("result", p.optInt("platform") != 2 ? 0 : n < v.getInt("minimum") ? 3 : n < v.getInt("current") ? 2 : 1,
					"url", host + "/update/" + v.getString("file")));
		case "getAllRelevanceAddr":
			// The city's places within scope metres of lat/lng, nearest first.
			double lat = p.optDouble("lat", 0), lng = p.optDouble("lng", 0);
			List<JSONObject> near = new ArrayList<JSONObject>();
			for (JSONObject o : all("places", "cityId", p.optInt("cityID"))) {
				double dy = (o.getDouble("lat") - lat) * 111000, dx = (o.getDouble("lng") - lng) * 111000 * Math.cos(Math.toRadians(lat));
				if (Math.hypot(dx, dy) <= p.optDouble("scope", 500)) {
					near.add(new JSONObject(o.toString()).put("distance", Math.hypot(dx, dy)));
				}
			}
			near.sort((a, b) -> Double.compare(a.optDouble("distance"), b.optDouble("distance")));
			return page(near, p);
		case "getSearchAddrByCityKey":
			List<JSONObject> found = all("places", "cityId", p.optInt("cityID"));
			found.removeIf(o -> !(o.optString("name") + o.optString("addr")).contains(p.optString("keyword")));
			return page(found, p);
		case "getScoreByOrderPrice1_1":
			// One point for each whole yuan of dishes; pack and send fees earn nothing.
			return obj("score", (int) Double.parseDouble(p.getString("orderPrice")));
		case "getCanAsMoneyByScoreAndTotalPrice1_1":
			// Each point is worth config "money" yuan, up to the order's total.
			double asMoney = Math.min(p.optDouble("score", 0) * c.getDouble("money"), p.optDouble("totalPrice", 0));
			return obj("asMoney", money(Math.max(asMoney, 0)));
		}
		return null;
	}

	static boolean open(int cityId) {
		JSONObject c = find("cities", "id", cityId);
		return c != null && c.optBoolean("isOpen");
	}

	static boolean inCity(JSONObject discount, int cityId) {
		return discount.optInt("cityId") == 0 || discount.optInt("cityId") == cityId;
	}

	/** The dishes of an open city. */
	static List<JSONObject> cityDishes(int cityId) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject t : all("types", "cityId", open(cityId) ? cityId : null)) {
			r.addAll(all("dishes", "typeId", t.optInt("id")));
		}
		return r;
	}

	private static JSONObject dishes(List<JSONObject> l, JSONObject p) throws Exception {
		JSONObject r = page(l, p);
		for (int i = 0; i < r.getJSONArray("list").length(); i++) {
			r.getJSONArray("list").put(i, new JSONObject(r.getJSONArray("list").getJSONObject(i).toString()).put("isPraise", false));
		}
		return r;
	}

	static JSONObject version(JSONObject q) throws Exception {
		JSONObject v = db.getJSONObject("version");
		return v.put("current", q.optInt("current", v.getInt("current"))).put("minimum", q.optInt("minimum", v.getInt("minimum")));
	}
}
