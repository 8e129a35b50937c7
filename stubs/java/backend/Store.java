// Stands in for the app's back-end server: its in-memory store, seeded from stubs/seed.json, and shared helpers.
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

class Store {
	static JSONObject db;
	static Random random;
	/** "http://host:port" of the request being answered, for the urls the replies carry. */
	static String host;

	static void load() {
		try {
			db = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		random = new Random(7);
	}

	static JSONArray table(String name) {
		return db.optJSONArray(name);
	}

	static int id() throws Exception {
		db.put("seq", db.getInt("seq") + 1);
		return db.getInt("seq");
	}

	/** The rows of a table whose key equals v (as text); every row when key is null. */
	static List<JSONObject> all(String name, String key, Object v) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		JSONArray t = table(name);
		for (int i = 0; i < t.length(); i++) {
			JSONObject o = t.optJSONObject(i);
			if (key == null || String.valueOf(o.opt(key)).equals(String.valueOf(v))) {
				r.add(o);
			}
		}
		return r;
	}

	static JSONObject find(String name, String key, Object v) {
		List<JSONObject> r = all(name, key, v);
		return r.isEmpty() ? null : r.get(0);
	}

	static void remove(String name, JSONObject o) {
		JSONArray t = table(name);
		for (int i = 0; i < t.length(); i++) {
			if (t.opt(i) == o) {
				t.remove(i);
			}
		}
	}

	static JSONObject user(JSONObject p) {
		return find("users", "id", p.optInt("userID"));
	}

	static JSONObject obj(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static JSONObject status(Object s) throws Exception {
		return obj("status", String.valueOf(s));
	}

	static JSONArray array(List<JSONObject> l) {
		return new JSONArray(l);
	}

	/** One page of the list as {"list":[...]}, by pageSize and currPage (currPage 1 first; all when absent). */
	static JSONObject page(List<JSONObject> l, JSONObject p) throws Exception {
		int size = Math.max(1, p.optInt("pageSize", l.size())), from = (p.optInt("currPage", 1) - 1) * size;
		return obj("list", array(l.subList(Math.min(Math.max(from, 0), l.size()), Math.min(Math.max(from + size, 0), l.size()))));
	}

	static List<JSONObject> newest(List<JSONObject> l) {
		Collections.reverse(l);
		return l;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static String money(double v) {
		return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	/** Stores a message for the user's message centre. */
	static void message(int userId, String text) throws Exception {
		table("messages").put(obj("id", id(), "userId", userId, "picture", "msg.png", "content", text, "time", now()));
		String device = find("users", "id", userId).optString("device");
		if (!device.isEmpty()) {
			Xmpp.send(device, text);
		}
	}
}
