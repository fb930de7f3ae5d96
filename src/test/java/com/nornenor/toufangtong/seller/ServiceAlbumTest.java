/*
 * Tests the store's customer-service QQ list and its add and edit screen, and the store's albums
 * with picture browsing and upload, as user 1. The QQ tests compare the list through qqs, which
 * renders each entry as name/qq/type, then read the service table to confirm deletes, inserts and
 * in-place edits. The album test walks from the album list to one album's grid, into the image
 * browser and through an upload. It uses galleryPick and the VerifyTest helpers for the picked
 * results.
 */
package com.nornenor.toufangtong.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import cn.nornenor.toufangtong.R;

import com.alibaba.fastjson.JSONObject;
import com.nornenor.toufangtong.activity.imagebr.pv.ImageBrowserActivity;
import com.nornenor.toufangtong.activity.mystore.MyStoreAlbumActivity;
import com.nornenor.toufangtong.activity.mystore.MyStorePicActivity;
import com.nornenor.toufangtong.activity.mystore.MyStoreQQSetActivity;
import com.nornenor.toufangtong.activity.mystore.MyStoreQQSetAddActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.QQSetBean;

import shop.server.ShopState;

/** The store's customer-service QQs, and its albums and pictures. */
public class ServiceAlbumTest extends SellerTest {

	static String qqs(ListView list) {
		StringBuilder s = new StringBuilder();
		// Position 0 is the list's header, so entries start at 1; they are joined with commas as
		// name/qq/type.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			QQSetBean q = (QQSetBean) list.getItemAtPosition(i);
			s.append(s.length() > 0 ? "," : "").append(q.getKfName() + "/" + q.getQq() + "/" + q.getTypeStr());
		}
		return s.toString();
	}

	@Test
	public void listsAndDeletesServiceQQs() throws Exception {
		login(1);
		MyStoreQQSetActivity a = open(MyStoreQQSetActivity.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.lv_activity_qqset_list);
		waitFor(() -> qqs(list).equals("小星/20001/售前,售后小河/20002/售后"));
		// Position 1 is the first QQ; the positive dialog button deletes it, leaving one row in
		// the service table.
		clickItem(list, 1);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		waitShown("删除成功");
		assertEquals("售后小河/20002/售后", qqs(list));
		assertEquals(1, ShopState.table("service").size());

		// A copy of qId 2 under id 3 gives two equal entries, shown after the pull refresh.
		ShopState.insert("service", (JSONObject) ShopState.find("service", "qId", 2).clone()).put("qId", 3);
		pull(list);
		waitFor(() -> qqs(list).equals("售后小河/20002/售后,售后小河/20002/售后"));

		// 12 QQs: a refresh shows the first 10, scrolling to the end the other 2.
		for (int q = 4; q <= 13; q++) {
			ShopState.insert("service", (JSONObject) ShopState.find("service", "qId", 2).clone()).put("qId", q);
		}
		pull(list);
		// The 11 here are the header plus the first 10; after scrolling, the header plus all 12
		// make 13, and position 12 is the last one, qId 13.
		waitFor(() -> list.getAdapter().getCount() == 11);
		scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() == 13);
		assertEquals("13", ((QQSetBean) list.getItemAtPosition(12)).getqId());
	}

	@Test
	public void addsAQQAndEditingChangesItInPlace() {
		login(1);
		ActivityController<MyStoreQQSetActivity> c = Robolectric.buildActivity(MyStoreQQSetActivity.class, new Intent()).setup();
		MyStoreQQSetActivity a = c.get();
		ListView list = (ListView) a.findViewById(R.id.lv_activity_qqset_list);
		// 3 is the header plus the two stored QQs.
		waitFor(() -> list.getAdapter().getCount() == 3);
		click(a, R.id.bt_right);
		MyStoreQQSetAddActivity add = open(MyStoreQQSetAddActivity.class, started(a, MyStoreQQSetAddActivity.class));
		// Validation order: the QQ number first, then the nickname.
		click(add, R.id.tx_activity_mystore_setting_qq_submit);
		assertEquals("请填写QQ号", toast());
		type(add, R.id.et_activity_mystore_setting_qq_mun, "20003");
		click(add, R.id.tx_activity_mystore_setting_qq_submit);
		assertEquals("请填写客服昵称", toast());
		type(add, R.id.et_activity_mystore_setting_qq_name, "小海");
		// The second radio button picks the after-sales type, which the list shows and the table
		// stores as "1".
		click(add, R.id.rb_activity_mystore_setting_qq_button2);
		click(add, R.id.tx_activity_mystore_setting_qq_submit);
		waitFor(add::isFinishing);
		assertEquals("添加成功", toast());
		assertTrue(BaseApplication.qqSetReload);
		// Adding sets qqSetReload; pausing and resuming lets the list reload and show the new QQ
		// third.
		c.pause().resume();
		waitFor(() -> qqs(list).equals("小星/20001/售前,售后小河/20002/售后,小海/20003/售后"));
		// Position 2 is qId 2; the negative dialog button edits instead of deleting, opening the
		// form filled with its name and type.
		clickItem(list, 2);
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		MyStoreQQSetAddActivity edit = open(MyStoreQQSetAddActivity.class, started(a, MyStoreQQSetAddActivity.class));
		assertEquals("售后小河", text(edit, R.id.et_activity_mystore_setting_qq_name));
		assertTrue(((RadioButton) edit.findViewById(R.id.rb_activity_mystore_setting_qq_button2)).isChecked());
		type(edit, R.id.et_activity_mystore_setting_qq_name, "售后小何");
		click(edit, R.id.tx_activity_mystore_setting_qq_submit);
		waitFor(edit::isFinishing);
		assertEquals("修改成功", toast());
		// The edit must change qId 2 in place: the table keeps its 3 rows, the two stored plus the
		// added one.
		assertEquals(3, ShopState.table("service").size());
		JSONObject q = ShopState.find("service", "qId", 2);
		assertEquals("售后小何", q.getString("kfName"));
		assertEquals("1", q.getString("type"));
	}

	@Test
	public void browsesAlbumsAndUploadsPictures() throws Exception {
		login(1);
		VerifyTest.otherGallery();
		MyStoreAlbumActivity albums = open(MyStoreAlbumActivity.class, new Intent());
		ListView list = (ListView) albums.findViewById(R.id.lv_activity_mystore_album);
		// Two albums; the first has two pictures.
		waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("案例展示", ((android.widget.TextView) row.findViewById(R.id.tx_item_album_list_name)).getText().toString());
		assertEquals("2", ((android.widget.TextView) row.findViewById(R.id.tx_item_album_list_amount)).getText().toString());
		clickItem(list, 0);
		MyStorePicActivity pics = open(MyStorePicActivity.class, started(albums, MyStorePicActivity.class));
		assertEquals("案例展示", text(pics, R.id.bt_left));
		GridView grid = (GridView) pics.findViewById(R.id.gv_activity_mystore_pic);
		waitFor(() -> grid.getAdapter().getCount() == 2);

		// Item 1 opens the browser on both picture URLs at index 1, whose page label reads 2/2.
		clickItem(grid, 1);
		Intent browse = started(pics, ImageBrowserActivity.class);
		assertEquals(2, ((List<?>) browse.getExtras().getSerializable("imgUrls")).size());
		assertEquals(1, browse.getIntExtra("position", 0));
		assertEquals("2/2", text(open(ImageBrowserActivity.class, browse), R.id.imagebrowser_ptv_page));

		click(pics, R.id.tx_activity_mystore_pic_upload);
		Intent pick = nextStarted(pics);
		// A picked result that cannot be resolved only toasts that the picture was not found; the
		// real pick then fills the pending grid with one picture.
		shadowOf(pics).receiveResult(pick, Activity.RESULT_OK, VerifyTest.lostPick());
		assertEquals("图片没找到", toast());
		shadowOf(pics).receiveResult(pick, Activity.RESULT_OK, galleryPick(pics, picture("case.png")));
		assertTrue(shown(pics.findViewById(R.id.ll_activity_mystore_pic_fade)));
		assertEquals(1, ((GridView) pics.findViewById(R.id.gv_activity_mystore_pic_fade)).getAdapter().getCount());
		// Uploading makes it the album's third picture, hides the pending panel and saves a3.png
		// on the server side.
		click(pics, R.id.tx_activity_mystore_pic_upload_real);
		waitFor(() -> grid.getAdapter().getCount() == 3);
		assertFalse(shown(pics.findViewById(R.id.ll_activity_mystore_pic_fade)));
		assertEquals(3, ShopState.findAll("albumPic", "psId", 1).size());
		assertNotNull(ShopState.file("/android/album/a3.png"));
	}
}
