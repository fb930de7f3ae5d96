/*
 * Opens the Mine tab's secondary screens one at a time against the test server. It checks both
 * what each screen shows and what the server receives. Settings reads a seeded update file and
 * clears the saved login on log-out. Feedback picks a type from a dialog and adds a row to the
 * advice table. The message screen counts order lines for the logged-in user, over orders built
 * with the order helper.
 */
package com.nornenor.toufangtong.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import android.webkit.WebView;

import cn.nornenor.toufangtong.R;

import com.alibaba.fastjson.JSONObject;
import com.nornenor.toufangtong.activity.AboutTouFangTongActivity;
import com.nornenor.toufangtong.activity.MyAdviceActivity;
import com.nornenor.toufangtong.activity.MyHelpActivity;
import com.nornenor.toufangtong.activity.MyMsgActivity;
import com.nornenor.toufangtong.activity.MyOrderListActivity;
import com.nornenor.toufangtong.activity.MySettingActivity;
import com.nornenor.toufangtong.activity.ProtocolActivity;
import com.nornenor.toufangtong.activity.mystore.SellerOrderActivity;

import shop.server.ShopState;

/** Settings, help, feedback, about and the order messages, as the Mine tab opens them. */
public class MineScreensTest extends MineTest {

	@Test
	public void settingsCheckUpdateClearCacheAndLogOut() {
		login(1);
		// Serves an update file whose version is 1; the app answers it with the up-to-date toast.
		ShopState.putFile("/android/apk/update.xml",
				"<update><version>1</version><title>t</title><message>m</message></update>".getBytes(StandardCharsets.UTF_8));
		MySettingActivity a = open(MySettingActivity.class);
		click(a, R.id.rl_activity_mysetting_update);
		waitToast("目前是最新版本");
		click(a, R.id.rl_activity_mysetting_clear);
		assertEquals("缓存已清除", toast());
		click(a, R.id.tx_activity_mysetting_exit);
		// Log-out removes the saved id and password and closes settings.
		assertNull(pref("uId"));
		assertNull(pref("uPwd"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void aboutAndTheUserAgreement() throws Exception {
		MySettingActivity a = open(MySettingActivity.class);
		click(a, R.id.rl_activity_mysetting_about);
		AboutTouFangTongActivity about = follow(a, AboutTouFangTongActivity.class);
		click(about, R.id.tx_activity_about_toufangtong_protocol);
		ProtocolActivity p = follow(about, ProtocolActivity.class);
		// Reads the URL the agreement WebView loaded. The same URL is then opened over the
		// network, so the running test server has to answer it.
		String url = shadowOf((WebView) p.findViewById(R.id.wv_activity_protocol)).getLastLoadedUrl();
		assertEquals("http://www.app-server.example/android/apk/protocol.html", url);
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("协议"));
		}
	}

	@Test
	public void help() {
		MyHelpActivity a = open(MyHelpActivity.class);
		String texts = screenText(a);
		assertTrue(texts.contains("帮助"));
		assertTrue(texts.contains("忘记密码怎么办？"));
	}

	@Test
	public void feedback() {
		MyAdviceActivity a = open(MyAdviceActivity.class);
		// A content of spaces only is rejected as empty.
		type(a, R.id.et_activity_advice_content, "  ");
		click(a, R.id.tx_activity_advice_submit);
		assertEquals("请填写内容", toast());
		click(a, R.id.rl_activity_advice_type);
		// Picks the third entry of the type dialog, whose label the next assertion reads back.
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("您的新需求", text(a, R.id.tx_activity_advice_type));
		type(a, R.id.et_activity_advice_content, "希望支持微信支付");
		type(a, R.id.et_activity_advice_contacts, "qq 12345");
		click(a, R.id.tx_activity_advice_submit);
		waitFor(a::isFinishing);
		assertEquals("反馈成功，谢谢！", toast());
		// Row 0 of advice is read as the feedback just submitted.
		JSONObject row = ShopState.rows("advice").get(0);
		assertEquals("您的新需求", row.getString("mTitle"));
		assertEquals("希望支持微信支付", row.getString("mContent"));
		assertEquals("qq 12345", row.getString("mContact"));
	}

	/**
	 * Inserts one orders row, then one orderDetail line for each given state, each line taking the
	 * next free odId.
	 */
	private static void order(int oId, int uId, int sId, String... states) {
		JSONObject o = new JSONObject();
		o.put("oId", oId);
		o.put("uId", uId);
		o.put("sId", sId);
		ShopState.insert("orders", o);
		for (String s : states) {
			JSONObject line = new JSONObject();
			line.put("odId", ShopState.nextId("orderDetail", "odId"));
			line.put("oId", oId);
			line.put("odState", s);
			ShopState.insert("orderDetail", line);
		}
	}

	@Test
	public void orderMessages() {
		// The seeded orders are cleared so that only the rows built below count.
		ShopState.table("orders").clear();
		ShopState.table("orderDetail").clear();
		// User 1 (sId 1) logs in. As buyer, only order 3 is theirs, and its states 1 and -1 give
		// one counted line. As seller, orders 1 and 2 on shop 1 have states 0, 0 and 7, and the
		// two 0 lines give the count of 2.
		order(1, 2, 1, "0");
		order(2, 2, 1, "0", "7");
		order(3, 1, 2, "1", "-1");
		login(1);
		MyMsgActivity a = open(MyMsgActivity.class);
		waitFor(() -> text(a, R.id.tx_activity_mymsg_order_desc).length() > 0);
		assertEquals("有1笔待发布订单\n", text(a, R.id.tx_activity_mymsg_order_desc));
		assertEquals("有2笔待付款订单\n", text(a, R.id.tx_activity_mymsg_seller_order_desc));
		assertFalse(shown(a.findViewById(R.id.tx_activity_mymsg_none)));
		click(a, R.id.ll_activity_mymsg_order);
		assertEquals(MyOrderListActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		click(a, R.id.ll_activity_mymsg_seller_order);
		assertEquals(SellerOrderActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		click(a, R.id.ll_activity_mymsg_special);
		assertEquals("没有优惠活动", toast());

		login(2);
		// User 2 with no order lines at all gets the empty notice and no order entry.
		ShopState.table("orderDetail").clear();
		MyMsgActivity none = open(MyMsgActivity.class);
		waitFor(() -> shown(none.findViewById(R.id.tx_activity_mymsg_none)));
		assertFalse(shown(none.findViewById(R.id.ll_activity_mymsg_order)));
	}
}
