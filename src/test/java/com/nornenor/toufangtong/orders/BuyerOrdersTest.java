/*
 * Exercises the buyer's order screens: the order list filtered by status, one order's detail lines
 * with their per-line actions, and the review form. The helpers build each activity with
 * Robolectric and wait for its list adapter to fill before a test reads rows. A click's effect is
 * then checked through the next started intent, a toast or dialog, and the order and comment rows
 * in ShopState. Calling login switches buyers, and each buyer sees only their own orders.
 */
package com.nornenor.toufangtong.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import cn.nornenor.toufangtong.R;

import com.alibaba.fastjson.JSONObject;
import com.nornenor.toufangtong.activity.MyContentScanActivity;
import com.nornenor.toufangtong.activity.MyOrderListActivity;
import com.nornenor.toufangtong.activity.OrderDetailsActivity;
import com.nornenor.toufangtong.activity.PayActivity;
import com.nornenor.toufangtong.activity.ToCommentActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.OrderSimpleBean;
import com.nornenor.toufangtong.bean.SimpleCateBean;

import shop.server.ShopState;

/** My orders (MyOrderListActivity), one order (OrderDetailsActivity, BuyerClickListener), the review. */
public class BuyerOrdersTest extends OrdersTestBase {

	/** My orders as the Mine tab's status strip opens it (null: the "orders" row, no extras). */
	private static MyOrderListActivity myOrders(String cId, String cName, int rows) {
		// With no cId the intent carries no extras, the way the orders row opens the full list.
		Intent intent = new Intent(app(), MyOrderListActivity.class);
		if (cId != null) {
			Bundle b = new Bundle();
			// The status travels as a Serializable SimpleCateBean under "type"; its cName becomes
			// the header's left button text.
			b.putSerializable("type", new SimpleCateBean(cId, 0, cName, "0"));
			intent.putExtras(b);
		}
		MyOrderListActivity a = Robolectric.buildActivity(MyOrderListActivity.class, intent).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_activity_myorder);
		// For an empty result the wait also needs the none text shown, because a count of 0 is
		// already true before anything has loaded.
		waitFor(() -> lv.getAdapter().getCount() == rows && (rows > 0 || shown(a.findViewById(R.id.tx_activity_myorder_none))));
		return a;
	}

	private static OrderDetailsActivity details(String oId) {
		// Setting "type" to "buyer" opens the buyer's view of the order, which labels the other
		// party as the seller.
		Intent intent = new Intent(app(), OrderDetailsActivity.class).putExtra("oId", oId).putExtra("type", "buyer");
		OrderDetailsActivity a = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
		// The adapter stays null until the order loads, so a non-null adapter is what the wait
		// checks for.
		waitFor(() -> lines(a).getAdapter() != null);
		return a;
	}

	private static ListView lines(OrderDetailsActivity a) {
		return (ListView) a.findViewById(R.id.lv_activity_order_details);
	}

	@Test
	public void myOrdersByStatusOpenAnOrderFromItsGoods() {
		login(1);
		// User 1 has exactly one order in status 2.
		MyOrderListActivity a = myOrders("2", "待确认", 1);
		assertEquals("待确认", text(a.findViewById(R.id.ch_activity_myorder), R.id.bt_left));
		ListView lv = (ListView) a.findViewById(R.id.lv_activity_myorder);
		View order = row(lv, 0);
		assertEquals("店铺：蓝海广告", text(order, R.id.tx_item_myorder_list_storename));
		assertEquals("3400.00", text(order, R.id.tx_item_myorder_list_summoney));
		// Each order row nests its own goods list with one row per line, and each line has its own
		// state.
		ListView goods = (ListView) order.findViewById(R.id.lv_item_myorder_list);
		assertEquals("待发布", text(row(goods, 0), R.id.tx_item_item_order_orders_state));
		assertEquals("已发布", text(row(goods, 1), R.id.tx_item_item_order_orders_state));

		goods.performItemClick(row(goods, 1), 1, 1); // a tap on the goods opens the order too
		Intent opened = nextStarted(a);
		assertEquals(OrderDetailsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("2", opened.getStringExtra("oId"));
		assertEquals("buyer", opened.getStringExtra("type"));

		// The scroll callback is called directly; with the single order already loaded, it shows
		// the no-more toast instead of fetching.
		a.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("没有更多了", toast());

		// Opened with no status filter, the list shows all 4 of user 1's orders.
		assertEquals(4, ((ListView) myOrders(null, null, 4).findViewById(R.id.lv_activity_myorder)).getAdapter().getCount());
		login(2);
		// User 2 has no order in this status, so only the empty text is left to check.
		MyOrderListActivity none = myOrders("2", "待确认", 0);
		assertTrue(shown(none.findViewById(R.id.tx_activity_myorder_none)));
	}

	@Test
	public void oneOrderShowsItsLinesAndOpensContentReviewAndPay() {
		login(1);
		OrderDetailsActivity a = details("2");
		assertEquals("卖家信息", text(a, R.id.tx_activity_order_detail_info_key));
		assertEquals("蓝海广告", text(a, R.id.tx_activity_order_details_saler_name));
		assertEquals("201507020900002", text(a, R.id.tx_activity_orderdetails_ordernum));
		assertEquals("3400.00", text(a, R.id.tx_activity_order_details_sum_money));
		// Order 2 has no unpaid line, so the order-level pay bar stays hidden.
		assertFalse(shown(a.findViewById(R.id.rl_activity_order_details_act)));
		View paid = row(lines(a), 0), published = row(lines(a), 1);
		assertEquals("待发布", text(paid, R.id.tx_item_order_details_orderstate));
		// A line waiting to be published has no action, while a published one offers confirm and
		// also shows refund.
		assertEquals(View.GONE, paid.findViewById(R.id.tx_item_order_detail_act).getVisibility());
		assertEquals("去确认", text(published, R.id.tx_item_order_detail_act));
		assertEquals(View.VISIBLE, published.findViewById(R.id.tx_item_order_detail_refund).getVisibility());

		published.findViewById(R.id.tx_item_order_details_content).performClick();
		// A line without content only toasts; a line with content opens the scan page with its
		// amLink.
		assertEquals("没有广告内容", toast());
		paid.findViewById(R.id.tx_item_order_details_content).performClick();
		Intent scan = nextStarted(a);
		assertEquals(MyContentScanActivity.class.getName(), scan.getComponent().getClassName());
		assertEquals("/Seller/neirongAfter/id/1/num/0", scan.getStringExtra("amLink"));

		lines(a).performItemClick(paid, 0, 0);
		// Tapping a line opens its product, gId 4.
		assertEquals(4, nextStarted(a).getIntExtra("gId", 0));

		OrderDetailsActivity toReview = details("3");
		// On order 3 the line action is the review, which passes gId 6 and odId 4 as strings and
		// finishes the details page.
		row(lines(toReview), 0).findViewById(R.id.tx_item_order_detail_act).performClick();
		Intent review = nextStarted(toReview);
		assertEquals(ToCommentActivity.class.getName(), review.getComponent().getClassName());
		assertEquals("6", review.getStringExtra("gId"));
		assertEquals("4", review.getStringExtra("odId"));
		assertTrue(toReview.isFinishing());

		JSONObject cancelled = (JSONObject) line(1).clone();
		cancelled.put("odId", 12);
		cancelled.put("odState", "-1");
		ShopState.insert("orderDetail", cancelled); // an unpaid line, then a cancelled one: still to pay
		OrderDetailsActivity unpaid = details("1");
		assertTrue(shown(unpaid.findViewById(R.id.rl_activity_order_details_act)));
		unpaid.findViewById(R.id.tx_activity_order_details_execute).performClick();
		Intent pay = nextStarted(unpaid);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// PayActivity receives a list of OrderSimpleBean under "oId", and the order's sum is sent
		// as the string "300.00".
		OrderSimpleBean bean = (OrderSimpleBean) ((List<?>) pay.getExtras().get("oId")).get(0);
		assertEquals("1", bean.getoId());
		assertEquals("300.00", bean.getoSum());
	}

	@Test
	public void confirmCancelAndRefundChangeTheLines() {
		login(1);
		OrderDetailsActivity a = details("2");
		row(lines(a), 1).findViewById(R.id.tx_item_order_detail_act).performClick();
		// The confirm dialog's message is read from its window by android.R.id.message.
		assertEquals("确定卖家已发布广告吗", text(dialog().getWindow().getDecorView(), android.R.id.message));
		clickPositive();
		waitToast("已确认");
		assertEquals("4", line(3).getString("odState"));
		assertTrue(a.isFinishing());
		assertTrue(BaseApplication.orderReload);

		OrderDetailsActivity b = details("2");
		row(lines(b), 0).findViewById(R.id.tx_item_order_detail_refund).performClick();
		// Item 1 of the refund dialog's reason list is stored with its leading space, as the
		// odReason assertion shows.
		dialog().getListView().performItemClick(null, 1, 1);
		clickPositive();
		waitToast("已提交申请");
		assertEquals("1", line(2).getString("odRefund"));
		assertEquals(" 卖家发布广告内容有误", line(2).getString("odReason"));

		OrderDetailsActivity c = details("1");
		row(lines(c), 0).findViewById(R.id.tx_item_order_detail_cancel).performClick();
		clickPositive();
		waitToast("订单取消成功");
		// Cancelling sets state "-1", records a fixed reason and puts stock back, leaving 21 for
		// goods 3.
		assertEquals("-1", line(1).getString("odState"));
		assertEquals("我不想买了", line(1).getString("odReason"));
		assertEquals(21, ShopState.find("goods", "gId", 3).getIntValue("gStorage"));

		// A line no longer in its state is refused.
		OrderDetailsActivity d = details("4");
		// A closed line no longer shows its cancel action.
		assertEquals("已关闭", text(row(lines(d), 0), R.id.tx_item_order_details_orderstate));
		assertEquals(View.GONE, row(lines(d), 0).findViewById(R.id.tx_item_order_detail_cancel).getVisibility());
	}

	@Test
	public void theReviewNeedsEveryRatingAndATextThenShowsWithTheProduct() {
		login(1);
		Intent intent = new Intent(app(), ToCommentActivity.class).putExtra("gId", "6").putExtra("odId", "4");
		ToCommentActivity a = Robolectric.buildActivity(ToCommentActivity.class, intent).setup().get();
		View submit = a.findViewById(R.id.tx_activity_tocomment_submit);
		// Submit checks in a fixed order: speed, attitude, description, then text; each missing
		// one stops it with its own toast, read without waiting.
		submit.performClick();
		assertEquals("请评价发布速度", toast());
		((RatingBar) a.findViewById(R.id.rb_activity_tocomment_fbsd)).setRating(4);
		submit.performClick();
		assertEquals("请评价服务态度", toast());
		((RatingBar) a.findViewById(R.id.rb_activity_tocomment_fwtd)).setRating(5);
		submit.performClick();
		assertEquals("请评价描述相符", toast());
		((RatingBar) a.findViewById(R.id.rb_activity_tocomment_msxf)).setRating(3);
		submit.performClick();
		assertEquals("请填写评价内容", toast());
		((EditText) a.findViewById(R.id.et_activity_tocomment)).setText("灯箱位置很好");
		submit.performClick();
		waitToast("评价成功");
		assertTrue(a.isFinishing());
		assertTrue(BaseApplication.orderReload);
		assertEquals("5", line(4).getString("odState"));
		JSONObject c = ShopState.find("comment", "odId", "4");
		assertEquals(6, c.getIntValue("gId"));
		assertEquals(1, c.getIntValue("uId"));
		// The fbsd bar is saved as oFhsd, fwtd as oFwtd and msxf as oMsxf.
		assertEquals(4, c.getIntValue("oFhsd"));
		assertEquals(5, c.getIntValue("oFwtd"));
		assertEquals(3, c.getIntValue("oMsxf"));
		assertEquals("灯箱位置很好", c.getString("aContent"));
	}
}
