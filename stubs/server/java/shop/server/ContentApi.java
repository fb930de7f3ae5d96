// Part of the replacement of the shop's server (stubs/server): the users' ad contents (广告内容) and
// their categories. Tables (seed/contents.json):
//   contentCate {id, paId (0 = top), aName, aCen (short description)}
//   content     {amId, uId (owner), aId (contentCate.id, 0 = none), amTitle, amContent, amTime,
//                amOn: "0" enabled, "-1" disabled}
//   contentImg  {picId, amId, littleUrl, bigUrl} (files under /android/, as ImageListAdapter shows them)
// An order line's amsId is the amId of the buyer's content attached to it.
//   adList.php act=content (uId, uPwd, pageNum, rowAmount) ->
//       {"cates":[{amId, amTitle, aId, aName, amTime, amOn}], "allRowsNum"}  the user's, newest first
//   adList.php act=cate (pageNum, rowAmount) -> {"cates":[{id, paId, aName, aCen}], "allRowsNum"}
//   content.php act=add (uId, uPwd, title, content, img0..; multipart) -> "1" | "0"
//   content.php act=list (uId, uPwd, pid) -> {"content":{pid, category, time, title, content,
//       imgs:[{picId, littleUrl, bigUrl}]}} | "0"
//   content.php act=change (uId, uPwd, pid, title, content, img0..) -> "1" | "0"
//   contentEdit.php type=content act=forbid|delete (uId, uPwd, id) -> "1" | "0"
//   getContentTitle.php (GET amsId) -> {"title"} | "0"
//   pages /Seller/neirong/id/<amId>, /Seller/neirongAfter/id/<amId>/num/<n>,
//         /Seller/neirongWinxin/id/<amId>/num/<n> -> the content as an HTML page
package shop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Serves the content handlers from the contentCate, content and contentImg tables of ShopState;
 * adList, content and contentEdit return null for an act they do not handle. Ownership is checked
 * by own, which compares the row's uId with the logged-in user's, so list, change, forbid and
 * delete answer "0" for another user's content. Uploaded files of any field name are stored under
 * /android/content/, named by picId with the upload's extension, and both URLs of the picture row
 * point to that one file. change only adds pictures and never removes old ones. forbid toggles
 * amOn between "0" and "-1". The HTML pages escape the title, content and image names, and take
 * the amId after the last "id" segment of the path.
 */
class ContentApi {

	static void register(ShopServer s) {
		s.on("adList", ContentApi::adList);
		s.on("content", ContentApi::content);
		s.on("contentEdit", ContentApi::contentEdit);
		s.on("getContentTitle", req -> {
			JSONObject c = ShopState.find("content", "amId", req.param("amsId"));
			if (c == null) {
				return "0";
			}
			JSONObject reply = new JSONObject(true);
			reply.put("title", c.getString("amTitle"));
			return reply.toJSONString();
		});
		for (String page : new String[] { "/Seller/neirong/", "/Seller/neirongAfter/", "/Seller/neirongWinxin/" }) {
			s.onPage(page, ContentApi::page);
		}
	}

	static String adList(Request req) {
		String act = req.param("act");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray cates = new JSONArray();
		if ("cate".equals(act)) {
			rows = ShopState.rows("contentCate");
			for (JSONObject c : page(req, rows)) {
				JSONObject item = new JSONObject(true);
				for (String key : new String[] { "id", "paId", "aName", "aCen" }) {
					item.put(key, c.getString(key));
				}
				cates.add(item);
			}
		} else if ("content".equals(act)) {
			JSONObject user = ShopState.user(req);
			if (user != null) {
				rows = ShopState.findAll("content", "uId", user.get("uId"));
				Collections.sort(rows, Comparator.comparingInt((JSONObject c) -> c.getIntValue("amId")).reversed());
			}
			for (JSONObject c : page(req, rows)) {
				JSONObject item = new JSONObject(true);
				item.put("amId", c.getString("amId"));
				item.put("amTitle", c.getString("amTitle"));
				item.put("aId", c.getString("aId"));
				item.put("aName", cateName(c.get("aId")));
				item.put("amTime", c.getString("amTime"));
				item.put("amOn", c.getString("amOn"));
				cates.add(item);
			}
		} else {
			return null;
		}
		JSONObject reply = new JSONObject(true);
		reply.put("cates", cates);
		reply.put("allRowsNum", String.valueOf(rows.size()));
		return reply.toJSONString();
	}

	static String content(Request req) throws Exception {
		String act = req.param("act");
		if (!"add".equals(act) && !"list".equals(act) && !"change".equals(act)) {
			return null;
		}
		JSONObject user = ShopState.user(req);
		if (user == null) {
			return "0";
		}
		if ("add".equals(act)) {
			if (empty(req.param("title")) || empty(req.param("content"))) {
				return "0";
			}
			JSONObject c = new JSONObject(true);
			c.put("amId", ShopState.nextId("content", "amId"));
			c.put("uId", user.getIntValue("uId"));
			c.put("aId", 0);
			c.put("amTitle", req.param("title"));
			c.put("amContent", req.param("content"));
			c.put("amTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			c.put("amOn", "0");
			ShopState.insert("content", c);
			addImages(req, c);
			return "1";
		}
		JSONObject c = own(user, req.param("pid"));
		if (c == null) {
			return "0";
		}
		if ("list".equals(act)) {
			JSONObject item = new JSONObject(true);
			item.put("pid", c.getString("amId"));
			item.put("category", cateName(c.get("aId")));
			item.put("time", c.getString("amTime"));
			item.put("title", c.getString("amTitle"));
			item.put("content", c.getString("amContent"));
			JSONArray imgs = new JSONArray();
			for (JSONObject img : ShopState.findAll("contentImg", "amId", c.get("amId"))) {
				JSONObject i = new JSONObject(true);
				i.put("picId", img.getString("picId"));
				i.put("littleUrl", img.getString("littleUrl"));
				i.put("bigUrl", img.getString("bigUrl"));
				imgs.add(i);
			}
			item.put("imgs", imgs);
			JSONObject reply = new JSONObject(true);
			reply.put("content", item);
			return reply.toJSONString();
		}
		String title = req.param("title", c.getString("amTitle"));
		String text = req.param("content", c.getString("amContent"));
		if (empty(title) || empty(text)) {
			return "0";
		}
		c.put("amTitle", title);
		c.put("amContent", text);
		addImages(req, c);
		return "1";
	}

	static String contentEdit(Request req) {
		String act = req.param("act");
		if (!"content".equals(req.param("type")) || !"forbid".equals(act) && !"delete".equals(act)) {
			return null;
		}
		JSONObject user = ShopState.user(req);
		JSONObject c = user == null ? null : own(user, req.param("id"));
		if (c == null) {
			return "0";
		}
		if ("forbid".equals(act)) {
			c.put("amOn", "0".equals(c.getString("amOn")) ? "-1" : "0");
		} else {
			ShopState.table("content").remove(c);
			ShopState.delete("contentImg", "amId", c.get("amId"));
		}
		return "1";
	}

	/** The content's page: /Seller/<page>/id/<amId>[/num/<n>]. */
	static String page(Request req) {
		String[] parts = req.path.split("/");
		JSONObject c = null;
		for (int i = 0; i + 1 < parts.length; i++) {
			if ("id".equals(parts[i])) {
				c = ShopState.find("content", "amId", parts[i + 1]);
			}
		}
		if (c == null) {
			return "<html><head><meta charset=\"utf-8\"><title>内容不存在</title></head><body><p>内容不存在</p></body></html>";
		}
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
				.append(escape(c.getString("amTitle"))).append("</title></head><body><h1>")
				.append(escape(c.getString("amTitle"))).append("</h1><p>")
				.append(escape(c.getString("amContent"))).append("</p>");
		for (JSONObject img : ShopState.findAll("contentImg", "amId", c.get("amId"))) {
			html.append("<img src=\"/android/").append(escape(img.getString("bigUrl"))).append("\">");
		}
		return html.append("</body></html>").toString();
	}

	private static JSONObject own(JSONObject user, String amId) {
		JSONObject c = ShopState.find("content", "amId", amId);
		return c != null && user.getString("uId").equals(c.getString("uId")) ? c : null;
	}

	/** Keeps every uploaded file (fields img0, img1, ...) as a picture of the content. */
	private static void addImages(Request req, JSONObject c) {
		for (Map.Entry<String, Request.FilePart> f : req.files().entrySet()) {
			int picId = ShopState.nextId("contentImg", "picId");
			String name = f.getValue().fileName == null ? "" : f.getValue().fileName;
			String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : ".png";
			String url = "content/" + picId + ext;
			ShopState.putFile("/android/" + url, f.getValue().data);
			JSONObject img = new JSONObject(true);
			img.put("picId", picId);
			img.put("amId", c.getIntValue("amId"));
			img.put("littleUrl", url);
			img.put("bigUrl", url);
			ShopState.insert("contentImg", img);
		}
	}

	private static String cateName(Object aId) {
		JSONObject cate = ShopState.find("contentCate", "id", aId);
		return cate != null ? cate.getString("aName") : "未分类";
	}

	private static List<JSONObject> page(Request req, List<JSONObject> rows) {
		int rowAmount = Math.max(1, req.intParam("rowAmount", 10));
		int from = Math.max(0, (req.intParam("pageNum", 1) - 1) * rowAmount);
		return rows.subList(Math.min(from, rows.size()), Math.min(from + rowAmount, rows.size()));
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
