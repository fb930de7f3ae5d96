// Part of the replacement of the shop's server (stubs/server): the wallet (投放币), money.php.
// Every form carries uId and uPwd; "0" when they don't name a user. The pay form (with oId) is
// not answered here: null hands it to the orders' handler.
//   (no type)        -> {"rest": "<balance>"}              the user's uMoney
//   type=add         (money)            -> "1", the amount is added to uMoney; "0" for a bad amount
//   type=pwdState    -> "1" when a wallet password is set, "0" when not
//   type=pwdSet      (wPwd = MD5)       -> "1"; "0" when one is set already
//   type=pwdReset    (wPwdOld, wPwd)    -> "1"; "0" when wPwdOld is not the password kept
//   type=pwdEnsure   (<question>=<answer> x3) -> "1", kept in the user's "wEnsure" object;
//                    "0" unless three different questions all have an answer
package shop.server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Map;

class WalletApi {

	static void register(ShopServer s) {
		s.on("money", WalletApi::money);
	}

	static String money(Request req) {
		if (req.has("oId")) {
			return null;
		}
		JSONObject user = ShopState.user(req);
		if (user == null) {
			return "0";
		}
		String type = req.param("type", "");
		String wPwd = user.getString("wPwd");
		boolean hasPwd = wPwd != null && !wPwd.isEmpty();
		switch (type) {
		case "":
			JSONObject rest = new JSONObject(true);
			rest.put("rest", user.getString("uMoney"));
			return rest.toJSONString();
		case "add":
			BigDecimal money;
			try {
				money = new BigDecimal(req.param("money", "").trim());
			} catch (NumberFormatException e) {
				return "0";
			}
			if (money.signum() <= 0) {
				return "0";
			}
			user.put("uMoney", new BigDecimal(user.getString("uMoney")).add(money)
					.setScale(2, RoundingMode.HALF_UP).toPlainString());
			return "1";
		case "pwdState":
			return hasPwd ? "1" : "0";
		case "pwdSet":
			if (hasPwd || req.param("wPwd", "").isEmpty()) {
				return "0";
			}
			user.put("wPwd", req.param("wPwd").toLowerCase());
			return "1";
		case "pwdReset":
			if (!hasPwd || !wPwd.equalsIgnoreCase(req.param("wPwdOld", "")) || req.param("wPwd", "").isEmpty()) {
				return "0";
			}
			user.put("wPwd", req.param("wPwd").toLowerCase());
			return "1";
		case "pwdEnsure":
			JSONObject ensure = new JSONObject(true);
			for (Map.Entry<String, String> p : req.params().entrySet()) {
				if (!Arrays.asList("uId", "uPwd", "type").contains(p.getKey())) {
					if (p.getValue().trim().isEmpty()) {
						return "0";
					}
					ensure.put(p.getKey(), p.getValue().trim());
				}
			}
			if (ensure.size() != 3) {
				return "0";
			}
			user.put("wEnsure", ensure);
			return "1";
		default:
			return null;
		}
	}
}
