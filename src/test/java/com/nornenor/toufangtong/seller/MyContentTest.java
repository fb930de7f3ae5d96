/*
 * Exercises the seller's ad content screens against ShopState. These cover the content list with
 * its enable, disable, delete, edit and view buttons; the add and change forms with picture
 * picking; paging; and the category list. openList logs in as user 1, builds MyContentListActivity
 * and keeps its controller in a field, so a test can pause and resume the same list after another
 * screen saves. Later screens are built from the Intent the previous one started, and picked
 * pictures are fed back with receiveResult. Assertions check both the rows on screen and the
 * content and contentImg rows in ShopState.
 */
package com.nornenor.toufangtong.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.alibaba.fastjson.JSONObject;
import com.nornenor.toufangtong.activity.MyContentAddActivity;
import com.nornenor.toufangtong.activity.MyContentCategoryActivity;
import com.nornenor.toufangtong.activity.MyContentChangeActivity;
import com.nornenor.toufangtong.activity.MyContentListActivity;
import com.nornenor.toufangtong.activity.MyContentScanActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.util.UtilsNetRequest;

import shop.server.ShopState;

/** My ad contents: list, enable/disable, delete, edit, add, view and share, categories. */
public class MyContentTest extends SellerTestBase {

	/**
	 * Set by openList and reused after edits, so pause/resume makes that same list reload.
	 */
	private ActivityController<MyContentListActivity> list;

	/**
	 * Blocks until the adapter holds exactly rows items, which also confirms the first load; user
	 * 1 starts with 3 contents.
	 */
	private ListView openList(int rows) {
		login(1);
		list = Robolectric.buildActivity(MyContentListActivity.class).setup();
		ListView lv = (ListView) list.get().findViewById(R.id.lv_activity_mycontent);
		waitFor(() -> data(lv).getCount() == rows);
		return lv;
	}

	/**
	 * Clicks the button with the given id inside row i's view as the adapter builds it.
	 */
	private static void click(ListView lv, int i, int id) {
		row(lv, i).findViewById(id).performClick();
	}

	@Test
	public void listsMyContentsAndOpensOne() {
		content(1).put("amOn", "1"); // neither enabled nor disabled: no button to switch it
		// Rows run from high amId to low: content 3 is row 0 and content 1, set to "1" above, is
		// row 2, whose switch button is hidden.
		ListView lv = openList(3);
		assertEquals(View.GONE, row(lv, 2).findViewById(R.id.bt_item_mycontent_bidden).getVisibility());
		View first = row(lv, 0);
		assertEquals("品牌宣传短片", text(first, R.id.tx_item_mycontent_title));
		assertEquals("视频广告", text(first, R.id.tx_item_mycontent_category));
		// The button names the action on offer, so row 0 offers enabling and row 1 offers
		// disabling.
		assertEquals("启用", text(first, R.id.bt_item_mycontent_bidden));
		assertEquals("禁用", text(row(lv, 1), R.id.bt_item_mycontent_bidden));

		click(lv, 0, R.id.bt_item_mycontent_scan);
		Intent scan = nextStarted(list.get());
		assertEquals(MyContentScanActivity.class.getName(), scan.getComponent().getClassName());
		// The scan Intent carries the content's link path, ending in its amId 3, and its title.
		assertEquals("/Seller/neirong/id/3", scan.getStringExtra("amLink"));
		assertEquals("品牌宣传短片", scan.getStringExtra("amTitle"));
	}

	@Test
	public void disablesAndEnablesAContent() {
		ListView lv = openList(3);
		// Disabling content 2 asks first, writes amOn "-1" and flips the button to the enable
		// label; enabling afterwards writes "0" back.
		click(lv, 1, R.id.bt_item_mycontent_bidden);
		assertEquals("确定禁用吗？", shadowOf(dialog()).getMessage().toString());
		clickPositive();
		waitToast("修改成功");
		assertEquals("-1", content(2).getString("amOn"));
		assertEquals("启用", text(row(lv, 1), R.id.bt_item_mycontent_bidden));

		click(lv, 1, R.id.bt_item_mycontent_bidden);
		assertEquals("确定启用吗？", shadowOf(dialog()).getMessage().toString());
		clickPositive();
		waitFor(() -> "0".equals(content(2).getString("amOn")));
		waitFor(() -> "禁用".equals(text(row(lv, 1), R.id.bt_item_mycontent_bidden)));
	}

	@Test
	public void deletesAContent() {
		ListView lv = openList(3);
		// Deleting row 0 removes content 3, leaving 2 rows headed by content 2.
		click(lv, 0, R.id.bt_item_mycontent_delete);
		clickPositive();
		waitToast("删除成功");
		assertNull(content(3));
		assertEquals(2, data(lv).getCount());
		assertEquals("端午促销活动", text(row(lv, 0), R.id.tx_item_mycontent_title));
	}

	@Test
	public void editsAContentFromTheList() throws Exception {
		ListView lv = openList(3);
		// Row 2 is content 1, so the change screen receives pid "1" and loads its title and its
		// one existing image.
		click(lv, 2, R.id.bt_item_mycontent_change);
		Intent intent = nextStarted(list.get());
		assertEquals(MyContentChangeActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("pid"));

		MyContentChangeActivity a = Robolectric.buildActivity(MyContentChangeActivity.class, intent).setup().get();
		TextView title = (TextView) a.findViewById(R.id.et_activity_mycontent_change_title);
		waitFor(() -> "星河传媒新品发布".equals(title.getText().toString()));
		assertEquals(1, ((GridView) a.findViewById(R.id.gv_activity_mycontent_have)).getAdapter().getCount());
		title.setText("星河传媒秋季新品");
		a.findViewById(R.id.tx_activity_mycontent_change_addimg).performClick();
		// receiveResult returns the picked file as a system picker would, so submitting gives
		// content 1 a second image.
		shadowOf(a).receiveResult(nextStarted(a), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		a.findViewById(R.id.tx_activity_mycontent_change_submit).performClick();
		waitToast("修改成功");
		assertEquals("星河传媒秋季新品", content(1).getString("amTitle"));
		assertEquals(2, ShopState.findAll("contentImg", "amId", 1).size());
		assertTrue(a.isFinishing());

		// On resume the list reloads, and row 2 shows the new title.
		list.pause().resume();
		waitFor(() -> data(lv).getCount() == 3 && "星河传媒秋季新品".equals(text(row(lv, 2), R.id.tx_item_mycontent_title)));
	}

	/**
	 * Writes an 8×8 PNG into the cache directory; every call overwrites the same ad.png.
	 */
	private static File picture() throws Exception {
		File png = new File(app().getCacheDir(), "ad.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png;
	}

	@Test
	public void addsAContentWithAPicture() throws Exception {
		ListView lv = openList(3);
		list.get().findViewById(R.id.bt_right).performClick();
		Intent intent = nextStarted(list.get());
		assertEquals(MyContentAddActivity.class.getName(), intent.getComponent().getClassName());

		MyContentAddActivity a = Robolectric.buildActivity(MyContentAddActivity.class, intent).setup().get();
		GridView imgs = (GridView) a.findViewById(R.id.gv_activity_mycontent_add_img);
		// Grid position 0 starts an ACTION_PICK; after the result comes back, the grid count is 2.
		imgs.performItemClick(null, 0, 0);
		Intent pick = nextStarted(a);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File png = picture();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertEquals(2, imgs.getAdapter().getCount());

		((TextView) a.findViewById(R.id.et_activity_mycontent_add_title)).setText("国庆特惠");
		((TextView) a.findViewById(R.id.et_activity_mycontent_add_content)).setText("国庆七天投放九折。");
		a.findViewById(R.id.bt_activity_mycontent_add_submit).performClick();
		waitToast("添加成功");
		// The new content gets amId 6 and belongs to user 1. Its image row names an uploaded file
		// whose byte length equals the local PNG, so the whole file arrived.
		JSONObject added = content(6);
		assertEquals("国庆特惠", added.getString("amTitle"));
		assertEquals("1", added.getString("uId"));
		JSONObject img = ShopState.find("contentImg", "amId", 6);
		assertEquals(png.length(), ShopState.file("/android/" + img.getString("bigUrl")).length);
		// Once the add screen closes, resuming the list shows 4 rows with the new content on top.
		assertTrue(a.isFinishing() && BaseApplication.contentSReload);

		list.pause().resume();
		waitFor(() -> data(lv).getCount() == 4 && "国庆特惠".equals(text(row(lv, 0), R.id.tx_item_mycontent_title)));
	}

	@Test
	public void titleAndContentAreRequired() {
		login(1);
		MyContentAddActivity add = Robolectric.buildActivity(MyContentAddActivity.class).setup().get();
		((TextView) add.findViewById(R.id.et_activity_mycontent_add_content)).setText("正文");
		add.findViewById(R.id.bt_activity_mycontent_add_submit).performClick();
		assertEquals("标题或者内容不能为空", toast());

		MyContentChangeActivity change = Robolectric.buildActivity(MyContentChangeActivity.class,
				new Intent(app(), MyContentChangeActivity.class).putExtra("pid", "2")).setup().get();
		TextView title = (TextView) change.findViewById(R.id.et_activity_mycontent_change_title);
		waitFor(() -> title.getText().length() > 0);
		title.setText("");
		change.findViewById(R.id.tx_activity_mycontent_change_submit).performClick();
		assertEquals("标题或者内容不能为空", toast());
		assertFalse(add.isFinishing() || change.isFinishing());
		assertEquals("端午促销活动", content(2).getString("amTitle"));

		// the content went (deleted elsewhere) before it loaded: the change is refused, the screen stays
		ShopState.delete("content", "amId", 2);
		MyContentChangeActivity gone = Robolectric.buildActivity(MyContentChangeActivity.class,
				new Intent(app(), MyContentChangeActivity.class).putExtra("pid", "2")).setup().get();
		((TextView) gone.findViewById(R.id.et_activity_mycontent_change_title)).setText("端午特惠");
		((TextView) gone.findViewById(R.id.et_activity_mycontent_change_content)).setText("八折");
		// Both fields pass validation here, so the refusal comes from the save itself and the
		// screen stays open.
		gone.findViewById(R.id.tx_activity_mycontent_change_submit).performClick();
		waitToast("修改失败");
		assertFalse(gone.isFinishing());
	}

	@Test
	public void listPagesAndSurvivesABadReply() {
		// Ten clones of content 1, amIds 100 to 109, give user 1 thirteen contents, of which the
		// first page shows 10.
		for (int i = 0; i < 10; i++) {
			JSONObject c = (JSONObject) content(1).clone();
			c.put("amId", 100 + i);
			ShopState.insert("content", c);
		}
		ListView lv = openList(10);
		lv.setSelection(lv.getCount() - 1);
		idleFor(100);
		// Selecting the last row and reporting the idle scroll state loads the next page, 3 more
		// for 13; repeating it at the end finds nothing and shows the no-more toast.
		list.get().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> data(lv).getCount() == 13);
		lv.setSelection(lv.getCount() - 1);
		idleFor(100);
		list.get().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("没有更多了", toast());

		// a reply the list can't read, then none at all: the list screen stays up
		content(109).remove("amTitle");
		MyContentListActivity bad = Robolectric.buildActivity(MyContentListActivity.class).setup().get();
		waitFor(() -> bad.findViewById(R.id.tx_activity_mycontent_list_none).getVisibility() == View.VISIBLE);
		ShopState.table("content").clear();
		MyContentListActivity none = Robolectric.buildActivity(MyContentListActivity.class).setup().get();
		waitFor(() -> none.findViewById(R.id.tx_activity_mycontent_list_none).getVisibility() == View.VISIBLE);
	}

	@Test
	public void viewsAndSharesAContentPage() {
		login(1);
		// showShare is set before the screen opens and reads false afterwards, so the screen
		// consumes it when it shows the share button.
		BaseApplication.showShare = true;
		Intent intent = new Intent(app(), MyContentScanActivity.class)
				.putExtra("amLink", "/Seller/neirongAfter/id/4/num/0").putExtra("amId", "4");
		MyContentScanActivity a = Robolectric.buildActivity(MyContentScanActivity.class, intent).setup().get();
		WebView web = (WebView) a.findViewById(R.id.wv_activity_mycontent_scan);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The WebView loads amLink appended to the site's base address; fetching that page through
		// UtilsNetRequest returns content 4's heading and image.
		assertEquals("http://www.ad-portal.example/Seller/neirongAfter/id/4/num/0", shadowOf(web).getLastLoadedUrl());
		String page = UtilsNetRequest.getDataUseConnection(app(), shadowOf(web).getLastLoadedUrl(), new HashMap<String, String>(), "utf-8");
		assertTrue(page.contains("<h1>李四茶叶新品上市</h1>") && page.contains("c4.png"));

		View share = a.findViewById(R.id.tx_activity_mycontent_scan_share);
		assertEquals(View.VISIBLE, share.getVisibility());
		assertFalse(BaseApplication.showShare);
		share.performClick();
		assertEquals("分享", shadowOf(dialog()).getTitle().toString());
	}

	@Test
	public void showsTheContentCategories() {
		login(1);
		MyContentCategoryActivity a = Robolectric.buildActivity(MyContentCategoryActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_activity_mycontent);
		waitFor(() -> data(lv).getCount() == 4);
		View first = row(lv, 0);
		assertEquals("图文广告", text(first, R.id.tx_item_mycontent_title));
		assertEquals("公众号、网站的图文内容", text(first, R.id.tx_item_mycontent_category));
		// The category screen reuses the content row layout: the name and description fill the
		// title and category fields, and delete is hidden. Its right button opens the add form.
		assertEquals(View.GONE, first.findViewById(R.id.bt_item_mycontent_delete).getVisibility());
		a.findViewById(R.id.bt_right).performClick();
		assertEquals(MyContentAddActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}
}
