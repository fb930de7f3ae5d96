/*
 * Tests the store hub of the Mine tab and the two-step store form, as user 1, who has a store, or
 * user 2, who has none. With a store, each hub row must start its screen; without one, each row
 * must only toast, and the hub follows the verification state kept in preferences. The opening
 * test goes from the name screen to the settings form, picks categories, crops a logo from a
 * picked file and checks the new store row and the sId preference. The editing test checks the
 * prefilled form and that an unchanged submit is refused.
 */
package com.nornenor.toufangtong.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;

import cn.nornenor.toufangtong.R;

import com.alibaba.fastjson.JSONObject;
import com.nornenor.toufangtong.activity.PostProductActivity;
import com.nornenor.toufangtong.activity.mystore.MyStoreActivity;
import com.nornenor.toufangtong.activity.mystore.MyStoreAlbumActivity;
import com.nornenor.toufangtong.activity.mystore.MyStoreQQSetActivity;
import com.nornenor.toufangtong.activity.mystore.MyStoreSetActivity;
import com.nornenor.toufangtong.activity.mystore.ProdsActivity;
import com.nornenor.toufangtong.activity.mystore.SellerOrderActivity;
import com.nornenor.toufangtong.activity.mystore.SetNameActivity;
import com.nornenor.toufangtong.activity.verify.VerifyNameActivity;
import com.nornenor.toufangtong.avatar.CropImageActivity;
import com.nornenor.toufangtong.bean.SimpleCateBean;
import com.nornenor.toufangtong.util.UtilsPreferences;

import shop.server.ShopState;

/** The store hub of the Mine tab, and opening or setting up a store. */
public class StoreHubTest extends SellerTest {

	/**
	 * STORE_ROWS and STORE_SCREENS are parallel: the row at index i must start the screen at the
	 * same index, so both arrays change together.
	 */
	static final int[] STORE_ROWS = { R.id.rl_activity_mystore_qq, R.id.rl_activity_mystore_add_products,
			R.id.rl_activity_mystore_products, R.id.rl_activity_mystore_album, R.id.rl_activity_mystore_order };
	static final Class<?>[] STORE_SCREENS = { MyStoreQQSetActivity.class, PostProductActivity.class,
			ProdsActivity.class, MyStoreAlbumActivity.class, SellerOrderActivity.class };

	@Test
	public void hubOfASellerOpensEveryStoreScreen() {
		login(1);
		MyStoreActivity hub = open(MyStoreActivity.class, new Intent());
		assertEquals("店铺设置", text(hub, R.id.tx_activity_mystore_setting));
		assertFalse(shown(hub.findViewById(R.id.rl_activity_mystore_verify)));
		GridView grid = (GridView) hub.findViewById(R.id.lv_activity_mystore_ordermenu);
		assertTrue(shown(grid));
		// Ten order-status entries; item 1 opens the orders filtered to those awaiting
		// publication.
		assertEquals(10, grid.getAdapter().getCount());
		clickItem(grid, 1);
		Intent orders = started(hub, SellerOrderActivity.class);
		assertEquals("待发布", ((SimpleCateBean) orders.getExtras().getSerializable("type")).getcName());
		for (int i = 0; i < STORE_ROWS.length; i++) {
			click(hub, STORE_ROWS[i]);
			started(hub, STORE_SCREENS[i]);
		}
		click(hub, R.id.rl_activity_mystore_setting);
		started(hub, SetNameActivity.class);
		click(hub, R.id.bt_right);
		started(hub, PostProductActivity.class);
	}

	@Test
	public void withoutAStoreTheHubAsksToVerifyAndOpenOne() {
		login(2);
		ActivityController<MyStoreActivity> c = Robolectric.buildActivity(MyStoreActivity.class, new Intent()).setup();
		MyStoreActivity hub = c.get();
		// Without a store the setting row offers to open one, and the status grid is hidden.
		assertEquals("免费开店", text(hub, R.id.tx_activity_mystore_setting));
		assertFalse(shown(hub.findViewById(R.id.lv_activity_mystore_ordermenu)));
		for (int row : STORE_ROWS) {
			click(hub, row);
			assertEquals("请先开店", toast());
			// A null next intent shows the row started nothing.
			assertNull(nextStarted(hub));
		}
		click(hub, R.id.bt_right);
		assertEquals("请先开店", toast());
		// Unverified, the setting row only toasts; the verify row leads to VerifyNameActivity.
		click(hub, R.id.rl_activity_mystore_setting);
		assertEquals("未认证", toast());
		click(hub, R.id.rl_activity_mystore_verify);
		started(hub, VerifyNameActivity.class);

		// With uIsIDcard set to "1", resuming makes the hub read it again: verification pending,
		// verify row hidden, setting row toasting that review is under way.
		UtilsPreferences.putString(app(), "uIsIDcard", "1");
		c.pause().resume();
		assertEquals("开店审核中", text(hub, R.id.tx_activity_mystore_setting));
		assertFalse(shown(hub.findViewById(R.id.rl_activity_mystore_verify)));
		click(hub, R.id.rl_activity_mystore_setting);
		assertEquals("认证审核中", toast());

		// The Mine tab starts the product form without a check.
		PostProductActivity post = open(PostProductActivity.class, new Intent());
		// The form does its own store check, toasting and finishing.
		assertEquals("请先开店", toast());
		assertTrue(post.isFinishing());
	}

	@Test
	public void opensAStoreWithNameCategoriesAndLogo() throws Exception {
		// uIsIDcard 2 on user 2's server row lets the form go on to open a store.
		ShopState.find("user", "uId", 2).put("uIsIDcard", 2);
		login(2);
		SetNameActivity name = open(SetNameActivity.class, new Intent());
		// An empty name is refused; a filled one is passed on as the "name" extra.
		click(name, R.id.tx_activity_set_name_next);
		assertEquals("请填写店铺名称", toast());
		type(name, R.id.et_activity_set_name, "李四传媒");
		click(name, R.id.tx_activity_set_name_next);
		Intent next = started(name, MyStoreSetActivity.class);
		assertEquals("李四传媒", next.getStringExtra("name"));

		MyStoreSetActivity set = open(MyStoreSetActivity.class, next);
		click(set, R.id.tx_activity_mystore_setting_submit);
		assertEquals("请选择经营类别", toast());
		click(set, R.id.rl_activity_mystore_setting_cate);
		// Choices 0 and 2 are checked; the form lists their names, each followed by a space, and
		// the store is saved with cId "1,3".
		ListView choices = dialog().getListView();
		clickItem(choices, 0);
		clickItem(choices, 2);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("微信公众号 网站 ", text(set, R.id.tx_activity_mystore_setting_category));
		type(set, R.id.et_activity_mystore_setting_keywords, "公众号 网站");
		type(set, R.id.et_activity_mystore_setting_brief, "新开的广告店");

		click(set, R.id.iv_activity_mystore_setting_avatar);
		ShadowDialog.getLatestDialog().findViewById(R.id.gl_choose_img).performClick();
		Intent pick = nextStarted(set);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		VerifyTest.otherGallery();
		shadowOf(set).receiveResult(pick, Activity.RESULT_OK, VerifyTest.lostPick());
		assertEquals("图片没找到", toast());
		assertNull(nextStarted(set));
		shadowOf(set).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture(new java.io.File(app().getCacheDir(), "logo.png"), Color.RED))));
		Intent crop = started(set, CropImageActivity.class);
		CropImageActivity cropper = open(CropImageActivity.class, crop);
		click(cropper, R.id.gl_modify_avatar_save);
		// The cropper's own result code and intent are handed back to the form as its activity
		// result.
		shadowOf(set).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

		click(set, R.id.tx_activity_mystore_setting_submit);
		waitFor(set::isFinishing);
		assertEquals("修改成功", toast());
		// The new store is found by the sId preference the submit saved; it must be 4, be linked
		// to user 2, and hold the form's values and an uploaded logo file.
		JSONObject store = ShopState.find("store", "sId", pref("sId"));
		assertEquals("4", pref("sId"));
		assertEquals(4, ShopState.find("user", "uId", 2).getIntValue("sId"));
		assertEquals("李四传媒", store.getString("sCompanyname"));
		assertEquals("1,3", store.getString("cId"));
		assertEquals("公众号 网站", store.getString("sKeywords"));
		assertEquals("新开的广告店", store.getString("sDpbrief"));
		assertTrue(ShopState.file("/Tft/Uploads/upload/" + store.getString("sDptx")) != null);
	}

	@Test
	public void editsTheOwnStoreAndSaysWhenNothingChanged() {
		login(1);
		SetNameActivity name = open(SetNameActivity.class, new Intent());
		// The name field fills from the server after opening, hence the wait.
		waitFor(() -> text(name, R.id.et_activity_set_name).equals("星河传媒"));
		click(name, R.id.tx_activity_set_name_next);
		MyStoreSetActivity set = open(MyStoreSetActivity.class, started(name, MyStoreSetActivity.class));
		assertEquals("微信公众号 微博 ", text(set, R.id.tx_activity_mystore_setting_category));
		assertEquals("公众号 微博", text(set, R.id.et_activity_mystore_setting_keywords));
		click(set, R.id.rl_activity_mystore_setting_cate);
		// The dialog shows the saved categories, item 1 checked and item 2 not; dismissing it
		// leaves them as they were.
		assertTrue(dialog().getListView().isItemChecked(1));
		assertFalse(dialog().getListView().isItemChecked(2));
		dialog().dismiss();
		click(set, R.id.tx_activity_mystore_setting_submit);
		// waitShown searches all shown toasts for the nothing-changed message, and the form must
		// stay open.
		waitShown("无信息修改");
		assertFalse(set.isFinishing());

		// Changing only the keywords is enough to save; cId keeps "1,2".
		type(set, R.id.et_activity_mystore_setting_keywords, "公众号 微博 头条");
		click(set, R.id.tx_activity_mystore_setting_submit);
		waitFor(set::isFinishing);
		assertEquals("修改成功", toast());
		assertEquals("公众号 微博 头条", ShopState.find("store", "sId", 1).getString("sKeywords"));
		assertEquals("1,2", ShopState.find("store", "sId", 1).getString("cId"));
	}
}
