// Stands in for the app's back-end server: accounts, devices and push, scores, invitation codes, messages and suggestions.
package backend;

import static backend.Store.*;

import java.util.List;

import org.json.JSONObject;

class Account {
	/** Points given to both the new user and the inviter when an invitation code is used. */
	static final int INVITE_SCORE = 20;

	static Object call(String m, JSONObject p) throws Exception {
		JSONObject u = user(p);
		switch (m) {
		case "login1_1":
			u = find("users", "account", p.optString("account"));
			if (u == null || !u.optString("password").equals(p.optString("password"))) {
				return obj("user", obj("id", 0, "sex", true));
			}
			u.put("device", p.optString("deviceNum"));
			return obj("user", obj("id", u.get("id"), "account", u.get("account"), "name", u.opt("name"), "sex", u.optBoolean("sex", true)));
		case "register1_1":
		case "register1_2":
			// 0 bad parameters (or an unknown invitation code), 1 bad phone number, 2 empty password, 3 user exists, 5 registered.
			JSONObject n = p.optJSONObject("user");
			JSONObject inviter = n == null ? null : find("users", "serial", n.optString("activteCode"));
			if (n == null || m.equals("register1_2") && inviter == null) {
				return status(0);
			}
			String account = n.optString("account");
			if (!account.matches("1\\d{10}")) {
				return status(1);
			}
			if (n.optString("password").isEmpty()) {
				return status(2);
			}
			if (find("users", "account", account) != null) {
				return status(3);
			}
			int id = id();
			table("users").put(obj("id", id, "account", account, "password", n.optString("password"), "sex", true,
					"score", inviter == null ? 0 : INVITE_SCORE, "draws", 0, "serial", "CSC" + id, "device", n.optString("deviceNum")));
			if (inviter != null) {
				inviter.put("score", inviter.getDouble("score") + INVITE_SCORE);
			}
			return status(5);
		case "getMyPassword":
			// 0 sent to the phone, 1 no such account. The text message is written to the console.
			u = find("users", "account", p.optString("account"));
			if (u == null) {
				return status(1);
			}
			System.out.println("SMS to " + u.get("account") + ": 您的账号" + u.get("account") + "的密码是" + u.get("password"));
			return status(0);
		case "editorUser":
			if (u == null) {
				return status(0);
			}
			u.put("name", p.optString("name")).put("sex", p.optBoolean("sex", true));
			return status(1);
		case "changePassword":
			// 0 no such user, 1 wrong old password, 2 empty new password, 3 new password too short, 4 changed.
			String pw = p.optString("newPassword");
			int s = u == null ? 0 : !u.optString("password").equals(p.optString("oldPassword")) ? 1 : pw.isEmpty() ? 2 : pw.length() < 6 ? 3 : 4;
			if (s == 4) {
				u.put("password", pw);
			}
			return status(s);
		case "getUserIdByDeviceNum1_1":
			return status(device(p.optString("deviceNum")));
		case "joinPushToken":
			device(p.optString("deviceNum"));
			Xmpp.register(p.optString("deviceNum"), Xmpp.DEVICE_PASSWORD);
			return status(4);
		case "isOnline":
			// 2 unknown device, 3 known (the app then logs in over XMPP).
			return status(db.getJSONObject("devices").has(p.optString("jid")) ? 3 : 2);
		case "getTotalScoreByUserId1_1":
			return obj("score", u == null ? 0 : u.getDouble("score"));
		case "getSerialNumber":
			return obj("serialNumber", u == null ? null : u.get("serial"));
		case "getMessageListByUserID":
			return page(newest(all("messages", "userId", p.optInt("userID"))), p);
		case "getMySuggestion1_1":
			// Newest first; the replies shown are then marked read.
			JSONObject r = page(newest(all("suggestions", "userId", p.optInt("userID"))), p);
			String shown = r.toString();
			for (int i = 0; i < r.getJSONArray("list").length(); i++) {
				r.getJSONArray("list").getJSONObject(i).put("isRead", true);
			}
			return shown;
		case "addSuggestion1_1":
			if (u == null || p.optString("content").trim().isEmpty()) {
				return status(0);
			}
			suggest(u.getInt("id"), p.getString("content"), false);
			return status(1);
		}
		return null;
	}

	/** The user id kept for a device: the first call makes a user without an account for it. */
	static int device(String num) throws Exception {
		JSONObject devices = db.getJSONObject("devices");
		if (!devices.has(num)) {
			int id = id();
			devices.put(num, id);
			table("users").put(obj("id", id, "sex", true, "score", 0, "draws", 0, "serial", "CSC" + id, "device", num));
		}
		return devices.getInt(num);
	}

	static JSONObject suggest(int userId, String text, boolean reply) throws Exception {
		JSONObject o = obj("id", id(), "userId", userId, "content", text, "source", reply, "isRead", !reply, "time", now());
		table("suggestions").put(o);
		return o;
	}

	static Object reply(int userId, String text) throws Exception {
		return find("users", "id", userId) == null ? null : suggest(userId, text, true);
	}

	static Object message(int userId, String text) throws Exception {
		if (find("users", "id", userId) == null) {
			return null;
		}
		Store.message(userId, text);
		List<JSONObject> l = all("messages", "userId", userId);
		return l.get(l.size() - 1);
	}
}
