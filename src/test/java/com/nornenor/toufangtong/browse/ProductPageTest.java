/*
 * Checks the product detail screen, always opened through product(), which returns once the loaded
 * content is visible. The tests cover the shown fields and comment figures, and the favourite
 * toggle kept in saveGood rows. They also cover the quantity limit against stock and the cart,
 * login redirects when logged out, the photo browser and sharing. Tests that need other data
 * change ShopState rows before opening the page, since it loads its product when created.
 */
package com.nornenor.toufangtong.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.alibaba.fastjson.JSONObject;
import com.nornenor.toufangtong.activity.DetailsProductActivity;
import com.nornenor.toufangtong.activity.LoginActivity;
import com.nornenor.toufangtong.activity.OrderGenActivity;
import com.nornenor.toufangtong.activity.StoreActivity;
import com.nornenor.toufangtong.activity.imagebr.pv.ImageBrowserActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.ShoppingcartBean;
import com.nornenor.toufangtong.util.UtilsNetRequest;

import shop.server.ShopState;

/** Issue 4: the product page. */
public class ProductPageTest extends BrowseTestBase {

	/**
	 * Passes gId as an int extra and waits for the scroll view holding the loaded product to be
	 * shown.
	 */
	static DetailsProductActivity product(int gId) {
		DetailsProductActivity page = open(DetailsProductActivity.class, "gId", gId);
		waitFor(() -> shown(page.findViewById(R.id.sv_activity_detail_all)));
		return page;
	}

	/**
	 * True if any saveGood row of uId names gId. getIntValue also reads ids stored as strings, as
	 * the first test stores them.
	 */
	static boolean saved(int uId, int gId) {
		for (JSONObject row : ShopState.findAll("saveGood", "uId", uId)) {
			if (row.getIntValue("gId") == gId) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void detailsShowTheProductItsCommentsAndSavedStateAndLeadToStoreAndSeller() {
		login(2);
		JSONObject save = new JSONObject();
		save.put("uId", "2");
		save.put("gId", "2");
		ShopState.insert("saveGood", save);
		// A favourite saved before the page opens must show as 取消收藏.
		DetailsProductActivity page = product(2);
		assertEquals("生活家公众号次条", text(page, R.id.tx_activity_detail_title));
		assertEquals("680.00", text(page, R.id.tx_activity_detial_price));
		assertEquals("13", text(page, R.id.tx_activity_detail_commcount));
		// 13 comments with 62% of them good.
		assertEquals("62%", text(page, R.id.tx_activity_detail_goodcommCount));
		assertEquals("取消收藏", text(page, R.id.tx_activity_details_bottom_save));
		assertEquals(2, ((LinearLayout) page.findViewById(R.id.ll_activity_detail_tip)).getChildCount());
		assertEquals(5, count((ListView) page.findViewById(R.id.lv_activity_detail_comments)));
		assertTrue(shown(page.findViewById(R.id.ll_activity_detail_bottom)));
		// The idle lets layout run before the bottom bar labels are measured.
		idleFor(100);
		for (int label : new int[] { R.id.tx_activity_details_bottom_share, R.id.tx_activity_details_bottom_save,
				R.id.tx_activity_detail_store, R.id.tx_activity_detail_contact_saler }) {
			assertTrue(labelFits((TextView) page.findViewById(label)));
		}
		assertNotNull(ShopState.find("history", "uId", "2")); // the visit is kept for the history list

		page.findViewById(R.id.tx_activity_detail_contact_saler).performClick();
		// Contacting the seller starts an intent whose data is a chat URI carrying uin 10001.
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001&version=1", shadowOf(page).getNextStartedActivity().getDataString());
		page.findViewById(R.id.tx_activity_detail_store).performClick();
		Intent store = shadowOf(page).getNextStartedActivity();
		assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
		assertEquals(1, store.getIntExtra("sId", 0));

		login(1); // the seller of his own product gets no bottom bar
		assertFalse(shown(product(2).findViewById(R.id.ll_activity_detail_bottom)));
	}

	@Test
	public void aPhotoOpensTheProductsPhotosFullScreen() {
		DetailsProductActivity page = product(2);
		((ViewPager) page.findViewById(R.id.vp_activity_detail_img)).getChildAt(0).performClick();
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(0, intent.getIntExtra("position", -1));
		ImageBrowserActivity browser = open(ImageBrowserActivity.class, intent);
		assertEquals("1/2", text(browser, R.id.imagebrowser_ptv_page));
		((ViewPager) browser.findViewById(R.id.imagebrowser_svp_pager)).setCurrentItem(1);
		assertEquals("2/2", text(browser, R.id.imagebrowser_ptv_page));
	}

	@Test
	public void quantityStaysWithinStockAndGoesToTheCart() {
		login(2);
		// Empty gImgs: the page must still load, and the order item below keeps the empty string.
		ShopState.find("goods", "gId", 4).put("gImgs", ""); // a product without pictures
		DetailsProductActivity page = product(4); // 3 in stock
		// Decreasing from 1 keeps 1. Three increases reach the stock of 3 on the second, and the
		// third toasts and keeps 3.
		page.findViewById(R.id.iv_activity_detail_dec_count).performClick();
		assertEquals("1", text(page, R.id.tx_activity_detail_amount));
		for (int i = 0; i < 3; i++) {
			page.findViewById(R.id.iv_activity_detail_inc_count).performClick();
		}
		assertEquals("库存不足", toast());
		assertEquals("3", text(page, R.id.tx_activity_detail_amount));
		// Back to 2, which the cart line of user 2 must hold.
		page.findViewById(R.id.iv_activity_detail_dec_count).performClick();
		page.findViewById(R.id.tx_activity_detail_add_tocart).performClick();
		waitToast("加入购物车成功");
		assertTrue(BaseApplication.cartReload);
		JSONObject line = ShopState.find("cart", "gId", 4);
		assertEquals(2, line.getIntValue("uId"));
		assertEquals(2, line.getIntValue("scNum"));
		page.findViewById(R.id.tx_activity_detail_add_tocart).performClick(); // 2 more than the 3
		waitToast("库存不足");
		// The refused add leaves the cart line at 2.
		assertEquals(2, ShopState.find("cart", "gId", 4).getIntValue("scNum"));

		// Buy now hands the current quantity to OrderGenActivity in a serialized list holding just
		// this product.
		page.findViewById(R.id.tx_activity_details_bottom_buynow).performClick();
		Intent order = shadowOf(page).getNextStartedActivity();
		assertEquals(OrderGenActivity.class.getName(), order.getComponent().getClassName());
		List<ShoppingcartBean> items = (List<ShoppingcartBean>) order.getExtras().getSerializable("list");
		assertEquals(1, items.size());
		assertEquals(4, items.get(0).getgId());
		assertEquals(2, items.get(0).getScNum());
		assertEquals("", items.get(0).getgImgs());
	}

	@Test
	public void favouriteAndUnfavourite() {
		login(2);
		DetailsProductActivity page = product(3);
		assertEquals("收藏", text(page, R.id.tx_activity_details_bottom_save));
		// Each click toggles the saved row and the label follows.
		page.findViewById(R.id.tx_activity_details_bottom_save).performClick();
		waitToast("收藏成功");
		assertTrue(saved(2, 3));
		assertEquals("取消收藏", text(page, R.id.tx_activity_details_bottom_save));
		page.findViewById(R.id.tx_activity_details_bottom_save).performClick();
		waitToast("取消收藏成功");
		assertFalse(saved(2, 3));
		assertEquals("收藏", text(page, R.id.tx_activity_details_bottom_save));
	}

	@Test
	public void loggedOutTheButtonsOpenLoginAndTheFavouriteRunsOnItsReturn() throws Exception {
		DetailsProductActivity page = product(3);
		// Logged out, the cart and favourite buttons start login for a result, while buy now
		// starts it plainly. The favourite's request carries login=1.
		page.findViewById(R.id.tx_activity_detail_add_tocart).performClick();
		assertEquals("请先登录", toast());
		ShadowActivity.IntentForResult cart = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), cart.intent.getComponent().getClassName());
		page.findViewById(R.id.tx_activity_details_bottom_buynow).performClick();
		assertEquals(LoginActivity.class.getName(), started(page));
		shadowOf(page).getNextStartedActivity();
		page.findViewById(R.id.tx_activity_details_bottom_save).performClick();
		ShadowActivity.IntentForResult save = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(1, save.intent.getIntExtra("login", 0));

		login(2); // what LoginActivity leaves, then it answers RESULT_OK
		// An OK answer to the cart's request code must favourite nothing; the sleep and idle give
		// any stray request time to land.
		shadowOf(page).callOnActivityResult(cart.requestCode, Activity.RESULT_OK, null);
		Thread.sleep(300);
		idleFor(100);
		assertFalse(saved(2, 3)); // back from the cart's login: nothing is favourited
		// Only the favourite's request code runs the favourite left pending before login.
		shadowOf(page).callOnActivityResult(save.requestCode, Activity.RESULT_OK, null);
		waitToast("收藏成功");
		assertTrue(saved(2, 3));
		assertEquals("取消收藏", text(page, R.id.tx_activity_details_bottom_save));
	}

	@Test
	public void shareHandsTheChosenPlatformTheProduct() {
		DetailsProductActivity page = product(2);
		page.findViewById(R.id.tx_activity_details_bottom_share).performClick();
		// The share list starts with 新浪微博. Picking it starts a chooser whose EXTRA_INTENT carries
		// the title as subject. Its text holds the description, the product link and the image
		// URL.
		AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新浪微博", sheet.getListView().getAdapter().getItem(0));
		sheet.getListView().performItemClick(null, 0, 0);
		Intent send = shadowOf((Application) app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("生活家公众号次条", send.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("生活类公众号次条图文，阅读稳定\nhttp://www.shop.example/Seller/goods/id/2\n"));
		assertTrue(text, text.endsWith("http://www.shop.example/Tft/Uploads/upload/p2.png"));
		// Fetches the shared link through the app's own request helper, to check that the link
		// serves a page with the product's title.
		String link = UtilsNetRequest.getDataUseConnection(app(), "http://www.shop.example/Seller/goods/id/2", new HashMap<String, String>(), "utf-8");
		assertTrue(link.contains("生活家公众号次条"));
	}
}
