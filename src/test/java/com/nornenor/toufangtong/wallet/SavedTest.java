/*
 * Tests the saved goods and stores lists and the browsing history against the in-process shop
 * server. Rows are seeded straight into ShopState tables or through HistoryApi, and then the
 * screen is opened as user 1 or 2. Each list shows ten rows a page, newest first, behind one
 * header, so data rows start at position 1. Scrolling to the end loads the next page, a pull
 * reloads the first page, and a long press followed by a confirm deletes the row both on screen
 * and on the server.
 */
package com.nornenor.toufangtong.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import cn.nornenor.toufangtong.R;

import com.alibaba.fastjson.JSONObject;
import com.nornenor.toufangtong.account.MineTest;
import com.nornenor.toufangtong.activity.DetailsProductActivity;
import com.nornenor.toufangtong.activity.MySaveActivity;
import com.nornenor.toufangtong.activity.MyScanActivity;
import com.nornenor.toufangtong.activity.StoreActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.CategoryBean;
import com.nornenor.toufangtong.fragments.ScanGoodFragment;

import shop.server.HistoryApi;
import shop.server.ShopState;

/** Saved goods and stores (MySaveActivity) and the browsing history (MyScanActivity). */
public class SavedTest extends MineTest {

	/** Twelve goods on sale: the eight of the seed and four more. */
	private static void twelveGoods() {
		// Clones goods 1 for ids 101 to 104, keeping its other fields, such as the publisher, and
		// giving each its own name and brief.
		for (int gId = 101; gId <= 104; gId++) {
			JSONObject g = (JSONObject) ShopState.find("goods", "gId", 1).clone();
			g.put("gId", gId);
			g.put("gName", "商品" + gId);
			g.put("gBrief", "简介" + gId);
			ShopState.insert("goods", g);
		}
	}

	/**
	 * Inserts a saved row for user "1", with the id and the time stored as strings. A larger time
	 * sorts the row earlier in the list.
	 */
	private static void save(String table, String key, int id, long time) {
		JSONObject row = new JSONObject();
		row.put("uId", "1");
		row.put(key, String.valueOf(id));
		row.put("sTime", String.valueOf(time));
		ShopState.insert(table, row);
	}

	private static int rows(ListView lv) {
		// Counts data rows without the header, and gives 0 before the list has an adapter.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount();
	}

	private static void longPressDelete(ListView lv, int position) {
		// Calls the long-click listener directly, with the position also used as the id, then
		// confirms the delete dialog.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, position);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
	}

	private static void assertOpens(Activity from, Class<?> type, String key, int id) {
		Intent next = nextStarted(from);
		assertEquals(type.getName(), next.getComponent().getClassName());
		// The id extra defaults to -1, so a missing extra fails the comparison.
		assertEquals(id, next.getIntExtra(key, -1));
	}

	@Test
	public void savedGoodsPageOpenAndRemove() throws Exception {
		twelveGoods();
		int[] ids = { 1, 2, 3, 4, 5, 6, 7, 8, 101, 102, 103, 104 };
		for (int i = 0; i < ids.length; i++) {
			// Times 1000 to 1011 make gId 104, saved last, the newest, so it is the first data
			// row.
			save("saveGood", "gId", ids[i], 1000 + i);
		}
		login(1);
		MySaveActivity a = open(MySaveActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.lv_fragment_save_good);
		// The first page holds ten of the twelve saved goods.
		waitFor(() -> rows(lv) == 10);
		assertTrue(screenText(a).contains("发布者：张三"));
		assertTrue(screenText(a).contains("商品104"));
		lv.performItemClick(null, 1, 1);
		assertOpens(a, DetailsProductActivity.class, "gId", 104);

		scrollToEnd(lv);
		// The second page adds the last two, ending with gId 1, the oldest, at position 12.
		// Another scroll has nothing left to load and toasts "没有更多了".
		waitFor(() -> rows(lv) == 12);
		assertEquals(1, ((com.nornenor.toufangtong.bean.ProductListBean) lv.getItemAtPosition(12)).getgId());
		scrollToEnd(lv);
		assertEquals("没有更多了", toast());

		// Deleting position 1 removes gId 104 on the server too, leaving 11 rows.
		longPressDelete(lv, 1);
		waitFor(() -> rows(lv) == 11);
		assertEquals(11, ShopState.findAll("saveGood", "uId", "1").size());
		assertTrue(ShopState.findAll("saveGood", "gId", "104").isEmpty());

		pull(lv);
		// A pull reloads the first page: ten rows, now headed by 103.
		waitFor(() -> rows(lv) == 10 && ((com.nornenor.toufangtong.bean.ProductListBean) lv.getItemAtPosition(1)).getgId() == 103);

		// ScanGoodFragment shows the same saved goods, on every page, and opens or removes the row touched.
		HistoryApi.record("1", "5");
		ScanGoodFragment f = new ScanGoodFragment();
		a.getSupportFragmentManager().beginTransaction().replace(R.id.rl_activity_mysave, f).commit();
		// The transaction is run at once so the fragment's view exists before its list is read.
		a.getSupportFragmentManager().executePendingTransactions();
		ListView sv = (ListView) f.getView().findViewById(R.id.lv_fragment_save_good);
		waitFor(() -> rows(sv) == 10);
		scrollToEnd(sv);
		waitFor(() -> rows(sv) == 11);
		sv.performItemClick(null, 1, 1);
		assertOpens(a, DetailsProductActivity.class, "gId", 103);
		longPressDelete(sv, 1);
		waitFor(() -> rows(sv) == 10);
		assertTrue(ShopState.findAll("saveGood", "gId", "103").isEmpty());
		// After 103 is deleted, the oldest saved good, gId 1, is the tenth and last data row.
		assertEquals(1, ((com.nornenor.toufangtong.bean.ProductListBean) sv.getItemAtPosition(10)).getgId());
	}

	@Test
	public void savedStoresOpenAndRemove() {
		// The home page has loaded the categories by the time the Mine tab is used.
		BaseApplication.categorys = new ArrayList<CategoryBean>();
		// Each category row becomes a CategoryBean built from its cId and cName.
		for (JSONObject c : ShopState.rows("category")) {
			BaseApplication.categorys.add(new CategoryBean(0, c.getIntValue("cId"), c.getString("cName"), null, null));
		}
		save("saveStore", "sId", 1, 1000);
		save("saveStore", "sId", 2, 1001);
		login(1);
		MySaveActivity a = open(MySaveActivity.class);
		// The switcher's right text shows the stores list and hides the goods list.
		click(a, R.id.switcher_tv_right_text);
		ListView lv = (ListView) a.findViewById(R.id.lv_fragment_save_store);
		waitFor(() -> rows(lv) == 2);
		assertFalse(a.findViewById(R.id.lv_fragment_save_good).isShown());
		String texts = screenText(a);
		assertTrue(texts.contains("蓝海广告"));
		assertTrue(texts.contains("微信公众号 微博"));
		// Store 2 was saved later, so it comes first, and store 1 is at position 2.
		lv.performItemClick(null, 2, 2);
		assertOpens(a, StoreActivity.class, "sId", 1);

		// Deleting position 1 removes store 2, leaving only store 1 on the server.
		longPressDelete(lv, 1);
		waitFor(() -> rows(lv) == 1);
		assertEquals("1", ShopState.findAll("saveStore", "uId", "1").get(0).getString("sId"));
	}

	@Test
	public void noSavedGoods() {
		// User 2 has no saved goods, so the "none" text is shown in place of the list.
		login(2);
		MySaveActivity a = open(MySaveActivity.class);
		waitFor(() -> a.findViewById(R.id.tx_fragment_save_good_none).isShown());
		assertFalse(a.findViewById(R.id.lv_fragment_save_good).isShown());
	}

	@Test
	public void browsingHistory() throws Exception {
		twelveGoods();
		// Goods are recorded in this order, so 104, recorded last, heads the history.
		for (int gId : new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 101, 102, 103, 104 }) {
			HistoryApi.record("1", String.valueOf(gId));
		}
		login(1);
		MyScanActivity a = open(MyScanActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.lv_activity_myscan);
		waitFor(() -> rows(lv) == 10);
		lv.performItemClick(null, 1, 1);
		assertOpens(a, DetailsProductActivity.class, "gId", 104);
		scrollToEnd(lv);
		waitFor(() -> rows(lv) == 12);
		assertEquals(1, ((com.nornenor.toufangtong.bean.ProductListBean) lv.getItemAtPosition(12)).getgId());

		// Viewing gId 5 again moves it to the top of the first page after a pull.
		HistoryApi.record("1", "5");
		pull(lv);
		waitFor(() -> rows(lv) == 10);
		assertEquals(5, ((com.nornenor.toufangtong.bean.ProductListBean) lv.getItemAtPosition(1)).getgId());
	}

	@Test
	public void noHistory() {
		// User 2 has no history, so the empty-history text must appear.
		login(2);
		MyScanActivity a = open(MyScanActivity.class);
		waitFor(() -> a.findViewById(R.id.tx_activity_myscan_none).isShown());
	}
}
