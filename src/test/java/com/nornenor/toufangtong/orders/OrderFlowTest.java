/*
 * Drives the buyer's order screens end to end under Robolectric, against the ShopState tables that
 * answer the app's requests. Each test builds an activity from an Intent: either one captured from
 * the previous screen with nextStarted, or one assembled by genIntent or payIntent. It then clicks
 * views and polls with waitFor until the background requests land. Results are checked on screen
 * (totals, list states, toasts) and in ShopState rows and the user's uMoney. The first test reads
 * cartReload after paying and relies on orderReload to refresh the order list on resume, which is
 * why OrdersTestBase clears those flags first.
 */
package com.nornenor.toufangtong.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.alibaba.fastjson.JSONObject;
import com.nornenor.toufangtong.activity.CateResultActivity;
import com.nornenor.toufangtong.activity.MainActivity;
import com.nornenor.toufangtong.activity.MyContentAddActivity;
import com.nornenor.toufangtong.activity.MyOrderListActivity;
import com.nornenor.toufangtong.activity.OrderDetailsActivity;
import com.nornenor.toufangtong.activity.OrderGenActivity;
import com.nornenor.toufangtong.activity.PayActivity;
import com.nornenor.toufangtong.activity.PayTouFangBiActivity;
import com.nornenor.toufangtong.activity.WalletRestActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.MyOrderListBean;
import com.nornenor.toufangtong.bean.OrderSimpleBean;
import com.nornenor.toufangtong.bean.ShoppingcartBean;
import com.nornenor.toufangtong.fragment.home.CartListFragment;

import shop.server.ShopState;

/** Review and submit (OrderGenActivity), choose an ad content, pay (PayActivity, PayTouFangBiActivity). */
public class OrderFlowTest extends OrdersTestBase {

	/** The Intent the cart sends to OrderGenActivity for these goods (gId, quantity, gId, quantity...). */
	private static Intent genIntent(int... gIdNum) {
		ArrayList<ShoppingcartBean> list = new ArrayList<ShoppingcartBean>();
		// Arguments come in pairs, so the loop steps by two; an odd count reads past the array at
		// gIdNum[i + 1]. genIntent(3, 1) yields one line: goods 3, quantity 1, total price × 1.
		for (int i = 0; i < gIdNum.length; i += 2) {
			JSONObject g = ShopState.find("goods", "gId", gIdNum[i]);
			// gPrice0 is held as a string and parsed to float, so a line total is float
			// arithmetic: a price of 300.00 and quantity 2 give 600.0.
			float price = Float.parseFloat(g.getString("gPrice0"));
			// The store name comes from the store row whose sId matches the goods row's sId.
			String store = ShopState.find("store", "sId", g.get("sId")).getString("sCompanyname");
			list.add(new ShoppingcartBean(gIdNum[i], g.getString("gName"), g.getString("gImgs"), g.getString("gBrief"),
					price, gIdNum[i + 1], g.getIntValue("sId"), store, price * gIdNum[i + 1], true,
					new ArrayList<ShoppingcartBean>(), "0"));
		}
		// The whole list travels as one Serializable extra under "list", matching the Intent the
		// cart sends.
		Bundle b = new Bundle();
		b.putSerializable("list", list);
		return new Intent(app(), OrderGenActivity.class).putExtras(b);
	}

	/**
	 * Builds the Intent PayActivity reads: a list of (oId, sum) beans under the extra "oId", here
	 * with one order; a caller may append more to that list afterwards.
	 */
	private static Intent payIntent(String oId, String oSum) {
		ArrayList<OrderSimpleBean> beans = new ArrayList<OrderSimpleBean>();
		beans.add(new OrderSimpleBean(oId, oSum));
		Bundle b = new Bundle();
		b.putSerializable("oId", beans);
		return new Intent(app(), PayActivity.class).putExtras(b);
	}

	private static Intent waitStarted(Activity a) {
		// A one-element array carries the Intent out of the lambda, which cannot assign to a
		// local; waitFor keeps calling nextStarted until one turns up.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = nextStarted(a)) != null);
		return started[0];
	}

	/**
	 * Returns null while the list is empty; otherwise it returns the state text of the first line
	 * of the first order, which the tests use to follow the order just placed.
	 */
	private static String firstLineState(MyOrderListActivity list) {
		ListView lv = (ListView) list.findViewById(R.id.lv_activity_myorder);
		return lv.getAdapter().getCount() == 0 ? null
				: ((MyOrderListBean) lv.getAdapter().getItem(0)).getChildren().get(0).getOdStateStr();
	}

	@Test
	public void anOrderPlacedFromTheCartShowsInMyOrdersAsItIsPaidAndActedOn() {
		login(1);
		user(1).put("uMoney", "10000.00");
		// The fourth bottom tab shows the cart, whose fragment fills the static products list that
		// waitFor polls for the three cart rows.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bottom_bar_forth_ll).performClick();
		waitFor(() -> CartListFragment.products != null && CartListFragment.products.size() == 3);
		// Select-all then buy hands every cart row to OrderGenActivity; the expected 6050.0 spans
		// two stores, one worth 1050.0, so the other accounts for 5000.0.
		main.findViewById(R.id.iv_fragment_shoppingcart_bottom_default_all).performClick();
		main.findViewById(R.id.tx_fragment_shoppingcart_buy).performClick();

		OrderGenActivity gen = Robolectric.buildActivity(OrderGenActivity.class, nextStarted(main)).setup().get();
		assertEquals("6050.0", text(gen, R.id.tx_activity_order_generate_payall));
		ListView stores = (ListView) gen.findViewById(R.id.lv_activity_order_generate);
		assertEquals(2, stores.getAdapter().getCount());
		// Store rows come in no fixed order, so the loop finds the wanted store by its header text
		// and types a message only in that row.
		for (int i = 0; i < 2; i++) {
			View row = row(stores, i);
			if (text(row, R.id.tx_item_order_products_list_store).equals("店铺：蓝海广告")) {
				assertEquals("¥1050.0", text(row, R.id.tx_item_order_products_list_summoney));
				((EditText) row.findViewById(R.id.et_item_order_products_list)).setText("请周末发布");
			}
		}
		// Submitting creates one order per store: oId 9 carries the typed message and oId 10 an
		// empty one. User 1's cart rows are gone, and goods 5's stock is down to 1.
		gen.findViewById(R.id.tx_activity_order_generate_submit).performClick();
		Intent pay = waitStarted(gen);
		assertEquals("提交成功", toast());
		assertTrue(gen.isFinishing());
		assertEquals(0, ShopState.findAll("cart", "uId", 1).size());
		assertEquals(1, ShopState.find("goods", "gId", 5).getIntValue("gStorage"));
		assertEquals("请周末发布", ShopState.find("orders", "oId", 9).getString("oMessage"));
		assertEquals("", ShopState.find("orders", "oId", 10).getString("oMessage"));

		// The order list is built while the order is unpaid and kept as a controller, so the same
		// screen can be paused and resumed after payment.
		ActivityController<MyOrderListActivity> mine = Robolectric.buildActivity(MyOrderListActivity.class).setup();
		waitFor(() -> ((ListView) mine.get().findViewById(R.id.lv_activity_myorder)).getAdapter().getCount() == 5); // pages of 5
		assertEquals("待付款", firstLineState(mine.get()));

		// PayActivity is built from the Intent OrderGenActivity started, so it pays both new
		// orders together: 10000.00 − 6050.0 leaves 3950.00.
		PayActivity payActivity = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		assertEquals("6050.0", text(payActivity, R.id.tx_activity_pay_money));
		payActivity.findViewById(R.id.ll_activity_pay_toufangbi).performClick();
		waitToast("支付成功");
		assertTrue(payActivity.isFinishing());
		assertEquals("3950.00", user(1).getString("uMoney"));
		assertTrue(BaseApplication.cartReload);

		mine.pause().resume(); // orderReload, raised by the payment
		waitFor(() -> "待发布".equals(firstLineState(mine.get())));
		assertEquals(5, ((ListView) mine.get().findViewById(R.id.lv_activity_myorder)).getAdapter().getCount());

		ListView lv = (ListView) mine.get().findViewById(R.id.lv_activity_myorder);
		// The first order opens its details as buyer; the refund action on its first line asks for
		// confirmation before the request goes out.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent details = nextStarted(mine.get());
		assertEquals("buyer", details.getStringExtra("type"));
		OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class, details).setup().get();
		ListView lines = (ListView) detail.findViewById(R.id.lv_activity_order_details);
		waitFor(() -> lines.getAdapter() != null);
		row(lines, 0).findViewById(R.id.tx_item_order_detail_refund).performClick();
		clickPositive();
		waitToast("已提交申请");
		// A second pause/resume reloads again, and the first line's state moves to refunding.
		mine.pause().resume();
		waitFor(() -> "退款中".equals(firstLineState(mine.get())));
	}

	@Test
	public void aLineGetsOneOfMyAdContents() {
		login(1);
		// One unit of goods 3 gives a single store row holding a single goods row, so position 0
		// in each list reaches the content chooser.
		OrderGenActivity gen = Robolectric.buildActivity(OrderGenActivity.class, genIntent(3, 1)).setup().get();
		ListView stores = (ListView) gen.findViewById(R.id.lv_activity_order_generate);
		ListView goods = (ListView) row(stores, 0).findViewById(R.id.lv_item_order_products_list);
		TextView chooser = (TextView) row(goods, 0).findViewById(R.id.tx_item_item_order_product_list_getcontent);
		assertEquals("选择(可选)", chooser.getText().toString());
		chooser.performClick();
		// The chooser is started for a result, and its "position" extra "0,0" names the store row
		// and goods row the choice belongs to.
		Intent choose = shadowOf(gen).getNextStartedActivityForResult().intent;
		assertEquals("0,0", choose.getStringExtra("position"));

		CateResultActivity cate = Robolectric.buildActivity(CateResultActivity.class, choose).setup().get();
		ListView contents = (ListView) cate.findViewById(R.id.lv_activity_cate_result);
		// The chooser lists user 1's three contents; its add button only starts
		// MyContentAddActivity and leaves the list open.
		waitFor(() -> contents.getAdapter().getCount() == 3);
		assertEquals("品牌宣传短片", text(row(contents, 0), R.id.tx_item_text_single_blank_name));
		cate.findViewById(R.id.tx_activity_cate_result_add).performClick();
		assertEquals(MyContentAddActivity.class.getName(), nextStarted(cate).getComponent().getClassName());
		// Picking row 1 finishes the chooser with a result; receiveResult hands that result back
		// to OrderGenActivity as the system would, and the goods row then shows that content's
		// title.
		contents.performItemClick(row(contents, 1), 1, 1);
		assertTrue(cate.isFinishing());
		shadowOf(gen).receiveResult(choose, shadowOf(cate).getResultCode(), shadowOf(cate).getResultIntent());
		assertEquals("端午促销活动", text(row(goods, 0), R.id.tx_item_item_order_product_list_getcontent));

		gen.findViewById(R.id.tx_activity_order_generate_submit).performClick();
		waitFor(() -> gen.isFinishing());
		// The choice is saved on the new order line, odId 12, as amsId 2, the content picked in
		// row 1.
		assertEquals("2", ShopState.find("orderDetail", "odId", 12).getString("amsId"));
	}

	@Test
	public void aShortStockIsRefusedAndNothingIsOrdered() {
		login(1);
		// Five units of goods 4, which has 3 in stock, are refused: no activity starts, the orders
		// table keeps 8 rows and the stock stays at 3.
		OrderGenActivity gen = Robolectric.buildActivity(OrderGenActivity.class, genIntent(4, 5)).setup().get();
		gen.findViewById(R.id.tx_activity_order_generate_submit).performClick();
		waitToast("库存不足");
		assertNull(nextStarted(gen));
		assertEquals(8, ShopState.rows("orders").size());
		assertEquals(3, ShopState.find("goods", "gId", 4).getIntValue("gStorage"));
	}

	@Test
	public void aBalanceTooLowOpensTheWalletAndPaysNothing() {
		login(2);
		// User 2 owes 1200.00 on order 5 and holds 20.00.
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent("5", "1200.00")).setup().get();
		// The other payment row starts nothing within 300 ms.
		pay.findViewById(R.id.ll_activity_pay_zhifubao).performClick();
		idleFor(300);
		assertNull(nextStarted(pay));
		pay.findViewById(R.id.ll_activity_pay_toufangbi).performClick();
		Intent wallet = waitStarted(pay);
		assertEquals(WalletRestActivity.class.getName(), wallet.getComponent().getClassName());
		assertEquals("余额不足,请充值", toast());
		assertEquals("0", line(6).getString("odState"));
		assertEquals("20.00", user(2).getString("uMoney"));
	}

	@Test
	public void twoTapsOnThePayRowPayEachOrderOnceAndCrashNothing() {
		login(1);
		user(1).put("uMoney", "10000.00");
		line(5).put("odState", "0");
		Intent intent = payIntent("1", "300.00");
		((List<OrderSimpleBean>) intent.getExtras().get("oId")).add(new OrderSimpleBean("4", "300.00"));
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		Throwable[] crash = new Throwable[1];
		// The previous handler is saved so the finally block can put it back; otherwise later
		// tests would keep this capturing handler.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e); // on a phone: the app stops
		try {
			pay.findViewById(R.id.ll_activity_pay_toufangbi).performClick();
			pay.findViewById(R.id.ll_activity_pay_toufangbi).performClick(); // a second, impatient tap
			waitToast("支付成功");
			// After the first success toast, the test waits a further 1.5 s, so that any payment
			// or crash caused by the extra tap has time to surface.
			long t = System.currentTimeMillis();
			waitFor(() -> System.currentTimeMillis() - t > 1500);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertNull(crash[0]);
		// 10000.00 − 300.00 − 300.00 = 9400.00, so each order was charged once despite two taps.
		assertEquals("9400.00", user(1).getString("uMoney"));
	}

	@Test
	public void payTouFangBiPaysOneOrder() {
		login(1);
		user(1).put("uMoney", "100.00");
		Intent intent = new Intent(app(), PayTouFangBiActivity.class).putExtra("oId", "1").putExtra("oSum", "300.00");
		PayTouFangBiActivity pay = Robolectric.buildActivity(PayTouFangBiActivity.class, intent).setup().get();
		pay.findViewById(R.id.tx_activity_pay_toufangbi_submit).performClick();
		waitToast("支付失败"); // the balance is too low
		assertFalse(pay.isFinishing());
		assertEquals("0", line(1).getString("odState"));

		user(1).put("uMoney", "1000.00");
		pay.findViewById(R.id.tx_activity_pay_toufangbi_submit).performClick();
		waitToast("支付成功");
		assertEquals("1", line(1).getString("odState"));
		assertEquals("700.00", user(1).getString("uMoney"));
		assertTrue(ShopState.find("orders", "oId", 1).getString("oPaytime").length() > 0);
		assertTrue(pay.isFinishing() && BaseApplication.orderReload && BaseApplication.cartReload);
	}
}
