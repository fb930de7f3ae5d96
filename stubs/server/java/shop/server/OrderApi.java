// Part of the replacement of the shop's server (stubs/server): the buyer's cart, orders, payment and reviews.
// Tables (seed/orders.json): cart {scId, uId, gId, scNum, scTime}, orders {oId, uId (buyer), sId, oSum,
// oTotal, oTime, oPaytime, oSerial, oMessage}, orderDetail {odId, oId, gId, gPrice0, odNum, odSum, odTotal,
// odState, odRefund, amsId, odReason}. Money is text with two decimals; the balance is user.uMoney.
// odState: "0" unpaid, "1" paid (seller to publish), "2"/"3" published, "4" confirmed (nobody reviewed),
// "5" buyer reviewed, "6" seller reviewed, "7" both, "-1" cancelled by the buyer, "-2" by the seller,
// "-3" closed by a refund. odRefund: "0" none, "1" asked, "2" refunded, "-1" refused.
//   cartList.php   (GET uId, uPwd, pageNum, rowAmount) -> {"allRowsNum", "products":[{gId, gImgs, gName,
//                  gBrief, gPrice0 (number), scNum, sId, sCompanyname}]}, newest first, a store's goods together
//   cartAmount.php act=changeAmount (gId, scNum): sets the quantity -> "1" (act=toCart: CartAddApi, browse area)
//   cartMove.php   act=remove (gIds "3,7"): the goods leave the cart -> "1"; act=toSave: they leave it
//                  for the favourites (saveGood) -> "1"
//   submitOrder.php (body [{"gMsg":[{amId, gId, scNum}], "msg"}], act=isCart) -> [{"oId", "oSum"}], one order
//                  per store; the stock goes down and the cart loses those goods; "-23" when stock is short
//   money.php      pay form (oId, oSum): pays the order from uMoney -> "1"; other forms -> null (WalletApi)
//   myOrder.php    act=list (type?, pageNum, rowAmount) -> {"orders":[...], "allRowsNum"}; act=detail (id=oId)
//                  -> [order]; act=ensure|cancel|refund (id=odId, reason) -> "1" or "0"
//   evaluate.php   (gId, odId, oMsxf, oFwtd, oFhsd, aContent) -> a row of the comment table, "1"
// Anything refused (not logged in, not the user's, wrong state) answers "0".
package shop.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OrderApi {

	static void register(ShopServer s) {
		s.on("cartList", OrderApi::cartList);
		s.on("cartAmount", OrderApi::cartAmount);
		s.on("cartMove", OrderApi::cartMove);
		s.on("submitOrder", OrderApi::submitOrder);
		s.on("money", OrderApi::money);
		s.on("myOrder", OrderApi::myOrder);
		s.on("evaluate", OrderApi::evaluate);
	}

	// ---------------------------------------------------------------- cart

	static String cartList(Request req) {
		JSONObject reply = new JSONObject(true);
		JSONArray products = new JSONArray();
		JSONObject user = ShopState.user(req);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (user != null) {
			rows = ShopState.findAll("cart", "uId", user.get("uId"));
			rows.sort(Comparator.comparing((JSONObject r) -> r.getString("scTime"))
					.thenComparingInt(r -> r.getIntValue("scId")).reversed());
			// A store's goods together, stores in the order of their newest row.
			Map<Integer, List<JSONObject>> byStore = new LinkedHashMap<Integer, List<JSONObject>>();
			for (JSONObject r : rows) {
				JSONObject g = ShopState.find("goods", "gId", r.get("gId"));
				int sId = g == null ? 0 : g.getIntValue("sId");
				byStore.computeIfAbsent(sId, k -> new ArrayList<JSONObject>()).add(r);
			}
			rows = new ArrayList<JSONObject>();
			for (List<JSONObject> group : byStore.values()) {
				rows.addAll(group);
			}
		}
		for (JSONObject r : page(rows, req)) {
			JSONObject g = ShopState.find("goods", "gId", r.get("gId"));
			if (g == null) {
				continue;
			}
			JSONObject store = ShopState.find("store", "sId", g.get("sId"));
			JSONObject item = new JSONObject(true);
			item.put("gId", g.getIntValue("gId"));
			item.put("gImgs", firstImage(g.getString("gImgs")));
			item.put("gName", g.getString("gName"));
			item.put("gBrief", g.getString("gBrief"));
			item.put("gPrice0", money(g.getString("gPrice0")));
			item.put("scNum", r.getIntValue("scNum"));
			item.put("sId", g.getIntValue("sId"));
			item.put("sCompanyname", store == null ? "" : store.getString("sCompanyname"));
			products.add(item);
		}
		reply.put("allRowsNum", String.valueOf(rows.size()));
		reply.put("products", products);
		return reply.toJSONString();
	}

	/** The cart's quantity change; act=toCart (the product page) is CartAddApi's. */
	static String cartAmount(Request req) {
		if (!"changeAmount".equals(req.param("act"))) {
			return null;
		}
		JSONObject user = ShopState.user(req);
		int scNum = req.intParam("scNum", 0);
		JSONObject row = user == null ? null : cartRow(user, req.param("gId"));
		if (row == null || scNum < 1) {
			return "0";
		}
		row.put("scNum", scNum);
		return "1";
	}

	static String cartMove(Request req) {
		JSONObject user = ShopState.user(req);
		String gIds = req.param("gIds");
		boolean toSave = "toSave".equals(req.param("act"));
		if (!toSave && !"remove".equals(req.param("act"))) {
			return null;
		}
		if (user == null || gIds == null || gIds.isEmpty()) {
			return "0";
		}
		String uId = user.getString("uId");
		for (String gId : gIds.split(",")) {
			JSONObject row = cartRow(user, gId.trim());
			if (row == null) {
				continue;
			}
			ShopState.table("cart").remove(row);
			if (!toSave) {
				continue;
			}
			// Into the favourites, as SaveApi keeps them.
			ShopState.table("saveGood").removeIf(o -> uId.equals(((JSONObject) o).getString("uId"))
					&& gId.trim().equals(((JSONObject) o).getString("gId")));
			JSONObject saved = new JSONObject(true);
			saved.put("uId", uId);
			saved.put("gId", gId.trim());
			saved.put("sTime", String.valueOf(System.currentTimeMillis() / 1000));
			ShopState.insert("saveGood", saved);
		}
		return "1";
	}

	// ---------------------------------------------------------------- orders

	static String submitOrder(Request req) {
		JSONObject user = ShopState.user(req);
		String body = req.param("body");
		if (user == null || body == null) {
			return "0";
		}
		JSONArray stores;
		try {
			stores = JSON.parseArray(body);
		} catch (RuntimeException e) {
			return "0";
		}
		if (stores == null || stores.isEmpty()) {
			return "0";
		}
		// Stock first: nothing is stored when any good is short.
		Map<String, Integer> wanted = new LinkedHashMap<String, Integer>();
		for (Object s : stores) {
			JSONArray lines = ((JSONObject) s).getJSONArray("gMsg");
			if (lines == null || lines.isEmpty()) {
				return "0";
			}
			for (Object l : lines) {
				JSONObject line = (JSONObject) l;
				if (ShopState.find("goods", "gId", line.get("gId")) == null || line.getIntValue("scNum") < 1) {
					return "0";
				}
				wanted.merge(line.getString("gId"), line.getIntValue("scNum"), Integer::sum);
			}
		}
		for (Map.Entry<String, Integer> e : wanted.entrySet()) {
			if (e.getValue() > ShopState.find("goods", "gId", e.getKey()).getIntValue("gStorage")) {
				return "-23";
			}
		}
		JSONArray reply = new JSONArray();
		for (Object s : stores) {
			JSONObject part = (JSONObject) s;
			String msg = part.getString("msg") == null ? "" : part.getString("msg");
			// One order per store (a part normally holds one store's goods).
			Map<Integer, List<JSONObject>> byStore = new LinkedHashMap<Integer, List<JSONObject>>();
			for (Object l : part.getJSONArray("gMsg")) {
				JSONObject line = (JSONObject) l;
				int sId = ShopState.find("goods", "gId", line.get("gId")).getIntValue("sId");
				byStore.computeIfAbsent(sId, k -> new ArrayList<JSONObject>()).add(line);
			}
			for (Map.Entry<Integer, List<JSONObject>> e : byStore.entrySet()) {
				int oId = ShopState.nextId("orders", "oId");
				BigDecimal sum = BigDecimal.ZERO;
				for (JSONObject line : e.getValue()) {
					JSONObject g = ShopState.find("goods", "gId", line.get("gId"));
					int num = line.getIntValue("scNum");
					BigDecimal lineSum = money(g.getString("gPrice0")).multiply(BigDecimal.valueOf(num));
					sum = sum.add(lineSum);
					JSONObject od = new JSONObject(true);
					od.put("odId", ShopState.nextId("orderDetail", "odId"));
					od.put("oId", oId);
					od.put("gId", g.getIntValue("gId"));
					od.put("gPrice0", text(money(g.getString("gPrice0"))));
					od.put("odNum", num);
					od.put("odSum", text(lineSum));
					od.put("odTotal", text(lineSum));
					od.put("odState", "0");
					od.put("odRefund", "0");
					od.put("amsId", String.valueOf(line.getIntValue("amId")));
					od.put("odReason", "");
					ShopState.insert("orderDetail", od);
					g.put("gStorage", g.getIntValue("gStorage") - num);
					if ("isCart".equals(req.param("act"))) {
						JSONObject row = cartRow(user, g.get("gId"));
						if (row != null) {
							ShopState.table("cart").remove(row);
						}
					}
				}
				String time = now();
				JSONObject order = new JSONObject(true);
				order.put("oId", oId);
				order.put("uId", user.getIntValue("uId"));
				order.put("sId", e.getKey());
				order.put("oSum", text(sum));
				order.put("oTotal", text(sum));
				order.put("oTime", time);
				order.put("oPaytime", "");
				order.put("oSerial", time.replaceAll("[^0-9]", "") + oId);
				order.put("oMessage", msg);
				ShopState.insert("orders", order);
				JSONObject simple = new JSONObject(true);
				simple.put("oId", String.valueOf(oId));
				simple.put("oSum", text(sum));
				reply.add(simple);
			}
		}
		return reply.toJSONString();
	}

	static String money(Request req) {
		if (!req.has("oId") && !req.has("oSum")) {
			return null; // the balance and the wallet's forms: WalletApi
		}
		JSONObject user = ShopState.user(req);
		JSONObject order = ShopState.find("orders", "oId", req.param("oId"));
		if (user == null || order == null || !same(order.get("uId"), user.get("uId"))) {
			return "0";
		}
		List<JSONObject> unpaid = new ArrayList<JSONObject>();
		BigDecimal due = BigDecimal.ZERO;
		for (JSONObject od : ShopState.findAll("orderDetail", "oId", order.get("oId"))) {
			if (od.getString("odState").equals("0")) {
				unpaid.add(od);
				due = due.add(money(od.getString("odTotal")));
			}
		}
		BigDecimal balance = money(user.getString("uMoney"));
		BigDecimal asked;
		try {
			asked = new BigDecimal(req.param("oSum", "").trim());
		} catch (NumberFormatException e) {
			return "0";
		}
		if (unpaid.isEmpty() || asked.compareTo(due) != 0 || balance.compareTo(due) < 0) {
			return "0";
		}
		user.put("uMoney", text(balance.subtract(due)));
		for (JSONObject od : unpaid) {
			od.put("odState", "1");
			JSONObject g = ShopState.find("goods", "gId", od.get("gId"));
			if (g != null) {
				g.put("gSales", g.getIntValue("gSales") + od.getIntValue("odNum"));
			}
		}
		order.put("oPaytime", now());
		return "1";
	}

	static String myOrder(Request req) {
		String act = req.param("act", "");
		if (!Arrays.asList("list", "detail", "ensure", "cancel", "refund").contains(act)) {
			return null;
		}
		JSONObject user = ShopState.user(req);
		if (act.equals("list")) {
			return orderList(user, req);
		}
		if (act.equals("detail")) {
			JSONObject order = ShopState.find("orders", "oId", req.param("id"));
			JSONArray reply = new JSONArray();
			if (user != null && order != null && same(order.get("uId"), user.get("uId"))) {
				reply.add(orderDetail(order));
			}
			return reply.toJSONString();
		}
		// One line of one of the user's orders.
		JSONObject od = ShopState.find("orderDetail", "odId", req.param("id"));
		JSONObject order = od == null ? null : ShopState.find("orders", "oId", od.get("oId"));
		if (user == null || order == null || !same(order.get("uId"), user.get("uId"))) {
			return "0";
		}
		String state = od.getString("odState");
		String refund = od.getString("odRefund");
		if (act.equals("ensure")) {
			if (!(state.equals("2") || state.equals("3")) || refund.equals("1")) {
				return "0";
			}
			od.put("odState", "4");
			return "1";
		}
		if (act.equals("cancel")) {
			if (!state.equals("0") || !refund.equals("0")) {
				return "0";
			}
			od.put("odState", "-1");
			od.put("odReason", req.param("reason", ""));
			JSONObject g = ShopState.find("goods", "gId", od.get("gId"));
			if (g != null) {
				g.put("gStorage", g.getIntValue("gStorage") + od.getIntValue("odNum"));
			}
			// The order now costs only what is left of it.
			BigDecimal left = money(order.getString("oSum")).subtract(money(od.getString("odTotal")));
			order.put("oSum", text(left));
			order.put("oTotal", text(left));
			return "1";
		}
		// refund
		if (!(state.equals("1") || state.equals("2") || state.equals("3")) || !refund.equals("0")) {
			return "0";
		}
		od.put("odRefund", "1");
		od.put("odReason", req.param("reason", ""));
		return "1";
	}

	static String orderList(JSONObject user, Request req) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (user != null) {
			String type = req.param("type");
			for (JSONObject order : ShopState.findAll("orders", "uId", user.get("uId"))) {
				if (type == null || hasState(order, type)) {
					found.add(order);
				}
			}
			found.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("oId")).reversed());
		}
		JSONArray orders = new JSONArray();
		for (JSONObject order : page(found, req)) {
			JSONObject item = new JSONObject(true);
			item.put("oId", order.getString("oId"));
			item.put("sId", order.getString("sId"));
			item.put("sName", storeName(order));
			item.put("oSum", order.getString("oSum"));
			item.put("oTotal", order.getString("oTotal"));
			item.put("gContent", listLines(order));
			orders.add(item);
		}
		JSONObject reply = new JSONObject(true);
		reply.put("orders", orders);
		reply.put("allRowsNum", String.valueOf(found.size()));
		return reply.toJSONString();
	}

	/** An order's lines as both order lists (buyer and seller) show them. */
	static JSONArray listLines(JSONObject order) {
		JSONArray lines = new JSONArray();
		for (JSONObject od : ShopState.findAll("orderDetail", "oId", order.get("oId"))) {
			JSONObject g = goodsOf(od);
			JSONObject line = new JSONObject(true);
			line.put("gId", od.getString("gId"));
			line.put("gName", g.getString("gName"));
			line.put("gImgs", firstImage(g.getString("gImgs")));
			line.put("gPrice0", od.getString("gPrice0"));
			line.put("odNum", od.getString("odNum"));
			line.put("odState", od.getString("odState"));
			line.put("odRefund", od.getString("odRefund"));
			line.put("odId", od.getString("odId"));
			lines.add(line);
		}
		return lines;
	}

	/** The buyer's status strip: "2" 待确认 takes states 2 and 3, "4" 待评价 takes 4 and 6. */
	static boolean hasState(JSONObject order, String type) {
		for (JSONObject od : ShopState.findAll("orderDetail", "oId", order.get("oId"))) {
			String st = od.getString("odState");
			if (st.equals(type) || (type.equals("2") && st.equals("3")) || (type.equals("4") && st.equals("6"))) {
				return true;
			}
		}
		return false;
	}

	/** One order as the detail screens read it; the u* fields are the seller's (the store owner). */
	static JSONObject orderDetail(JSONObject order) {
		JSONObject store = ShopState.find("store", "sId", order.get("sId"));
		JSONObject seller = store == null ? null : ShopState.find("user", "uId", store.get("uId"));
		JSONObject item = new JSONObject(true);
		item.put("uId", seller == null ? "" : seller.getString("uId"));
		for (String f : new String[] { "uEmail", "uNickname", "uName", "uAddress", "uMobile" }) {
			item.put(f, seller == null ? "" : seller.getString(f));
		}
		item.put("oId", order.getString("oId"));
		item.put("sId", order.getString("sId"));
		item.put("sName", storeName(order));
		for (String f : new String[] { "oSum", "oTotal", "oTime", "oSerial", "oMessage" }) {
			item.put(f, order.getString(f));
		}
		JSONArray lines = new JSONArray();
		for (JSONObject od : ShopState.findAll("orderDetail", "oId", order.get("oId"))) {
			JSONObject g = goodsOf(od);
			JSONObject line = new JSONObject(true);
			line.put("odId", od.getString("odId"));
			line.put("gId", od.getString("gId"));
			line.put("gName", g.getString("gName"));
			line.put("gBrief", g.getString("gBrief"));
			line.put("gImgs", firstImage(g.getString("gImgs")));
			for (String f : new String[] { "gPrice0", "odNum", "odSum", "odTotal", "odState", "amsId", "odRefund" }) {
				line.put(f, od.getString(f));
			}
			lines.add(line);
		}
		item.put("gContent", lines);
		return item;
	}

	// ---------------------------------------------------------------- reviews

	static String evaluate(Request req) {
		JSONObject user = ShopState.user(req);
		JSONObject od = ShopState.find("orderDetail", "odId", req.param("odId"));
		JSONObject order = od == null ? null : ShopState.find("orders", "oId", od.get("oId"));
		if (user == null || order == null || !same(order.get("uId"), user.get("uId"))
				|| !same(od.get("gId"), req.param("gId"))) {
			return "0";
		}
		String state = od.getString("odState");
		if (!state.equals("4") && !state.equals("6")) {
			return "0";
		}
		JSONObject c = new JSONObject(true);
		try {
			c.put("aId", ShopState.nextId("comment", "aId"));
			c.put("gId", od.getIntValue("gId"));
			c.put("uId", user.getIntValue("uId"));
			c.put("odId", od.getString("odId"));
			for (String f : new String[] { "oMsxf", "oFwtd", "oFhsd" }) {
				int rating = Math.round(Float.parseFloat(req.param(f, "")));
				if (rating < 1) {
					return "0";
				}
				c.put(f, rating);
			}
		} catch (NumberFormatException e) {
			return "0";
		}
		c.put("aContent", req.param("aContent", ""));
		c.put("aTime", now());
		ShopState.insert("comment", c);
		od.put("odState", state.equals("4") ? "5" : "7");
		return "1";
	}

	// ---------------------------------------------------------------- helpers

	static JSONObject cartRow(JSONObject user, Object gId) {
		for (JSONObject r : ShopState.findAll("cart", "uId", user.get("uId"))) {
			if (same(r.get("gId"), gId)) {
				return r;
			}
		}
		return null;
	}

	/** The goods row of an order line ({} when the good is gone, so its texts read as null). */
	static JSONObject goodsOf(JSONObject od) {
		JSONObject g = ShopState.find("goods", "gId", od.get("gId"));
		return g != null ? g : new JSONObject();
	}

	static String storeName(JSONObject order) {
		JSONObject store = ShopState.find("store", "sId", order.get("sId"));
		return store == null ? "" : store.getString("sCompanyname");
	}

	/** Rows (pageNum-1)*rowAmount on, rowAmount of them (pageNum 1 and rowAmount 10 by default). */
	static <T> List<T> page(List<T> rows, Request req) {
		int rowAmount = Math.max(1, req.intParam("rowAmount", 10));
		int from = Math.max(0, (req.intParam("pageNum", 1) - 1) * rowAmount);
		if (from >= rows.size()) {
			return new ArrayList<T>();
		}
		return rows.subList(from, Math.min(rows.size(), from + rowAmount));
	}

	/** "a.png-b.png" -> "a.png": the app loads one picture from the name. */
	static String firstImage(String gImgs) {
		if (gImgs == null) {
			return "";
		}
		int dash = gImgs.indexOf('-');
		return dash < 0 ? gImgs : gImgs.substring(0, dash);
	}

	static BigDecimal money(String text) {
		try {
			return new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP);
		} catch (RuntimeException e) {
			return BigDecimal.ZERO.setScale(2);
		}
	}

	static String text(BigDecimal amount) {
		return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static boolean same(Object a, Object b) {
		return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
	}
}
