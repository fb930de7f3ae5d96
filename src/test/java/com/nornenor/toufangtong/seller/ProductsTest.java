/*
 * Tests the seller's product screens: ProdsActivity with its on-shelf and in-store tabs, paging
 * within each tab, and posting a product through PostProductActivity. tab reads the activity's
 * fragment fields by reflection, list finds a tab's ListView, and ids lists the gIds it shows.
 * choose clicks a row, then an item of the dialog it opens; the item index selects the action,
 * which differs between the two tabs. Results are checked on screen and in ShopState's goods rows.
 */
package com.nornenor.toufangtong.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import cn.nornenor.toufangtong.R;

import com.alibaba.fastjson.JSONObject;
import com.nornenor.toufangtong.activity.DetailsProductActivity;
import com.nornenor.toufangtong.activity.PostProductActivity;
import com.nornenor.toufangtong.activity.mystore.ProdsActivity;
import com.nornenor.toufangtong.activity.mystore.ProdsShowFragment;
import com.nornenor.toufangtong.activity.mystore.ProdsStoreFragment;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.ProductListBean;
import com.nornenor.toufangtong.util.UtilsConfig;
import com.nornenor.toufangtong.util.UtilsNetRequest;

import shop.server.ShopState;

/** The store's products on and off the shelf, and adding a product. */
public class ProductsTest extends SellerTest {

	static Fragment tab(ProdsActivity a, int i) throws Exception {
		// Fields are named fragment1 and fragment2, so index 0 maps to fragment1; setAccessible
		// lets the test read them.
		java.lang.reflect.Field f = ProdsActivity.class.getDeclaredField("fragment" + (i + 1));
		f.setAccessible(true);
		return (Fragment) f.get(a);
	}

	static ListView list(ProdsActivity a, int i) throws Exception {
		return (ListView) tab(a, i).getView().findViewById(R.id.lv_fragment_mystore_prods_list);
	}

	/** The gIds a product list shows (its first row is the pull-down header). */
	static String ids(ListView list) {
		StringBuilder ids = new StringBuilder();
		// Starting at 1 skips the header; a list holding only the header gives "", while rows for
		// gIds 2 and 1 give "2,1".
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			ids.append(ids.length() > 0 ? "," : "").append(((ProductListBean) list.getItemAtPosition(i)).getgId());
		}
		return ids.toString();
	}

	static void choose(ListView list, int row, int item) {
		clickItem(list, row);
		shadowOf(dialog()).clickOnItem(item);
	}

	@Test
	public void takesProductsOffAndOnTheShelfAndDeletesThem() throws Exception {
		login(1);
		ProdsActivity a = open(ProdsActivity.class, new Intent());
		ListView onShow = list(a, 0), onStore = list(a, 1);
		// User 1's store starts with goods 2 and 1 on the shelf and 8 in store; while the store
		// tab has goods, the no-ad-slot toast does not appear.
		waitFor(() -> ids(onShow).equals("2,1") && ids(onStore).equals("8"));
		assertFalse(toasts().contains("没有广告位"));

		// On the shelf tab, item 1 takes row 1, goods 2, off sale (gIssale 0); it then appears in
		// the store tab after goods 8.
		choose(onShow, 1, 1);
		waitShown("下架成功");
		assertEquals("1", ids(onShow));
		assertEquals(0, ShopState.find("goods", "gId", 2).getIntValue("gIssale"));
		click(a, R.id.tx_activity_mystore_prods_onstore);
		waitFor(() -> ids(onStore).equals("8,2"));

		// In the store tab, item 0 puts row 2 (goods 2) back on sale and item 1 deletes row 1
		// (goods 8), leaving the tab empty.
		choose(onStore, 2, 0);
		waitShown("上架成功");
		choose(onStore, 1, 1);
		waitShown("删除成功");
		assertEquals("", ids(onStore));
		assertNull(ShopState.find("goods", "gId", 8));
		click(a, R.id.tx_activity_mystore_prods_onshow);
		waitFor(() -> ids(onShow).equals("2,1"));

		// On the shelf, row 2 is goods 1: item 0 opens its details with its gId and item 2 deletes
		// it.
		choose(onShow, 2, 0);
		assertEquals(1, started(a, DetailsProductActivity.class).getIntExtra("gId", 0));
		choose(onShow, 2, 2);
		waitFor(() -> ids(onShow).equals("2"));
		assertNull(ShopState.find("goods", "gId", 1));
	}

	@Test
	public void shelfPagesByTenUntilNoMoreAndAnEmptyShelfSaysSo() throws Exception {
		// Removing goods 8 empties the store tab, giving the no-ad-slot toast once. The 11 clones
		// of goods 1, with later gTimes, join goods 1 and 2 for 13 shelf products.
		ShopState.delete("goods", "gId", 8);
		for (int i = 0; i < 11; i++) {
			JSONObject g = (JSONObject) ShopState.find("goods", "gId", 1).clone();
			g.put("gId", 100 + i);
			g.put("gTime", "2015-05-" + (10 + i) + " 10:00:00");
			ShopState.insert("goods", g);
		}
		login(1);
		ProdsActivity a = open(ProdsActivity.class, new Intent());
		ListView onShow = list(a, 0);
		// The first page holds 10 products plus the header row: 11.
		waitFor(() -> onShow.getAdapter().getCount() == 11 && toasts().contains("没有广告位"));
		assertEquals(1, toasts().stream().filter("没有广告位"::equals).count());
		ProdsShowFragment shelf = (ProdsShowFragment) tab(a, 0);
		onShow.setSelection(10);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Reporting idle at position 10 loads the rest: 3 more give 14 rows, and 13 distinct gIds
		// prove none came twice. The next scroll yields the no-more toast.
		shelf.onScrollStateChanged(onShow, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> onShow.getAdapter().getCount() == 14);
		Set<String> distinct = new HashSet<String>(java.util.Arrays.asList(ids(onShow).split(",")));
		assertEquals(13, distinct.size());
		onShow.setSelection(13);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		shelf.onScrollStateChanged(onShow, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("没有更多了", toast());
	}

	@Test
	public void storeTabPagesByTen() throws Exception {
		// Goods 8 and its 11 clones make 12 products in store. After the first page (10 plus
		// header, 11 rows), one scroll must bring exactly 13 rows with 12 distinct gIds: no
		// duplicates and no extra page.
		for (int i = 0; i < 11; i++) {
			JSONObject g = (JSONObject) ShopState.find("goods", "gId", 8).clone();
			g.put("gId", 100 + i);
			ShopState.insert("goods", g);
		}
		login(1);
		ProdsActivity a = open(ProdsActivity.class, new Intent());
		click(a, R.id.tx_activity_mystore_prods_onstore);
		ListView onStore = list(a, 1);
		waitFor(() -> onStore.getAdapter().getCount() == 11);
		onStore.setSelection(10);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((ProdsStoreFragment) tab(a, 1)).onScrollStateChanged(onStore, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> onStore.getAdapter().getCount() >= 13);
		assertEquals(12, new HashSet<String>(java.util.Arrays.asList(ids(onStore).split(","))).size());
		assertEquals(13, onStore.getAdapter().getCount());
	}

	@Test
	public void postsAProductThatShowsInTheStoreAndTheBrowseLists() throws Exception {
		login(1);
		ActivityController<ProdsActivity> c = Robolectric.buildActivity(ProdsActivity.class, new Intent()).setup();
		ListView onShow = list(c.get(), 0);
		waitFor(() -> ids(onShow).equals("2,1"));
		click(c.get(), R.id.tx_activity_mystore_prods_add);
		PostProductActivity post = open(PostProductActivity.class, started(c.get(), PostProductActivity.class));
		Spinner self = (Spinner) post.findViewById(R.id.spinner_activity_postprod_category_self);
		waitFor(() -> self.getAdapter().getCount() == 3);

		// Each step fills one more field and submits; the toast names the next missing one, so
		// validation runs name, price, stock, then picture.
		String[][] steps = { { null, "请填写产品名称" }, { "name", "请填写价格" }, { "price", "请填写库存" }, { "stock", "请添加产品图片" } };
		HashMap<String, Integer> fields = new HashMap<String, Integer>();
		fields.put("name", R.id.et_activity_postprod_name);
		fields.put("price", R.id.et_activity_postprod_price);
		fields.put("stock", R.id.et_activity_postprod_stock);
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("name", "数码测评公众号头条");
		values.put("price", "880");
		values.put("stock", "5");
		for (String[] step : steps) {
			if (step[0] != null) {
				type(post, fields.get(step[0]), values.get(step[0]));
			}
			click(post, R.id.bt_activity_postprod_submit);
			assertEquals(step[1], toast());
		}
		GridView imgs = (GridView) post.findViewById(R.id.gv_activity_postprod_imgs);
		clickItem(imgs, 0);
		shadowOf(post).receiveResult(nextStarted(post), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture("prod.png"))));
		// After the picked picture comes back, the grid count is 2.
		assertEquals(2, imgs.getAdapter().getCount());
		((Spinner) post.findViewById(R.id.spinner_activity_postprod_category)).setSelection(1);
		self.setSelection(1);
		type(post, R.id.et_activity_postprod_desc, "数码号头条图文一次");
		type(post, R.id.et_activity_postprod_keywords, "数码 测评");
		click(post, R.id.bt_activity_postprod_submit);
		waitFor(post::isFinishing);
		assertEquals("发布成功", toast());
		assertTrue(BaseApplication.isPost);

		// The saved product belongs to store 1, keeps the chosen categories and stores "880" as
		// "880.00"; its image file exists under the upload path.
		JSONObject g = ShopState.find("goods", "gName", "数码测评公众号头条");
		assertEquals(1, g.getIntValue("sId"));
		assertEquals(2, g.getIntValue("cId"));
		assertEquals(1, g.getIntValue("gcId"));
		assertEquals("880.00", g.getString("gPrice0"));
		assertEquals(5, g.getIntValue("gStorage"));
		assertEquals("数码 测评", g.getString("gKeywords"));
		assertNotNull(ShopState.file("/Tft/Uploads/upload/" + g.getString("gImgs")));
		c.pause().resume();
		// After resume, the new product heads the shelf ahead of 2 and 1, and the home data lists
		// it first among newProducts.
		waitFor(() -> ids(onShow).equals(g.getIntValue("gId") + ",2,1"));
		String home = UtilsNetRequest.getDataUseConnection(app(), UtilsConfig.URL_GET_HOME_DATA, new HashMap<String, String>(), "utf-8");
		assertEquals(g.getIntValue("gId"), com.alibaba.fastjson.JSON.parseObject(home).getJSONArray("newProducts").getJSONObject(0).getIntValue("gId"));
	}
}
