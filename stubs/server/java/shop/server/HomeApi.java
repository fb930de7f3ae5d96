// Part of the replacement of the shop's server (stubs/server): the home page.
//   getHomeData.php (HomeFragment, GET, no params) ->
//     { "storeIds": "1-2-3",                      every store id, joined by '-'
//       "newProducts": [ product ],                newest goods on sale (gTime, then gId, descending)
//       "hotProducts": [ product ],                best-selling goods on sale (gSales descending)
//       "category": [ {"cId","cParentid","cName"} ] every category }
//   product = { "gId": int, "gName", "gImgs", "gBrief", "uName", "gPrice0" } where uName is the
//   seller's name (the store owner's uName, or the store name when the owner is not a user).
package shop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class HomeApi {

	/** How many goods each home list shows. */
	static final int HOME_AMOUNT = 4;

	static void register(ShopServer s) {
		s.on("getHomeData", req -> getHomeData());
	}

	static String getHomeData() {
		JSONObject reply = new JSONObject(true);

		StringBuilder storeIds = new StringBuilder();
		for (JSONObject store : ShopState.rows("store")) {
			if (storeIds.length() > 0) {
				storeIds.append('-');
			}
			storeIds.append(store.getIntValue("sId"));
		}
		reply.put("storeIds", storeIds.toString());

		List<JSONObject> onSale = new ArrayList<JSONObject>();
		for (JSONObject g : ShopState.rows("goods")) {
			if (g.getIntValue("gIssale") == 1) {
				onSale.add(g);
			}
		}

		List<JSONObject> newest = new ArrayList<JSONObject>(onSale);
		Collections.sort(newest, Comparator.comparing((JSONObject g) -> g.getString("gTime"), Comparator.nullsFirst(Comparator.naturalOrder()))
				.thenComparingInt(g -> g.getIntValue("gId")).reversed());
		reply.put("newProducts", productList(newest));

		List<JSONObject> hot = new ArrayList<JSONObject>(onSale);
		Collections.sort(hot, Comparator.comparingInt((JSONObject g) -> g.getIntValue("gSales")).reversed()
				.thenComparingInt(g -> g.getIntValue("gId")));
		reply.put("hotProducts", productList(hot));

		JSONArray category = new JSONArray();
		for (JSONObject c : ShopState.rows("category")) {
			JSONObject item = new JSONObject(true);
			item.put("cId", c.getIntValue("cId"));
			item.put("cParentid", c.getIntValue("cParentid"));
			item.put("cName", c.getString("cName"));
			category.add(item);
		}
		reply.put("category", category);
		return reply.toJSONString();
	}

	private static JSONArray productList(List<JSONObject> goods) {
		JSONArray list = new JSONArray();
		for (int i = 0; i < goods.size() && i < HOME_AMOUNT; i++) {
			JSONObject g = goods.get(i);
			JSONObject item = new JSONObject(true);
			item.put("gId", g.getIntValue("gId"));
			item.put("gName", g.getString("gName"));
			item.put("gImgs", g.getString("gImgs"));
			item.put("gBrief", g.getString("gBrief"));
			item.put("uName", ShopState.sellerName(g.get("sId")));
			item.put("gPrice0", g.getString("gPrice0"));
			list.add(item);
		}
		return list;
	}
}
