// Part of the replacement of the shop's server (stubs/server): product and store lists (GET, through
// the app's ProductListTask and StoreListTask).
//   getProductList.php  act=new|hot, cId (0 = all; a top category takes its sub-categories too),
//                       optional sId (one store, StoreDetailSearchActivity) and gKeyword
//   search.php          type=prod: act=new|hot, gKeyword            -> products
//                       type=store: act, gKeyword                   -> stores
//   nearby.php          act=new|hot, city "省/市" (NearbyHomeActivityOther) or a city name
//                       (NearbyHomeActivity's located city)
//   store.php           act=getNew|getHot                           -> stores (StoreListActivity)
//                       act=home|recommend|hot|new, sId, gcId        -> products of one store
// Products: goods on sale (gIssale 1); new = gTime descending, hot = gSales descending. A store's
// home tab lists its goods in gId order, its recommend tab the goods with gRecommend 1.
// Stores: new = sTime descending, hot = the sales of their goods descending.
// Replies: {"allRowsNum": n, "products": [ {"gId", "gName", "gImgs", "gBrief", "uName", "gPrice0"} ]}
//          {"allRowsNum": n, "stores": [ {"sId", "sCompanyname", "sDptx", "cId", "prodAmount"} ]}
// Paging: pageNum from 1 and rowAmount; page n holds rows (n - 1) * rowAmount + 1 onwards.
package shop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Filters the goods and store rows of ShopState, sorts them and answers one page as JSON. Every
 * product route funnels through goods, which keeps only rows with gIssale 1 and applies each
 * store, category, keyword or city filter whose argument is not null; products then sorts by act,
 * and list wraps the page cut by page together with the total count. Category matching goes only
 * one level up through cParentid, while store categories are walked up gcParentid for at most ten
 * steps, so a loop in the parent chain still ends. Stores sort by the summed gSales of all their
 * goods, on sale or not, while prodAmount counts only goods on sale. A page past the end gives an
 * empty list with the full allRowsNum.
 */
class BrowseApi {

	/** The rows of a page when the app sends no rowAmount. */
	static final int FIRST_PAGE = 10;

	static void register(ShopServer s) {
		s.on("getProductList", req -> products(req, goods(req.param("sId"), req.param("cId"), req.param("gKeyword"), null)));
		s.on("search", req -> "store".equals(req.param("type"))
				? stores(req, matchingStores(req.param("gKeyword", "")))
				: products(req, goods(null, null, req.param("gKeyword", ""), null)));
		s.on("nearby", req -> products(req, goods(null, null, null, req.param("city", ""))));
		s.on("store", BrowseApi::store);
	}

	static String store(Request req) {
		String act = req.param("act", "");
		if (act.equals("getNew") || act.equals("getHot")) {
			return stores(req, ShopState.rows("store"));
		}
		List<JSONObject> goods = goods(req.param("sId", ""), null, null, null);
		int gcId = req.intParam("gcId", 0);
		if (gcId != 0) {
			goods.removeIf(g -> !inSelfCategory(g.getIntValue("gcId"), gcId));
		}
		if (act.equals("home")) {
			goods.sort(Comparator.comparingInt(g -> g.getIntValue("gId")));
			return list(req, goods, "products", BrowseApi::product);
		}
		if (act.equals("recommend")) {
			goods.removeIf(g -> g.getIntValue("gRecommend") != 1);
		}
		return products(req, goods);
	}

	/**
	 * The goods on sale of a store (sId null: all), of a category (null or "0": all), whose name,
	 * brief or keywords hold the keyword (null: any), in a city (null: anywhere).
	 */
	static List<JSONObject> goods(String sId, String cId, String keyword, String city) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject g : ShopState.rows("goods")) {
			if (g.getIntValue("gIssale") != 1
					|| (sId != null && !sId.equals(g.getString("sId")))
					|| (cId != null && !cId.equals("0") && !inCategory(g, cId))
					|| (keyword != null && !holds(keyword.trim(), g, "gName", "gBrief", "gKeywords"))
					|| (city != null && !inCity(g, city))) {
				continue;
			}
			found.add(g);
		}
		return found;
	}

	/** The good's category is cId or one of its sub-categories. */
	static boolean inCategory(JSONObject g, String cId) {
		if (cId.equals(g.getString("cId"))) {
			return true;
		}
		JSONObject category = ShopState.find("category", "cId", g.get("cId"));
		return category != null && cId.equals(category.getString("cParentid"));
	}

	/** The store category gcId is wanted or below it. */
	static boolean inSelfCategory(int gcId, int wanted) {
		for (int id = gcId, depth = 0; id != 0 && depth < 10; depth++) {
			if (id == wanted) {
				return true;
			}
			JSONObject c = ShopState.find("gCategory", "gcId", id);
			id = c == null ? 0 : c.getIntValue("gcParentid");
		}
		return false;
	}

	/**
	 * city is "省/市" or a city name ("广州市"): the province must match the good's gProvince, and
	 * the city its gAddress (a municipality's name may also match the province).
	 */
	static boolean inCity(JSONObject g, String city) {
		String province = null;
		int slash = city.indexOf('/');
		if (slash >= 0) {
			province = place(city.substring(0, slash));
			city = city.substring(slash + 1);
		}
		city = place(city);
		String gProvince = place(g.getString("gProvince"));
		String address = g.getString("gAddress") == null ? "" : g.getString("gAddress");
		if (province != null && !province.equals(gProvince)) {
			return false;
		}
		if (city.isEmpty()) {
			return province != null;
		}
		return address.contains(city) || (province == null || province.equals(city)) && city.equals(gProvince);
	}

	/** A place name without its trailing 省 or 市 ("广州市" -> "广州"). */
	static String place(String name) {
		name = name == null ? "" : name.trim();
		if (name.length() > 2 && (name.endsWith("市") || name.endsWith("省"))) {
			name = name.substring(0, name.length() - 1);
		}
		return name;
	}

	static boolean holds(String keyword, JSONObject row, String... fields) {
		for (String field : fields) {
			String value = row.getString(field);
			if (value != null && value.contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	/** Sorts by act (hot: best-selling first, else newest first) and answers one page. */
	static String products(Request req, List<JSONObject> goods) {
		if ("hot".equals(req.param("act"))) {
			goods.sort(Comparator.comparingInt((JSONObject g) -> g.getIntValue("gSales")).reversed()
					.thenComparingInt(g -> g.getIntValue("gId")));
		} else {
			goods.sort(Comparator.comparing((JSONObject g) -> g.getString("gTime"), Comparator.nullsFirst(Comparator.<String>naturalOrder()))
					.thenComparingInt(g -> g.getIntValue("gId")).reversed());
		}
		return list(req, goods, "products", BrowseApi::product);
	}

	static JSONObject product(JSONObject g) {
		JSONObject item = new JSONObject(true);
		item.put("gId", g.getIntValue("gId"));
		item.put("gName", g.getString("gName"));
		item.put("gImgs", g.getString("gImgs"));
		item.put("gBrief", g.getString("gBrief"));
		item.put("uName", ShopState.sellerName(g.get("sId")));
		item.put("gPrice0", g.getString("gPrice0"));
		return item;
	}

	static List<JSONObject> matchingStores(String keyword) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject s : ShopState.rows("store")) {
			if (holds(keyword.trim(), s, "sCompanyname", "sKeywords", "sDpbrief")) {
				found.add(s);
			}
		}
		return found;
	}

	/** Sorts by act (getHot/hot: by the sales of their goods, else newest first) and answers one page. */
	static String stores(Request req, List<JSONObject> stores) {
		String act = req.param("act", "");
		if (act.equals("getHot") || act.equals("hot")) {
			stores.sort(Comparator.comparingInt((JSONObject s) -> -sales(s)).thenComparingInt(s -> s.getIntValue("sId")));
		} else {
			stores.sort(Comparator.comparing((JSONObject s) -> s.getString("sTime"), Comparator.nullsFirst(Comparator.<String>naturalOrder()))
					.thenComparingInt(s -> s.getIntValue("sId")).reversed());
		}
		return list(req, stores, "stores", s -> {
			JSONObject item = new JSONObject(true);
			item.put("sId", s.getIntValue("sId"));
			item.put("sCompanyname", s.getString("sCompanyname"));
			item.put("sDptx", s.getString("sDptx"));
			item.put("cId", s.getString("cId"));
			item.put("prodAmount", String.valueOf(goods(s.getString("sId"), null, null, null).size()));
			return item;
		});
	}

	static int sales(JSONObject store) {
		int sum = 0;
		for (JSONObject g : ShopState.findAll("goods", "sId", store.get("sId"))) {
			sum += g.getIntValue("gSales");
		}
		return sum;
	}

	interface Item {
		JSONObject of(JSONObject row);
	}

	/** {"allRowsNum": all rows, key: [ the rows of the asked page ]} (see Paging above). */
	static String list(Request req, List<JSONObject> rows, String key, Item item) {
		JSONArray page = new JSONArray();
		for (JSONObject row : page(req, rows)) {
			page.add(item.of(row));
		}
		JSONObject reply = new JSONObject(true);
		reply.put("allRowsNum", String.valueOf(rows.size()));
		reply.put(key, page);
		return reply.toJSONString();
	}

	static <T> List<T> page(Request req, List<T> rows) {
		int pageNum = Math.max(1, req.intParam("pageNum", 1));
		int rowAmount = req.intParam("rowAmount", FIRST_PAGE);
		if (rowAmount <= 0) {
			rowAmount = FIRST_PAGE;
		}
		int from = (pageNum - 1) * rowAmount;
		int to = from + rowAmount;
		return new ArrayList<T>(rows.subList(Math.min(from, rows.size()), Math.min(to, rows.size())));
	}
}
