// Part of the replacement of the shop's server (stubs/server): the product page's add to cart.
//   cartAmount.php act=toCart (POST uId, uPwd, gId, scNum; DetailsProductActivity) -> "1"; "-23"
//   when the user's quantity would pass the good's gStorage; "0" when not logged in or no such good.
//   Adds scNum to the user's row of table "cart" {scId, uId, gId, scNum, scTime} (the cart
//   helper's schema, /tmp/schema-orders.md) or inserts one. Other forms of cartAmount.php (the
//   cart's act=changeAmount) go on to the cart's own handler.
package shop.server;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The user's last cart row for the good is used, and the sum is checked against gStorage before
 * any insert, so a refused add changes nothing.
 */
class CartAddApi {

	static void register(ShopServer s) {
		s.on("cartAmount", req -> "toCart".equals(req.param("act")) ? toCart(req) : null);
	}

	static String toCart(Request req) {
		JSONObject user = ShopState.user(req);
		JSONObject g = ShopState.find("goods", "gId", req.param("gId", ""));
		int amount = req.intParam("scNum", 0);
		if (user == null || g == null || amount <= 0) {
			return "0";
		}
		JSONObject row = null;
		for (JSONObject c : ShopState.findAll("cart", "uId", user.get("uId"))) {
			if (c.getIntValue("gId") == g.getIntValue("gId")) {
				row = c;
			}
		}
		int total = amount + (row == null ? 0 : row.getIntValue("scNum"));
		if (total > g.getIntValue("gStorage")) {
			return "-23";
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		if (row == null) {
			row = new JSONObject(true);
			row.put("scId", ShopState.nextId("cart", "scId"));
			row.put("uId", user.getIntValue("uId"));
			row.put("gId", g.getIntValue("gId"));
			ShopState.insert("cart", row);
		}
		row.put("scNum", total);
		row.put("scTime", now);
		return "1";
	}
}
