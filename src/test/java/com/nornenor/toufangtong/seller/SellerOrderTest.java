/*
 * Drives the seller's order screens under Robolectric against the in-process ShopState store,
 * logged in as user 1. The list tests check loading, the status filters and paging by ten. The
 * detail tests open one order through details, tap a line's button through clickLine and answer
 * the dialog that follows. They then read the changed rows back with line(n) and check the static
 * BaseApplication flags and whether the screen finishes. The last test posts straight to the order
 * endpoints to show that out-of-state or foreign actions change nothing.
 */
package com.nornenor.toufangtong.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.alibaba.fastjson.JSONObject;
import com.nornenor.toufangtong.activity.DetailsProductActivity;
import com.nornenor.toufangtong.activity.MyContentScanActivity;
import com.nornenor.toufangtong.activity.ToSellerCommentActivity;
import com.nornenor.toufangtong.activity.mystore.SellerOrderActivity;
import com.nornenor.toufangtong.activity.mystore.SellerOrderDetailsActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.MyOrderListBean;
import com.nornenor.toufangtong.bean.SimpleCateBean;
import com.nornenor.toufangtong.fragment.home.MyStoreMsgFragment;

import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsOther;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import shop.server.ShopState;

/** The seller's orders: list by status, one order, its line actions, reviewing the buyer. */
public class SellerOrderTest extends SellerTestBase {

	/**
	 * Returns only once the detail list has an adapter, so callers can read rows at once; the
	 * "type" extra of "seller" asks for the seller's view of the order.
	 */
	private SellerOrderDetailsActivity details(String oId) {
		login(1);
		Intent intent = new Intent(app(), SellerOrderDetailsActivity.class).putExtra("oId", oId).putExtra("type", "seller");
		SellerOrderDetailsActivity a = Robolectric.buildActivity(SellerOrderDetailsActivity.class, intent).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_activity_order_details);
		waitFor(() -> lv.getAdapter() != null);
		return a;
	}

	/**
	 * The row comes from row(), a fresh view built by the adapter, so the click reaches the
	 * listeners the adapter sets in getView. Idling the main looper afterwards lets the dialog or
	 * activity start that the click posts happen before the caller looks for it.
	 */
	private static void clickLine(SellerOrderDetailsActivity a, int i, int id) {
		ListView lv = (ListView) a.findViewById(R.id.lv_activity_order_details);
		row(lv, i).findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void listsTheStoreOrdersAndOpensOneAsSeller() {
		login(1);
		BaseApplication.orderReload = true; // as a payment from the cart leaves it
		SellerOrderActivity a = Robolectric.buildActivity(SellerOrderActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_activity_myorder);
		waitFor(() -> lv.getAdapter().getCount() == 4);
		// Waiting 500 ms more and counting again catches a second load triggered by orderReload;
		// the count must still be 4, not a doubled or restarted list.
		long settled = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > settled);
		assertEquals(4, lv.getAdapter().getCount()); // loaded once, not twice
		// The first row shows the buyer, the total of 2400.00 and, on its first line, the dealt
		// state.
		View first = row(lv, 0);
		assertEquals("买家：李四", text(first, R.id.tx_item_myorder_list_storename));
		assertEquals("2400.00", text(first, R.id.tx_item_myorder_list_summoney));
		ListView lines = (ListView) first.findViewById(R.id.lv_item_myorder_list);
		assertEquals("已成交", text(lines.getAdapter().getView(0, null, lines), R.id.tx_item_item_order_orders_state));

		// Row 2 is order 6; the intent must carry its id and type "seller" so the detail screen
		// shows the buyer's side.
		lv.performItemClick(row(lv, 2), 2, 2);
		Intent next = nextStarted(a);
		assertEquals(SellerOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("6", next.getStringExtra("oId"));
		assertEquals("seller", next.getStringExtra("type"));
		ListView lines6 = (ListView) row(lv, 2).findViewById(R.id.lv_item_myorder_list);
		// A tap on one of the row's own order lines must open the same order, since the inner list
		// takes the tap before the outer row does.
		lines6.performItemClick(lines6.getAdapter().getView(0, null, lines6), 0, 0); // a tap on one of its lines
		assertEquals("6", nextStarted(a).getStringExtra("oId"));

		// all on the first page: the end of the list says so
		lv.setSelection(3);
		// With 4 orders, fewer than a page of ten, selecting the last row (index 3) and reporting
		// an idle scroll only toasts that there is no more.
		idleFor(100);
		a.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("没有更多了", toast());
	}

	@Test
	public void pagesByTen() {
		// Nine copies of order 8, given ids 100 to 108, bring the store to 4 + 9 = 13 orders.
		for (int i = 0; i < 9; i++) {
			JSONObject o = (JSONObject) ShopState.find("orders", "oId", 8).clone();
			o.put("oId", 100 + i);
			ShopState.insert("orders", o);
		}
		login(1);
		SellerOrderActivity a = Robolectric.buildActivity(SellerOrderActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_activity_myorder);
		waitFor(() -> lv.getAdapter().getCount() == 10);
		// The first page holds 10 rows; selecting row 9, the last, and reporting an idle scroll
		// loads page two with the other 3.
		lv.setSelection(9);
		idleFor(100);
		a.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> lv.getAdapter().getCount() >= 13);
		// 13 rows must give 13 distinct ids, so page two added new orders rather than repeating
		// ones from page one.
		Set<String> oIds = new HashSet<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			oIds.add(((MyOrderListBean) lv.getAdapter().getItem(i)).getoId());
		}
		assertEquals(13, lv.getAdapter().getCount());
		assertEquals(13, oIds.size());
	}

	/** The store messages' tab line follows a drag from the middle tab to either side. */
	@Test
	public void msgTabLineFollowsTheDrag() throws Exception {
		// The fragment is built without its view, so its private tab line, layout params and a
		// screen width of 900 are set by reflection.
		MyStoreMsgFragment f = new MyStoreMsgFragment();
		ImageView line = new ImageView(app());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(300, 4);
		line.setLayoutParams(params);
		Object[][] fields = { { "tabLine", line }, { "linearParams", params }, { "screenWidth", 900 } };
		for (Object[] field : fields) {
			java.lang.reflect.Field fd = MyStoreMsgFragment.class.getDeclaredField((String) field[0]);
			fd.setAccessible(true);
			fd.set(f, field[1]);
		}
		// From the middle page (1), the expected margins follow a step of 900 / 3 = 300 per page:
		// position 0 at offset 0.75 gives 300 - 0.25 × 300 = 225, and position 1 at offset 0.5
		// gives 300 + 0.5 × 300 = 450.
		f.onPageSelected(1);
		f.onPageScrolled(0, 0.75f, 0);
		assertEquals(225, params.leftMargin);
		f.onPageScrolled(1, 0.5f, 0);
		assertEquals(450, params.leftMargin);
	}

	@Test
	public void listsByStatusFromTheStoreHub() {
		login(1);
		// Each case is {status code, title, expected order ids}; the expected row count is the
		// number of comma-separated ids, one in each case here, and the title must show on the
		// left button.
		String[][] cases = { { "1", "待发布", "6" }, { "-2", "退款中", "6" }, { "4", "待评价", "7" }, { "5", "已评价", "8" } };
		for (String[] c : cases) {
			Intent intent = new Intent(app(), SellerOrderActivity.class).putExtra("type", new SimpleCateBean(c[0], 0, c[1], "0"));
			SellerOrderActivity a = Robolectric.buildActivity(SellerOrderActivity.class, intent).setup().get();
			ListView lv = (ListView) a.findViewById(R.id.lv_activity_myorder);
			waitFor(() -> lv.getAdapter().getCount() == c[2].split(",").length);
			assertEquals(c[1], ((TextView) a.findViewById(R.id.bt_left)).getText().toString());
		}
		// Store 1 has no order in status -3, so the screen shows its empty-list view instead of
		// rows.
		Intent intent = new Intent(app(), SellerOrderActivity.class).putExtra("type", new SimpleCateBean("-3", 0, "已退款", "0"));
		SellerOrderActivity a = Robolectric.buildActivity(SellerOrderActivity.class, intent).setup().get();
		waitFor(() -> a.findViewById(R.id.tx_activity_myorder_none).getVisibility() == View.VISIBLE);
	}

	@Test
	public void oneSoldOrderShowsBuyerLinesAndLinks() {
		SellerOrderDetailsActivity a = details("6");
		assertEquals("买家信息", text(a, R.id.tx_activity_order_detail_info_key));
		assertEquals("李四", text(a, R.id.tx_activity_order_details_saler_name));
		assertEquals("201507060900006", text(a, R.id.tx_activity_orderdetails_ordernum));
		assertEquals("lisi@example.com", text(a, R.id.tx_activity_order_details_saler_phone));
		assertEquals("1200.00", text(a, R.id.tx_activity_order_details_sum_money));
		ListView lv = (ListView) a.findViewById(R.id.lv_activity_order_details);
		View publish = row(lv, 0);
		assertEquals("确认发布", text(publish, R.id.tx_item_order_detail_act));
		assertEquals(View.VISIBLE, publish.findViewById(R.id.tx_item_order_details_content).getVisibility());
		View refund = row(lv, 1);
		assertEquals("退款中", text(refund, R.id.tx_item_order_details_orderstate));
		assertEquals(View.VISIBLE, refund.findViewById(R.id.tx_item_order_detail_refund).getVisibility());
		assertEquals(View.GONE, refund.findViewById(R.id.tx_item_order_details_content).getVisibility());

		// A tap on the line opens the product it sold (goods 2); its content link opens the scan
		// screen with the link path and sets showShare.
		lv.performItemClick(row(lv, 0), 0, 0);
		Intent product = nextStarted(a);
		assertEquals(DetailsProductActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(2, product.getIntExtra("gId", 0));

		clickLine(a, 0, R.id.tx_item_order_details_content);
		Intent scan = nextStarted(a);
		assertEquals(MyContentScanActivity.class.getName(), scan.getComponent().getClassName());
		assertEquals("/Seller/neirongWinxin/id/4/num/0", scan.getStringExtra("amLink"));
		assertTrue(BaseApplication.showShare);
	}

	@Test
	public void confirmsPublication() {
		SellerOrderDetailsActivity a = details("6");
		clickLine(a, 0, R.id.tx_item_order_detail_act);
		assertEquals("确定已发布买家提供的广告了吗", shadowOf(dialog()).getMessage().toString());
		clickPositive();
		waitToast("提交成功");
		assertEquals("2", line(7).getString("odState"));
		assertTrue(a.isFinishing() && BaseApplication.orderReload);
	}

	@Test
	public void cancelsWithAReason() {
		// Stock is read first so the last check can show the cancelled line gave one unit back to
		// goods 1.
		int stock = ShopState.find("goods", "gId", 1).getIntValue("gStorage");
		SellerOrderDetailsActivity a = details("5");
		clickLine(a, 0, R.id.tx_item_order_detail_cancel);
		shadowOf(dialog()).clickOnItem(1);
		clickPositive();
		waitToast("订单取消成功");
		assertEquals("-2", line(6).getString("odState"));
		assertEquals("买家长时间未付款", line(6).getString("odReason"));
		assertEquals(stock + 1, ShopState.find("goods", "gId", 1).getIntValue("gStorage"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void answersRefundRequests() {
		SellerOrderDetailsActivity a = details("6");
		clickLine(a, 1, R.id.tx_item_order_detail_refund);
		shadowOf(dialog()).clickOnItem(0);
		waitToast("已同意");
		assertEquals("2", line(8).getString("odRefund"));
		assertEquals("-3", line(8).getString("odState"));
		assertEquals("540.00", ShopState.find("user", "uId", 2).getString("uMoney"));
		assertTrue(a.isFinishing());

		ShopState.reset();
		SellerOrderDetailsActivity b = details("6");
		clickLine(b, 1, R.id.tx_item_order_detail_refund);
		shadowOf(dialog()).clickOnItem(1);
		waitToast("已拒绝");
		assertEquals("-1", line(8).getString("odRefund"));
		assertEquals("1", line(8).getString("odState"));
	}

	@Test
	public void reviewsTheBuyer() {
		line(9).put("odRefund", "1"); // a confirmed line with a refund request is not for review
		// The row is read from a freshly opened detail screen, so it reflects the flag just set.
		View asked = row((ListView) details("7").findViewById(R.id.lv_activity_order_details), 0);
		assertEquals(View.GONE, asked.findViewById(R.id.tx_item_order_detail_act).getVisibility());
		// The flag is put back before the real review, or the action button would stay hidden.
		line(9).put("odRefund", "0");

		SellerOrderDetailsActivity a = details("7");
		clickLine(a, 0, R.id.tx_item_order_detail_act);
		Intent intent = nextStarted(a);
		assertEquals(ToSellerCommentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("7", intent.getStringExtra("oId"));

		ToSellerCommentActivity c = Robolectric.buildActivity(ToSellerCommentActivity.class, intent).setup().get();
		((RatingBar) c.findViewById(R.id.rb_activity_toseller_comment_xy)).setRating(5);
		((RatingBar) c.findViewById(R.id.rb_activity_toseller_comment_gt)).setRating(4);
		((TextView) c.findViewById(R.id.et_activity_toseller_comment_content)).setText("爽快的买家");
		c.findViewById(R.id.tx_activity_toseller_comment_submit).performClick();
		waitToast("评价成功");
		assertEquals("6", line(9).getString("odState"));
		assertEquals("7", line(10).getString("odState"));
		assertEquals("爽快的买家", ShopState.find("buyerComment", "oId", 7).getString("content"));
		assertTrue(c.isFinishing());
	}

	@Test
	public void reviewNeedsRatingsAndText() {
		login(1);
		ToSellerCommentActivity c = Robolectric.buildActivity(ToSellerCommentActivity.class,
				new Intent(app(), ToSellerCommentActivity.class).putExtra("oId", "7")).setup().get();
		View submit = c.findViewById(R.id.tx_activity_toseller_comment_submit);
		submit.performClick();
		assertEquals("请评价买家信誉", toast());
		((RatingBar) c.findViewById(R.id.rb_activity_toseller_comment_xy)).setRating(3);
		submit.performClick();
		assertEquals("请评价买家沟通态度", toast());
		((RatingBar) c.findViewById(R.id.rb_activity_toseller_comment_gt)).setRating(3);
		submit.performClick();
		assertEquals("请输入评价内容", toast());
		assertFalse(c.isFinishing());
		assertEquals("4", line(9).getString("odState"));
	}

	@Test
	public void actionsFollowTheLineStates() {
		// a line out of its state, or another store's line, is refused, and nothing changes
		login(1);
		// Each pair is {act, line id}, and the handler must answer "0" to every one.
		String[][] refused = { { "ensure", "6" }, { "cancel", "7" }, { "refund", "7" }, { "nofund", "9" }, { "ensure", "2" } };
		for (String[] r : refused) {
			Map<String, String> p = new HashMap<String, String>();
			p.put("act", r[0]);
			p.put("id", r[1]);
			UtilsOther.putIDNPwd(app(), p);
			// The message names the act and id so a failure shows which pair was accepted.
			assertEquals(r[0] + " " + r[1], "0", UtilsNetRequest.postDataUseConnection(app(), "https://www.shop.example/android/orderHandle.php", p, "utf-8"));
		}
		assertEquals("0", line(6).getString("odState"));
		// a reviewed order is not reviewed twice
		Map<String, String> p = new HashMap<String, String>();
		UtilsOther.putIDNPwd(app(), p);
		p.put("oId", "8");
		// Order 8 is listed among the reviewed orders, so a second review of it must answer "0".
		assertEquals("0", UtilsNetRequest.postDataUseConnection(app(), "https://www.app-server.example/android/sellerComment.php", p, "utf-8"));
	}
}
