// Part of the replacement of the shop's server (stubs/server): favourite goods and stores.
//   saveGoodMove.php  (uId, uPwd, act=toSave|remove, gId) -> "1", or "0" when not logged in
//   saveStoreMove.php (uId, uPwd, act=toSave|remove, sId) -> "1", or "0" when not logged in
// Tables: saveGood {uId, gId, sTime}, saveStore {uId, sId, sTime} (the saved lists read them).
package shop.server;

import com.alibaba.fastjson.JSONObject;

class SaveApi {

	static void register(ShopServer s) {
		s.on("saveGoodMove", req -> move(req, "saveGood", "gId"));
		s.on("saveStoreMove", req -> move(req, "saveStore", "sId"));
	}

	static String move(Request req, String table, String key) {
		JSONObject user = ShopState.user(req);
		String id = req.param(key);
		if (user == null || id == null || id.isEmpty()) {
			return "0";
		}
		String uId = user.getString("uId");
		ShopState.table(table).removeIf(o -> uId.equals(((JSONObject) o).getString("uId"))
				&& id.equals(((JSONObject) o).getString(key)));
		if ("toSave".equals(req.param("act"))) {
			JSONObject row = new JSONObject(true);
			row.put("uId", uId);
			row.put(key, id);
			row.put("sTime", String.valueOf(System.currentTimeMillis() / 1000));
			ShopState.insert(table, row);
		}
		return "1";
	}
}
