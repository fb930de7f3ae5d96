// Part of the replacement of the shop's server (stubs/server): the seller's store.
// Every request but the example pictures and gcCategory.php carries uId and uPwd (the MD5 hex);
// "0" (or an empty list) answers a wrong login or another seller's store.
//   sellerVerify.php  without uId: the example ID-card pictures, a JSON array of URLs.
//                     uId, uPwd, uRealname, uIDcode, uIDorgans, uIDvalidity, files photo1, photo2:
//                     keeps them on the user, sets uIsIDcard 2 (verified) -> "1"
//   sellerSetting.php act=all, uId, uPwd, sCompanyname, cId, sDpbrief, sKeywords, sDplx, sFriendNum, file sDptx:
//                     opens the user's store (user.sId is set) or updates it -> {"sId":"n"};
//                     "-61" when nothing changes; "-1" when the user has not asked for verification
//   service.php       act=list, sId [, pageNum, rowAmount] -> [ {qId, kfName, qq, type} ]  (type 0 售前, 1 售后)
//                     act=add, sId, kfName, qq, type -> "1";  act=edit, the same and qId -> "1"
//                     act=delete, sId, qId -> "1"
//   adPostion.php     act=show|storage, sId, pageNum, rowAmount -> {"allRowsNum":"n","products":[
//                       {gId, gName, gImgs, gBrief, uName, gPrice0, gIssale}]}  (on / off the shelf)
//                     act=down|up|delete, sId, gId -> "1"; up without stock -> "-23"
//   postProd.php      sId, gName, gKeywords, cId, gcId, aId, gProvince, gAddress, gPrice0, gStorage,
//                     gBrief, gDetail, files gImgs0..N -> "1"; a new goods row, on sale; the images
//                     are kept under /Tft/Uploads/upload/ and named in gImgs, joined by '-'
//   gcCategory.php    sId -> {"gCategory":[ {gcId, gcParentid, gcName} ]}, the store's own categories
//   albumList.php     uId, uPwd -> [ {psId, imgUrl, psName, amount} ], the albums of the user's store;
//                     imgUrl (the newest picture) is relative to /android/
//   albumPic.php      psId -> [ {pId, pSmallPath, pPath, pName, pTime} ]; pSmallPath relative to
//                     /android/, pPath a full URL
//   albumUpload.php   uId, uPwd, psId, files -> "1"; pictures kept under /android/album/
// Tables: user (uIsIDcard, uRealname, uIDcode, uIDorgans, uIDvalidity, uIDphoto1, uIDphoto2),
// store, goods, gCategory {gcId, sId, gcName, gcParentid}, service {qId, sId, kfName, qq, type},
// album {psId, sId, psName}, albumPic {pId, psId, pFile, pName, pTime}.
package shop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

class SellerApi {

	static final String UPLOAD = "/Tft/Uploads/upload/";
	static final String ALBUM = "album/";
	static final String ANDROID_URL = "http://www.shop.example/android/";

	static void register(ShopServer s) {
		s.on("sellerVerify", SellerApi::sellerVerify);
		s.on("sellerSetting", SellerApi::sellerSetting);
		s.on("service", SellerApi::service);
		s.on("adPostion", SellerApi::adPostion);
		s.on("postProd", SellerApi::postProd);
		s.on("gcCategory", SellerApi::gcCategory);
		s.on("albumList", SellerApi::albumList);
		s.on("albumPic", SellerApi::albumPic);
		s.on("albumUpload", SellerApi::albumUpload);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** The store of the logged-in user when it is the one named by the param sId (if sent), else null. */
	static JSONObject ownStore(Request req) {
		JSONObject user = ShopState.user(req);
		if (user == null || user.getIntValue("sId") == 0) {
			return null;
		}
		if (req.has("sId") && !String.valueOf(user.get("sId")).equals(req.param("sId"))) {
			return null;
		}
		return ShopState.find("store", "sId", user.get("sId"));
	}

	/** Keeps an uploaded file under dir, named prefix + its extension; returns the name. */
	static String keep(Request.FilePart file, String dir, String prefix) {
		String ext = ".jpg";
		int dot = file.fileName == null ? -1 : file.fileName.lastIndexOf('.');
		if (dot >= 0) {
			ext = file.fileName.substring(dot).toLowerCase();
		}
		String name = prefix + ext;
		ShopState.putFile(dir + name, file.data);
		return name;
	}

	static String sellerVerify(Request req) {
		if (!req.has("uId")) {
			JSONArray urls = new JSONArray();
			urls.add("http://www.shop.example" + UPLOAD + "idcard_front.png");
			urls.add("http://www.shop.example" + UPLOAD + "idcard_back.png");
			return urls.toJSONString();
		}
		JSONObject user = ShopState.user(req);
		if (user == null) {
			return "0";
		}
		for (String key : new String[] { "uRealname", "uIDcode", "uIDorgans", "uIDvalidity" }) {
			user.put(key, req.param(key, ""));
		}
		for (String photo : new String[] { "photo1", "photo2" }) {
			Request.FilePart file = req.file(photo);
			if (file != null) {
				user.put("uID" + photo, keep(file, UPLOAD, "id" + user.getString("uId") + "_" + photo));
			}
		}
		user.put("uIsIDcard", 2);
		return "1";
	}

	static String sellerSetting(Request req) {
		JSONObject user = ShopState.user(req);
		if (user == null) {
			return "0";
		}
		int verified = user.getIntValue("uIsIDcard");
		if (verified != 1 && verified != 2) {
			return "-1";
		}
		JSONObject store = ShopState.find("store", "sId", user.get("sId"));
		boolean created = store == null;
		if (created) {
			store = new JSONObject(true);
			store.put("sId", ShopState.nextId("store", "sId"));
			store.put("uId", user.getIntValue("uId"));
			store.put("sCompanyname", "");
			store.put("sDptx", "");
			store.put("cId", "0");
			store.put("sDpbrief", "");
			store.put("sKeywords", "");
			store.put("sDplx", "0");
			store.put("sFriendNum", "");
			store.put("qq", "");
			store.put("oMsxf", 5);
			store.put("oFwtd", 5);
			store.put("oFhsd", 5);
			store.put("sTime", now());
			ShopState.insert("store", store);
			user.put("sId", store.getIntValue("sId"));
		}
		boolean changed = created;
		for (String key : new String[] { "sCompanyname", "cId", "sDpbrief", "sKeywords", "sDplx", "sFriendNum" }) {
			String value = req.param(key);
			if (value != null && !value.equals(store.getString(key))) {
				store.put(key, value);
				changed = true;
			}
		}
		Request.FilePart logo = req.file("sDptx");
		if (logo != null) {
			store.put("sDptx", keep(logo, UPLOAD, "s" + store.getIntValue("sId") + "_" + System.currentTimeMillis()));
			changed = true;
		}
		if (!changed) {
			return "-61";
		}
		JSONObject reply = new JSONObject(true);
		reply.put("sId", String.valueOf(store.getIntValue("sId")));
		return reply.toJSONString();
	}

	static String service(Request req) {
		String act = req.param("act", "");
		JSONObject store = ownStore(req);
		Object sId = store == null ? null : store.get("sId");
		switch (act) {
		case "list":
			JSONArray list = new JSONArray();
			if (store != null) {
				List<JSONObject> rows = page(ShopState.findAll("service", "sId", sId), req);
				for (JSONObject q : rows) {
					JSONObject item = new JSONObject(true);
					for (String key : new String[] { "qId", "kfName", "qq", "type" }) {
						item.put(key, String.valueOf(q.get(key)));
					}
					list.add(item);
				}
			}
			return list.toJSONString();
		case "add":
		case "edit":
			if (store == null) {
				return "0";
			}
			JSONObject q;
			if (act.equals("add")) {
				q = new JSONObject(true);
				q.put("qId", ShopState.nextId("service", "qId"));
				q.put("sId", sId);
				ShopState.insert("service", q);
			} else {
				q = ShopState.find("service", "qId", req.param("qId"));
				if (q == null || !Objects.equals(String.valueOf(q.get("sId")), String.valueOf(sId))) {
					return "0";
				}
			}
			q.put("kfName", req.param("kfName", ""));
			q.put("qq", req.param("qq", ""));
			q.put("type", "1".equals(req.param("type")) ? "1" : "0");
			return "1";
		case "delete":
			JSONObject gone = store == null ? null : ShopState.find("service", "qId", req.param("qId"));
			if (gone == null || !String.valueOf(gone.get("sId")).equals(String.valueOf(sId))) {
				return "0";
			}
			ShopState.table("service").remove(gone);
			return "1";
		default:
			return null;
		}
	}

	/** Rows pageNum (from 1) of rowAmount rows; all rows when the params are not sent. */
	static <T> List<T> page(List<T> rows, Request req) {
		int pageNum = req.intParam("pageNum", 0);
		int rowAmount = req.intParam("rowAmount", 0);
		if (pageNum < 1 || rowAmount < 1) {
			return rows;
		}
		int from = Math.min((pageNum - 1) * rowAmount, rows.size());
		return rows.subList(from, Math.min(from + rowAmount, rows.size()));
	}

	static String adPostion(Request req) {
		String act = req.param("act", "");
		JSONObject store = ownStore(req);
		if (act.equals("show") || act.equals("storage")) {
			int onSale = act.equals("show") ? 1 : 0;
			List<JSONObject> goods = new ArrayList<JSONObject>();
			if (store != null) {
				for (JSONObject g : ShopState.findAll("goods", "sId", store.get("sId"))) {
					if (g.getIntValue("gIssale") == onSale) {
						goods.add(g);
					}
				}
			}
			Collections.sort(goods, Comparator.comparing((JSONObject g) -> g.getString("gTime"), Comparator.nullsFirst(Comparator.naturalOrder()))
					.thenComparingInt(g -> g.getIntValue("gId")).reversed());
			JSONArray products = new JSONArray();
			for (JSONObject g : page(goods, req)) {
				JSONObject item = new JSONObject(true);
				item.put("gId", g.getIntValue("gId"));
				item.put("gName", g.getString("gName"));
				item.put("gImgs", g.getString("gImgs"));
				item.put("gBrief", g.getString("gBrief"));
				item.put("uName", ShopState.sellerName(g.get("sId")));
				item.put("gPrice0", g.getString("gPrice0"));
				item.put("gIssale", String.valueOf(g.getIntValue("gIssale")));
				products.add(item);
			}
			JSONObject reply = new JSONObject(true);
			reply.put("allRowsNum", String.valueOf(goods.size()));
			reply.put("products", products);
			return reply.toJSONString();
		}
		if (!act.equals("down") && !act.equals("up") && !act.equals("delete")) {
			return null;
		}
		JSONObject g = store == null ? null : ShopState.find("goods", "gId", req.param("gId"));
		if (g == null || !String.valueOf(g.get("sId")).equals(String.valueOf(store.get("sId")))) {
			return "0";
		}
		if (act.equals("delete")) {
			ShopState.table("goods").remove(g);
		} else if (act.equals("up") && g.getIntValue("gStorage") <= 0) {
			return "-23";
		} else {
			g.put("gIssale", act.equals("up") ? 1 : 0);
		}
		return "1";
	}

	static String postProd(Request req) {
		JSONObject store = ownStore(req);
		if (store == null) {
			return "0";
		}
		String name = req.param("gName", "").trim();
		double price;
		int storage;
		try {
			price = Double.parseDouble(req.param("gPrice0", ""));
			storage = Integer.parseInt(req.param("gStorage", ""));
		} catch (NumberFormatException e) {
			return "-1";
		}
		if (name.isEmpty()) {
			return "-1";
		}
		int gId = ShopState.nextId("goods", "gId");
		StringBuilder imgs = new StringBuilder();
		for (Map.Entry<String, Request.FilePart> f : req.files().entrySet()) {
			if (f.getKey().startsWith("gImgs")) {
				if (imgs.length() > 0) {
					imgs.append('-');
				}
				imgs.append(keep(f.getValue(), UPLOAD, "g" + gId + "_" + f.getKey().substring("gImgs".length())));
			}
		}
		JSONObject g = new JSONObject(true);
		g.put("gId", gId);
		g.put("sId", store.getIntValue("sId"));
		g.put("cId", req.intParam("cId", 0));
		g.put("gcId", req.intParam("gcId", 0));
		g.put("gName", name);
		g.put("gBrief", req.param("gBrief", ""));
		g.put("gImgs", imgs.toString());
		g.put("gPrice0", String.format(Locale.US, "%.2f", price));
		g.put("gStorage", storage);
		g.put("gSales", 0);
		g.put("gIssale", 1);
		g.put("gTime", now());
		for (String key : new String[] { "gKeywords", "aId", "gProvince", "gAddress", "gDetail" }) {
			g.put(key, req.param(key, ""));
		}
		ShopState.insert("goods", g);
		return "1";
	}

	static String gcCategory(Request req) {
		if (!req.has("sId")) {
			return null;
		}
		JSONObject reply = new JSONObject(true);
		reply.put("gCategory", storeCategories(req.param("sId")));
		return reply.toJSONString();
	}

	static JSONArray storeCategories(Object sId) {
		JSONArray cates = new JSONArray();
		for (JSONObject c : ShopState.findAll("gCategory", "sId", sId)) {
			JSONObject item = new JSONObject(true);
			item.put("gcId", c.getIntValue("gcId"));
			item.put("gcParentid", c.getIntValue("gcParentid"));
			item.put("gcName", c.getString("gcName"));
			cates.add(item);
		}
		return cates;
	}

	/** The pictures of an album, newest first. */
	static List<JSONObject> pictures(Object psId) {
		List<JSONObject> pics = ShopState.findAll("albumPic", "psId", psId);
		Collections.sort(pics, Comparator.comparingInt((JSONObject p) -> p.getIntValue("pId")).reversed());
		return pics;
	}

	static String albumList(Request req) {
		JSONArray list = new JSONArray();
		JSONObject store = ownStore(req);
		if (store != null) {
			for (JSONObject a : ShopState.findAll("album", "sId", store.get("sId"))) {
				List<JSONObject> pics = pictures(a.get("psId"));
				JSONObject item = new JSONObject(true);
				item.put("psId", a.getIntValue("psId"));
				item.put("imgUrl", pics.isEmpty() ? "" : ALBUM + pics.get(0).getString("pFile"));
				item.put("psName", a.getString("psName"));
				item.put("amount", pics.size());
				list.add(item);
			}
		}
		return list.toJSONString();
	}

	static String albumPic(Request req) {
		JSONArray list = new JSONArray();
		for (JSONObject p : pictures(req.param("psId"))) {
			JSONObject item = new JSONObject(true);
			item.put("pId", p.getIntValue("pId"));
			item.put("pSmallPath", ALBUM + p.getString("pFile"));
			item.put("pPath", ANDROID_URL + ALBUM + p.getString("pFile"));
			item.put("pName", p.getString("pName"));
			item.put("pTime", p.getString("pTime"));
			list.add(item);
		}
		return list.toJSONString();
	}

	static String albumUpload(Request req) {
		JSONObject store = ownStore(req);
		JSONObject album = ShopState.find("album", "psId", req.param("psId"));
		if (store == null || album == null || !String.valueOf(album.get("sId")).equals(String.valueOf(store.get("sId")))) {
			return "0";
		}
		for (Request.FilePart f : req.files().values()) {
			int pId = ShopState.nextId("albumPic", "pId");
			JSONObject p = new JSONObject(true);
			p.put("pId", pId);
			p.put("psId", album.getIntValue("psId"));
			p.put("pFile", keep(f, "/android/" + ALBUM, "a" + pId));
			p.put("pName", f.fileName);
			p.put("pTime", now());
			ShopState.insert("albumPic", p);
		}
		return "1";
	}
}
