// Part of the replacement of the shop's server (stubs/server): the product page, the store page and
// comments (table "comment", schema in seed/comments.json's note /tmp/schema-comments.md:
// {aId, gId, uId, odId, oMsxf, oFwtd, oFhsd (1-5), aContent, aTime}).
//   prodDetails.php (POST pid, uId/uPwd when logged in; DetailsProductActivity) ->
//     {"product": [ {"gId", "gName", "gBrief", "uName", "gPrice0", "gStorage", "gImgs", "qq", "sId",
//                    "sCompanyname", "commentsGood" (share of good comments, "92%"; "" when none),
//                    "commnetsAccount" (number of comments), "isSave" (1 = saved by this user)} ],
//      "comments": [ the 5 newest: {"aId", "uName", "aTime", "oMsxf", "oFwtd", "oFhsd", "aContent"} ]}
//     ("product" is empty for an unknown pid). A logged-in user's visit goes to the "history"
//     table (schema /tmp/schema-history.md), newest visit kept.
//   commentList.php, pid:
//     without type (CommentTask GET pageNum/rowAmount; CommentActivity's counts) ->
//       {"countAll", "countGood", "countMiddle", "countBad", "comments": [ one page, newest first:
//        {"aId", "uHeading", "uName", "aTime", "oMsxf", "oFwtd", "oFhsd", "aContent"} ]}
//     with type (CommentFragment POST: 1 all, 2 good, 3 middle, 4 bad) -> [ {"pid", "name",
//       "avatar", "date", "score", "content", "buyDate"} ] of that kind, newest first
//     Kind of a comment: mean of its three ratings >= 4 good, >= 3 middle, else bad.
//   storeHome.php (GET sId, uId/uPwd when logged in; StoreActivity, and the seller's
//     SetNameActivity/PostProductActivity) -> {"store": [ {"sCompanyname", "sDptx", "cId",
//     "oMsxf", "oFwtd", "oFhsd", "isSave", "sDpbrief", "sKeywords", "sDplx", "sFriendNum", "qq"} ],
//     "gCategory": [ the store's own categories {"gcName", "gcParentid", "gcId"} ]}
//   /Seller/goods/id/<gId>: the product's web page, the link the product page shares.
package shop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Builds the product page, the comment lists and the store page from ShopState rows. comments
 * gives a product's comments newest first by aTime, then aId, and both prodDetails and commentList
 * rank from that one list. A comment's kind comes from the mean of its three ratings: 5, 4 and 3
 * give 4.0, which is good, while 4, 3 and 3 give about 3.33, which is middle. commentsGood is the
 * rounded share of good comments, so 11 good of 12 gives 92%. prodDetails first records a
 * logged-in user's visit, deleting their older history rows for that good so that only one
 * remains. commentList returns the typed flat array whenever type is sent, and otherwise the
 * counts plus one page, paged as in BrowseApi. counts is indexed directly by kind, so slots 0 and
 * 1 stay unused.
 */
class DetailApi {

	static void register(ShopServer s) {
		s.on("prodDetails", DetailApi::prodDetails);
		s.on("commentList", DetailApi::commentList);
		s.on("storeHome", DetailApi::storeHome);
		s.onPage("/Seller/goods/id/", DetailApi::goodsPage);
	}

	static String prodDetails(Request req) {
		JSONObject reply = new JSONObject(true);
		JSONArray product = new JSONArray();
		JSONArray comments = new JSONArray();
		reply.put("product", product);
		reply.put("comments", comments);
		JSONObject g = ShopState.find("goods", "gId", req.param("pid", ""));
		if (g == null) {
			return reply.toJSONString();
		}
		JSONObject user = ShopState.user(req);
		if (user != null) {
			recordVisit(user.getString("uId"), g.getString("gId"));
		}
		JSONObject store = ShopState.find("store", "sId", g.get("sId"));
		List<JSONObject> all = comments(g.get("gId"));
		int good = 0;
		for (JSONObject c : all) {
			good += kind(c) == 2 ? 1 : 0;
		}
		JSONObject item = new JSONObject(true);
		item.put("gId", g.getIntValue("gId"));
		item.put("gName", g.getString("gName"));
		item.put("gBrief", g.getString("gBrief"));
		item.put("uName", ShopState.sellerName(g.get("sId")));
		item.put("gPrice0", g.getString("gPrice0"));
		item.put("gStorage", g.getIntValue("gStorage"));
		item.put("gImgs", g.getString("gImgs") == null ? "" : g.getString("gImgs"));
		item.put("qq", store == null ? "null" : String.valueOf(store.getString("qq")));
		item.put("sId", g.getIntValue("sId"));
		item.put("sCompanyname", store == null ? "" : store.getString("sCompanyname"));
		item.put("commentsGood", all.isEmpty() ? "" : Math.round(good * 100f / all.size()) + "%");
		item.put("commnetsAccount", String.valueOf(all.size()));
		item.put("isSave", user != null && saved("saveGood", user, "gId", g.getString("gId")) ? 1 : 0);
		product.add(item);
		for (int i = 0; i < all.size() && i < 5; i++) {
			JSONObject c = comment(all.get(i));
			c.remove("uHeading");
			comments.add(c);
		}
		return reply.toJSONString();
	}

	static void recordVisit(String uId, String gId) {
		ShopState.table("history").removeIf(o -> uId.equals(((JSONObject) o).getString("uId"))
				&& gId.equals(((JSONObject) o).getString("gId")));
		JSONObject row = new JSONObject(true);
		row.put("uId", uId);
		row.put("gId", gId);
		row.put("hTime", String.valueOf(System.currentTimeMillis() / 1000));
		ShopState.insert("history", row);
	}

	static boolean saved(String table, JSONObject user, String key, String id) {
		for (JSONObject row : ShopState.findAll(table, "uId", user.get("uId"))) {
			if (id.equals(row.getString(key))) {
				return true;
			}
		}
		return false;
	}

	/** The comments on a product, newest first. */
	static List<JSONObject> comments(Object gId) {
		List<JSONObject> list = new ArrayList<JSONObject>(ShopState.findAll("comment", "gId", gId));
		list.sort(Comparator.comparing((JSONObject c) -> String.valueOf(c.getString("aTime")))
				.thenComparingInt(c -> c.getIntValue("aId")).reversed());
		return list;
	}

	static float score(JSONObject c) {
		return (c.getIntValue("oMsxf") + c.getIntValue("oFwtd") + c.getIntValue("oFhsd")) / 3f;
	}

	/** 2 good, 3 middle, 4 bad (the CommentActivity tab types; 1 is all). */
	static int kind(JSONObject c) {
		float score = score(c);
		return score >= 4 ? 2 : score >= 3 ? 3 : 4;
	}

	static JSONObject comment(JSONObject c) {
		JSONObject user = ShopState.find("user", "uId", c.get("uId"));
		JSONObject item = new JSONObject(true);
		item.put("aId", c.getString("aId"));
		item.put("uHeading", user == null ? "" : user.getString("uHeading"));
		item.put("uName", user == null ? "" : user.getString("uName"));
		item.put("aTime", c.getString("aTime"));
		item.put("oMsxf", c.getIntValue("oMsxf"));
		item.put("oFwtd", c.getIntValue("oFwtd"));
		item.put("oFhsd", c.getIntValue("oFhsd"));
		item.put("aContent", c.getString("aContent"));
		return item;
	}

	static String commentList(Request req) {
		List<JSONObject> all = comments(req.param("pid", ""));
		if (req.has("type")) {
			int type = req.intParam("type", 1);
			JSONArray list = new JSONArray();
			for (JSONObject c : all) {
				if (type == 1 || kind(c) == type) {
					JSONObject user = ShopState.find("user", "uId", c.get("uId"));
					JSONObject item = new JSONObject(true);
					item.put("pid", c.getString("aId"));
					item.put("name", user == null ? "" : user.getString("uName"));
					item.put("avatar", user == null ? "" : user.getString("uHeading"));
					item.put("date", c.getString("aTime"));
					item.put("score", String.valueOf(score(c)));
					item.put("content", c.getString("aContent"));
					item.put("buyDate", buyDate(c));
					list.add(item);
				}
			}
			return list.toJSONString();
		}
		int[] counts = new int[5];
		for (JSONObject c : all) {
			counts[kind(c)]++;
		}
		JSONObject reply = new JSONObject(true);
		reply.put("countAll", String.valueOf(all.size()));
		reply.put("countGood", String.valueOf(counts[2]));
		reply.put("countMiddle", String.valueOf(counts[3]));
		reply.put("countBad", String.valueOf(counts[4]));
		JSONArray page = new JSONArray();
		for (JSONObject c : BrowseApi.page(req, all)) {
			page.add(comment(c));
		}
		reply.put("comments", page);
		return reply.toJSONString();
	}

	/** When the reviewed order was placed (orderDetail odId -> orders oTime), or "". */
	static String buyDate(JSONObject c) {
		JSONObject line = ShopState.find("orderDetail", "odId", c.get("odId"));
		JSONObject order = line == null ? null : ShopState.find("orders", "oId", line.get("oId"));
		return order == null || order.getString("oTime") == null ? "" : order.getString("oTime");
	}

	static String storeHome(Request req) {
		JSONObject reply = new JSONObject(true);
		JSONArray stores = new JSONArray();
		JSONArray categories = new JSONArray();
		reply.put("store", stores);
		reply.put("gCategory", categories);
		JSONObject s = ShopState.find("store", "sId", req.param("sId", ""));
		if (s == null) {
			return reply.toJSONString();
		}
		JSONObject user = ShopState.user(req);
		JSONObject item = new JSONObject(true);
		item.put("sCompanyname", s.getString("sCompanyname"));
		item.put("sDptx", s.getString("sDptx"));
		item.put("cId", s.getString("cId"));
		item.put("oMsxf", s.getIntValue("oMsxf"));
		item.put("oFwtd", s.getIntValue("oFwtd"));
		item.put("oFhsd", s.getIntValue("oFhsd"));
		item.put("isSave", user != null && saved("saveStore", user, "sId", s.getString("sId")) ? 1 : 0);
		item.put("sDpbrief", s.getString("sDpbrief") == null ? "" : s.getString("sDpbrief"));
		item.put("sKeywords", s.getString("sKeywords") == null ? "" : s.getString("sKeywords"));
		item.put("sDplx", s.getString("sDplx") == null ? "0" : s.getString("sDplx"));
		item.put("sFriendNum", s.getString("sFriendNum") == null ? "" : s.getString("sFriendNum"));
		item.put("qq", String.valueOf(s.getString("qq")));
		stores.add(item);
		for (JSONObject c : ShopState.findAll("gCategory", "sId", s.get("sId"))) {
			JSONObject cate = new JSONObject(true);
			cate.put("gcName", c.getString("gcName"));
			cate.put("gcParentid", c.getIntValue("gcParentid"));
			cate.put("gcId", c.getIntValue("gcId"));
			categories.add(cate);
		}
		return reply.toJSONString();
	}

	static String goodsPage(Request req) {
		String id = req.path.substring("/Seller/goods/id/".length());
		JSONObject g = ShopState.find("goods", "gId", id);
		if (g == null) {
			return "<html><body>商品不存在</body></html>";
		}
		String img = g.getString("gImgs") == null ? "" : g.getString("gImgs").split("-")[0];
		return "<html><head><meta charset=\"utf-8\"><title>" + html(g.getString("gName")) + "</title></head><body>"
				+ "<h1>" + html(g.getString("gName")) + "</h1><p>" + html(g.getString("gBrief")) + "</p>"
				+ "<p>¥" + html(g.getString("gPrice0")) + "</p>"
				+ (img.isEmpty() ? "" : "<img src=\"/Tft/Uploads/upload/" + html(img) + "\">") + "</body></html>";
	}

	static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
