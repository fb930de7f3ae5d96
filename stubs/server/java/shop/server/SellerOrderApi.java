// Part of the replacement of the shop's server (stubs/server): the seller's side of the orders.
// Works on the cart-and-orders area's tables (/tmp/schema-orders.md): orders {oId, uId (buyer), sId,
// oSum, oTotal, oTime, oSerial, oMessage, ...} and orderDetail {odId, oId, gId, gPrice0, odNum, odSum,
// odTotal, odState, odRefund, amsId, odReason}. The seller is the owner (store.uId) of orders.sId.
// Its own table: buyerComment {bcId, oId, sId, uId (buyer), xy, gt, content, bcTime}.
//   sellerOrder.php act=list (uId, uPwd, sId, [type], pageNum, rowAmount) ->
//       {"orders":[{oId, sId, sName, oSum, oTotal, uName (buyer), gContent:[{odId, gId, gName, gImgs,
//        gPrice0, odNum, odState, odRefund}]}], "allRowsNum"}  newest first; type (MyStoreActivity's grid):
//        0 待付款, 1 待发布, 2 待确认 (2/3), 4 待评价 (4/5), 5 已评价 (6/7), -2 退款中 (odRefund 1),
//        -3 已退款 (odRefund 2), -4 拒绝退款 (odRefund -1), 6 近三个月, 7 三个月前 (by oTime)
//   sellerOrder.php act=detail (uId, uPwd, sId, id=oId) -> [ {buyer uId, uEmail, uNickname, uName,
//        uAddress, uMobile, oId, sId, sName, oSum, oTotal, oTime, oSerial, oMessage, gContent:[{odId, gId,
//        gName, gBrief, gImgs, gPrice0, odNum, odSum, odTotal, odState, amsId, odRefund}]} ] | "0"
//   orderHandle.php (uId, uPwd, id=odId) -> "1" | "0":
//        act=ensure  state 1 (no refund asked) -> 2
//        act=cancel  state 0 -> -2, odReason = content, stock back
//        act=refund  odRefund 1 -> 2, state -> -3, odTotal back to the buyer's uMoney, stock back
//        act=nofund  odRefund 1 -> -1
//   sellerComment.php (uId, uPwd, oId, pSpeed = 信誉, communication = 沟通, aContent) -> "1" | "0":
//        a buyerComment row; the order's lines 4 -> 6 and 5 -> 7
package shop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class SellerOrderApi {

	static void register(ShopServer s) {
		s.on("sellerOrder", SellerOrderApi::sellerOrder);
		s.on("orderHandle", SellerOrderApi::orderHandle);
		s.on("sellerComment", SellerOrderApi::sellerComment);
	}

	/** The store of the logged-in user (and the sId sent, when sent), or null. */
	static JSONObject store(Request req) {
		JSONObject user = ShopState.user(req);
		JSONObject store = user == null ? null : ShopState.find("store", "uId", user.get("uId"));
		if (store == null || req.param("sId") != null && !req.param("sId").equals(store.getString("sId"))) {
			return null;
		}
		return store;
	}

	static String sellerOrder(Request req) {
		String act = req.param("act");
		if ("list".equals(act)) {
			JSONObject store = store(req);
			List<JSONObject> found = new ArrayList<JSONObject>();
			if (store != null) {
				for (JSONObject o : ShopState.findAll("orders", "sId", store.get("sId"))) {
					if (matches(o, req.param("type"))) {
						found.add(o);
					}
				}
			}
			Collections.sort(found, Comparator.comparingInt((JSONObject o) -> o.getIntValue("oId")).reversed());
			int rowAmount = Math.max(1, req.intParam("rowAmount", 10));
			int from = Math.min(found.size(), Math.max(0, (req.intParam("pageNum", 1) - 1) * rowAmount));
			JSONArray orders = new JSONArray();
			for (JSONObject o : found.subList(from, Math.min(found.size(), from + rowAmount))) {
				JSONObject item = order(o, store);
				JSONObject buyer = ShopState.find("user", "uId", o.get("uId"));
				item.put("uName", buyer != null ? buyer.getString("uName") : "");
				item.put("gContent", OrderApi.listLines(o));
				orders.add(item);
			}
			JSONObject reply = new JSONObject(true);
			reply.put("orders", orders);
			reply.put("allRowsNum", String.valueOf(found.size()));
			return reply.toJSONString();
		}
		if ("detail".equals(act)) {
			JSONObject store = store(req);
			JSONObject o = ShopState.find("orders", "oId", req.param("id"));
			if (store == null || o == null || !store.getString("sId").equals(o.getString("sId"))) {
				return "0";
			}
			JSONObject item = new JSONObject(true);
			JSONObject buyer = ShopState.find("user", "uId", o.get("uId"));
			for (String key : new String[] { "uId", "uEmail", "uNickname", "uName", "uAddress", "uMobile" }) {
				item.put(key, buyer != null ? buyer.getString(key) : "");
			}
			item.putAll(order(o, store));
			item.put("oTime", o.getString("oTime"));
			item.put("oSerial", o.getString("oSerial"));
			item.put("oMessage", o.getString("oMessage"));
			JSONArray lines = new JSONArray();
			for (JSONObject od : ShopState.findAll("orderDetail", "oId", o.get("oId"))) {
				JSONObject g = OrderApi.goodsOf(od);
				JSONObject line = new JSONObject(true);
				line.put("odId", od.getString("odId"));
				line.put("gId", od.getString("gId"));
				line.put("gName", g.getString("gName"));
				line.put("gBrief", g.getString("gBrief"));
				line.put("gImgs", g.getString("gImgs"));
				for (String key : new String[] { "gPrice0", "odNum", "odSum", "odTotal", "odState", "amsId", "odRefund" }) {
					line.put(key, od.getString(key));
				}
				lines.add(line);
			}
			item.put("gContent", lines);
			JSONArray reply = new JSONArray();
			reply.add(item);
			return reply.toJSONString();
		}
		return null;
	}

	static String orderHandle(Request req) {
		String act = req.param("act");
		if (!"ensure".equals(act) && !"cancel".equals(act) && !"refund".equals(act) && !"nofund".equals(act)) {
			return null;
		}
		JSONObject od = soldLine(req, req.param("id"));
		if (od == null) {
			return "0";
		}
		String state = od.getString("odState");
		String refund = od.getString("odRefund");
		if ("ensure".equals(act) && "1".equals(state) && !"1".equals(refund)) {
			od.put("odState", "2");
		} else if ("cancel".equals(act) && "0".equals(state)) {
			od.put("odState", "-2");
			od.put("odReason", req.param("content", "").trim());
			stockBack(od);
		} else if ("refund".equals(act) && "1".equals(refund)) {
			od.put("odRefund", "2");
			od.put("odState", "-3");
			JSONObject o = ShopState.find("orders", "oId", od.get("oId"));
			JSONObject buyer = ShopState.find("user", "uId", o.get("uId"));
			if (buyer != null) {
				buyer.put("uMoney", new BigDecimal(buyer.getString("uMoney")).add(new BigDecimal(od.getString("odTotal")))
						.setScale(2).toPlainString());
			}
			stockBack(od);
		} else if ("nofund".equals(act) && "1".equals(refund)) {
			od.put("odRefund", "-1");
		} else {
			return "0";
		}
		return "1";
	}

	static String sellerComment(Request req) {
		JSONObject user = ShopState.user(req);
		JSONObject store = user == null ? null : ShopState.find("store", "uId", user.get("uId"));
		JSONObject o = ShopState.find("orders", "oId", req.param("oId"));
		if (store == null || o == null || !store.getString("sId").equals(o.getString("sId"))) {
			return "0";
		}
		boolean changed = false;
		for (JSONObject od : ShopState.findAll("orderDetail", "oId", o.get("oId"))) {
			String state = od.getString("odState");
			if ("4".equals(state) || "5".equals(state)) {
				od.put("odState", "4".equals(state) ? "6" : "7");
				changed = true;
			}
		}
		if (!changed) {
			return "0";
		}
		JSONObject c = new JSONObject(true);
		c.put("bcId", ShopState.nextId("buyerComment", "bcId"));
		c.put("oId", o.getIntValue("oId"));
		c.put("sId", o.getIntValue("sId"));
		c.put("uId", o.getIntValue("uId"));
		c.put("xy", req.param("pSpeed"));
		c.put("gt", req.param("communication"));
		c.put("content", req.param("aContent"));
		c.put("bcTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		ShopState.insert("buyerComment", c);
		return "1";
	}

	/** The order line odId when it was sold by the logged-in user's store, else null. */
	private static JSONObject soldLine(Request req, String odId) {
		JSONObject user = ShopState.user(req);
		JSONObject store = user == null ? null : ShopState.find("store", "uId", user.get("uId"));
		JSONObject od = ShopState.find("orderDetail", "odId", odId);
		JSONObject o = od == null ? null : ShopState.find("orders", "oId", od.get("oId"));
		return store != null && o != null && store.getString("sId").equals(o.getString("sId")) ? od : null;
	}

	private static void stockBack(JSONObject od) {
		JSONObject g = ShopState.find("goods", "gId", od.get("gId"));
		if (g != null) {
			g.put("gStorage", g.getIntValue("gStorage") + od.getIntValue("odNum"));
		}
	}

	private static boolean matches(JSONObject o, String type) {
		if (type == null || type.isEmpty()) {
			return true;
		}
		if ("6".equals(type) || "7".equals(type)) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.MONTH, -3);
			String since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
			return "6".equals(type) == (o.getString("oTime").compareTo(since) >= 0);
		}
		for (JSONObject od : ShopState.findAll("orderDetail", "oId", o.get("oId"))) {
			String s = od.getString("odState");
			String r = od.getString("odRefund");
			switch (type) {
			case "0": case "1": if (type.equals(s)) return true; break;
			case "2": if ("2".equals(s) || "3".equals(s)) return true; break;
			case "4": if ("4".equals(s) || "5".equals(s)) return true; break;
			case "5": if ("6".equals(s) || "7".equals(s)) return true; break;
			case "-2": if ("1".equals(r)) return true; break;
			case "-3": if ("2".equals(r)) return true; break;
			case "-4": if ("-1".equals(r)) return true; break;
			default: break;
			}
		}
		return false;
	}

	private static JSONObject order(JSONObject o, JSONObject store) {
		JSONObject item = new JSONObject(true);
		item.put("oId", o.getString("oId"));
		item.put("sId", o.getString("sId"));
		item.put("sName", store.getString("sCompanyname"));
		item.put("oSum", o.getString("oSum"));
		item.put("oTotal", o.getString("oTotal"));
		return item;
	}
}
