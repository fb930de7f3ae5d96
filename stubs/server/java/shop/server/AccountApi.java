// Part of the replacement of the shop's server (stubs/server): the account.
//   login.php       (uEmail, uPwd=MD5) -> [ {uId, uPwd, uHeading, uName, uNickname, uSex, uBirthday,
//                   uAddress, uIsIDcard, sId} ], or [] for a wrong e-mail or password
//   verifyEmail.php (uEmail) -> "-20" when the e-mail is registered, else the mailer's account
//                   {"Username", "Password"} that the app would send the code with
//   sendVerify.php  (email, verify) -> "1"; the mail it would send is kept in table "mail"
//                   {email, verify, mTime}; "0" without an address
//   register.php    e-mail form (uEmail, uPwd, uPwdstrength) or phone form (uPhone, uPwd)
//                   -> {uId, uPwd, uName}, or "-20" when the e-mail/phone is registered
//   resetPwd.php    (uEmail, uPwd, uPwdstrength) -> {uId, uPwd, uName}, or "0" for an unknown e-mail
//   changeInfo.php  (uId, uPwd, uName, uNickname, uSex, uBirthday, uAddress, file uHeading)
//                   -> "1", or {"img": file name} when an avatar came; "-1" when not logged in
//   advice.php      (mTitle, mContent, mContact) -> "1" (row in table "advice"), "0" when empty
//   message.php     (uId, uPwd) -> {"buy_states": [{odState, amount}], "seller_states": [...]}:
//                   how many orders have lines in each state (orderDetail.odState), as buyer
//                   (orders.uId) and as seller (owner of the store orders.sId); "-1" when not logged in
package shop.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Routes the account requests through ShopServer.on to static handlers that read and change the
 * rows ShopState holds, so every handler sees the others' changes: a user inserted by registerUser
 * can log in at once, and resetPwd and changeInfo edit the found user object in place. Passwords
 * are stored lowercased, and login compares them ignoring case. Handlers that need a session get
 * the user from ShopState.user and answer "-1" when it gives null. message walks every orderDetail
 * row, looks up its order and store, and counts distinct order ids per state in insertion-ordered
 * maps, so an order with several lines in one state counts once.
 */
class AccountApi {

	static void register(ShopServer s) {
		s.on("login", AccountApi::login);
		s.on("verifyEmail", req -> ShopState.find("user", "uEmail", req.param("uEmail", "")) != null
				? "-20" : "{\"Username\":\"support@shop.example\",\"Password\":\"\"}");
		s.on("sendVerify", AccountApi::sendVerify);
		s.on("register", AccountApi::registerUser);
		s.on("resetPwd", AccountApi::resetPwd);
		s.on("changeInfo", AccountApi::changeInfo);
		s.on("advice", AccountApi::advice);
		s.on("message", AccountApi::message);
	}

	static String login(Request req) {
		JSONObject user = ShopState.find("user", "uEmail", req.param("uEmail", ""));
		if (user == null || !user.getString("uPwd").equalsIgnoreCase(req.param("uPwd", ""))) {
			return "[]";
		}
		JSONObject u = new JSONObject(true);
		for (String key : new String[] { "uId", "uPwd", "uHeading", "uName", "uNickname", "uSex",
				"uBirthday", "uAddress", "uIsIDcard", "sId" }) {
			u.put(key, user.get(key));
		}
		JSONArray reply = new JSONArray();
		reply.add(u);
		// The app reads every key, so the empty ones go out as null.
		return JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue);
	}

	static String sendVerify(Request req) {
		String email = req.param("email", "");
		if (email.isEmpty()) {
			return "0";
		}
		JSONObject mail = new JSONObject(true);
		mail.put("email", email);
		mail.put("verify", req.param("verify", ""));
		mail.put("mTime", String.valueOf(System.currentTimeMillis() / 1000));
		ShopState.insert("mail", mail);
		return "1";
	}

	static String registerUser(Request req) {
		String email = req.param("uEmail", "");
		String phone = req.param("uPhone", "");
		String pwd = req.param("uPwd", "");
		if ((email.isEmpty() && phone.isEmpty()) || pwd.isEmpty()) {
			return "0";
		}
		if (!email.isEmpty() ? ShopState.find("user", "uEmail", email) != null
				: ShopState.find("user", "uMobile", phone) != null) {
			return "-20";
		}
		JSONObject user = new JSONObject(true);
		user.put("uId", ShopState.nextId("user", "uId"));
		user.put("uEmail", email);
		user.put("uPwd", pwd.toLowerCase());
		user.put("uPwdstrength", req.intParam("uPwdstrength", 0));
		user.put("uName", email.isEmpty() ? phone : email);
		user.put("uNickname", null);
		user.put("uHeading", null);
		user.put("uSex", 0);
		user.put("uBirthday", null);
		user.put("uAddress", null);
		user.put("uMobile", phone);
		user.put("uIsIDcard", 0);
		user.put("sId", 0);
		user.put("uMoney", "0.00");
		user.put("wPwd", "");
		ShopState.insert("user", user);
		return idPwdName(user);
	}

	static String resetPwd(Request req) {
		JSONObject user = ShopState.find("user", "uEmail", req.param("uEmail", ""));
		String pwd = req.param("uPwd", "");
		if (user == null || pwd.isEmpty()) {
			return "0";
		}
		user.put("uPwd", pwd.toLowerCase());
		user.put("uPwdstrength", req.intParam("uPwdstrength", 0));
		return idPwdName(user);
	}

	private static String idPwdName(JSONObject user) {
		JSONObject reply = new JSONObject(true);
		reply.put("uId", user.getIntValue("uId"));
		reply.put("uPwd", user.getString("uPwd"));
		reply.put("uName", user.getString("uName"));
		return reply.toJSONString();
	}

	static String changeInfo(Request req) {
		JSONObject user = ShopState.user(req);
		if (user == null) {
			return "-1";
		}
		for (String key : new String[] { "uName", "uNickname", "uBirthday", "uAddress" }) {
			if (req.has(key)) {
				user.put(key, req.param(key));
			}
		}
		if (req.has("uSex")) {
			user.put("uSex", req.intParam("uSex", 0));
		}
		Request.FilePart heading = req.file("uHeading");
		if (heading == null) {
			return "1";
		}
		String img = "u" + user.getString("uId") + "_" + System.currentTimeMillis() + ".png";
		ShopState.putFile("/Tft/Uploads/upload/" + img, heading.data);
		user.put("uHeading", img);
		JSONObject reply = new JSONObject(true);
		reply.put("img", img);
		return reply.toJSONString();
	}

	static String advice(Request req) {
		String content = req.param("mContent", "").trim();
		if (content.isEmpty()) {
			return "0";
		}
		JSONObject row = new JSONObject(true);
		row.put("mId", ShopState.nextId("advice", "mId"));
		row.put("mTitle", req.param("mTitle", ""));
		row.put("mContent", content);
		row.put("mContact", req.param("mContact", ""));
		row.put("mTime", String.valueOf(System.currentTimeMillis() / 1000));
		ShopState.insert("advice", row);
		return "1";
	}

	static String message(Request req) {
		JSONObject user = ShopState.user(req);
		if (user == null) {
			return "-1";
		}
		String uId = user.getString("uId");
		Map<String, Set<String>> bought = new LinkedHashMap<String, Set<String>>();
		Map<String, Set<String>> sold = new LinkedHashMap<String, Set<String>>();
		for (JSONObject line : ShopState.rows("orderDetail")) {
			JSONObject order = ShopState.find("orders", "oId", line.get("oId"));
			if (order == null) {
				continue;
			}
			String state = line.getString("odState");
			String oId = order.getString("oId");
			if (uId.equals(order.getString("uId"))) {
				bought.computeIfAbsent(state, k -> new HashSet<String>()).add(oId);
			}
			JSONObject store = ShopState.find("store", "sId", order.get("sId"));
			if (store != null && uId.equals(store.getString("uId"))) {
				sold.computeIfAbsent(state, k -> new HashSet<String>()).add(oId);
			}
		}
		JSONObject reply = new JSONObject(true);
		reply.put("buy_states", states(bought));
		reply.put("seller_states", states(sold));
		return reply.toJSONString();
	}

	private static JSONArray states(Map<String, Set<String>> byState) {
		JSONArray list = new JSONArray();
		for (Map.Entry<String, Set<String>> e : byState.entrySet()) {
			JSONObject item = new JSONObject(true);
			item.put("odState", e.getKey());
			item.put("amount", String.valueOf(e.getValue().size()));
			list.add(item);
		}
		return list;
	}
}
