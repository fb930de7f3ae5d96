// Part of the replacement of the shop's server (stubs/server): the saved lists and the browsing history.
//   saveList.php (GET; uId, uPwd, act=good|store, pageNum from 1, rowAmount) -> one page, latest first:
//     act=good:  {"allRowsNum": n, "products": [ {"gId": int, "gName", "gImgs", "gBrief", "uName", "gPrice0"} ]}
//     act=store: {"allRowsNum": n, "stores": [ {"sId": int, "sCompanyname", "sDptx", "cId", "prodAmount"} ]}
//   history.php  (GET; uId, uPwd, act=good, pageNum, rowAmount, type=2 on refresh) -> as saveList's goods
//   Not logged in: allRowsNum 0 and an empty list.
// Tables read: saveGood {uId, gId, sTime}, saveStore {uId, sId, sTime} (SaveApi writes them) and
// history {uId, gId, hTime}, one row per user and product, written by record() when a product is viewed.
package shop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class HistoryApi {

	static void register(ShopServer s) {
		s.on("saveList", req -> "store".equals(req.param("act"))
				? page(req, "saveStore", "sTime", "store", "sId", "stores")
				: page(req, "saveGood", "sTime", "goods", "gId", "products"));
		s.on("history", req -> page(req, "history", "hTime", "goods", "gId", "products"));
	}

	/** Records that the user viewed the product now (the product page's request calls this). */
	public static void record(String uId, String gId) {
		ShopState.table("history").removeIf(o -> uId.equals(((JSONObject) o).getString("uId"))
				&& gId.equals(((JSONObject) o).getString("gId")));
		JSONObject row = new JSONObject(true);
		row.put("uId", uId);
		row.put("gId", gId);
		row.put("hTime", String.valueOf(System.currentTimeMillis() / 1000));
		ShopState.insert("history", row);
	}

	private static String page(Request req, String table, String timeField, String target, String key,
			String listName) {
		JSONObject user = ShopState.user(req);
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (user != null) {
			List<JSONObject> rows = ShopState.findAll(table, "uId", user.get("uId"));
			// Latest first; rows of the same second keep the later-added first.
			List<JSONObject> reversed = new ArrayList<JSONObject>();
			for (int i = rows.size() - 1; i >= 0; i--) {
				reversed.add(rows.get(i));
			}
			reversed.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue(timeField)).reversed());
			for (JSONObject row : reversed) {
				JSONObject item = ShopState.find(target, key, row.get(key));
				if (item != null) {
					found.add(item);
				}
			}
		}
		int rowAmount = Math.max(req.intParam("rowAmount", 10), 1);
		int from = Math.max(req.intParam("pageNum", 1) - 1, 0) * rowAmount;
		JSONArray list = new JSONArray();
		for (int i = from; i < found.size() && i < from + rowAmount; i++) {
			list.add("store".equals(target) ? store(found.get(i)) : product(found.get(i)));
		}
		JSONObject reply = new JSONObject(true);
		reply.put("allRowsNum", found.size());
		reply.put(listName, list);
		return reply.toJSONString();
	}

	private static JSONObject product(JSONObject g) {
		JSONObject item = new JSONObject(true);
		item.put("gId", g.getIntValue("gId"));
		item.put("gName", g.getString("gName"));
		item.put("gImgs", g.getString("gImgs"));
		item.put("gBrief", g.getString("gBrief"));
		item.put("uName", ShopState.sellerName(g.get("sId")));
		item.put("gPrice0", g.getString("gPrice0"));
		return item;
	}

	private static JSONObject store(JSONObject s) {
		int amount = 0;
		for (JSONObject g : ShopState.findAll("goods", "sId", s.get("sId"))) {
			if (g.getIntValue("gIssale") == 1) {
				amount++;
			}
		}
		JSONObject item = new JSONObject(true);
		item.put("sId", s.getIntValue("sId"));
		item.put("sCompanyname", s.getString("sCompanyname"));
		item.put("sDptx", s.getString("sDptx"));
		item.put("cId", s.getString("cId"));
		item.put("prodAmount", String.valueOf(amount));
		return item;
	}
}
