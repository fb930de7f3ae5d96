/*
 * Drives the cart tab of MainActivity: the logged-out prompt, quantity changes, row and store
 * selection with totals, checkout, edit-mode delete, moving a row to favourites, and paging.
 * openCart keeps the activity controller and views in fields so a test can pause and resume the
 * screen. The cart's contents are read through the static CartListFragment.products and checked
 * against ShopState's cart table. Row views are built straight from the wrapped adapter.
 * Reflection reaches MainActivity's fragment3 and HomeBottomBar's static bv badge, which offer no
 * accessors.
 */
package com.nornenor.toufangtong.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.alibaba.fastjson.JSONObject;
import com.nornenor.toufangtong.activity.LoginActivity;
import com.nornenor.toufangtong.activity.MainActivity;
import com.nornenor.toufangtong.activity.OrderGenActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.ShoppingcartBean;
import com.nornenor.toufangtong.fragment.home.CartListFragment;
import com.nornenor.toufangtong.view.HomeBottomBar;

import shop.server.ShopState;

/** The cart tab (CartListFragment) against cartList.php, cartAmount.php and cartMove.php. */
public class CartTest extends OrdersTestBase {

	/**
	 * Pausing and resuming through this controller stands for coming back to the main screen from
	 * another page.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private ListView list;

	/** Opens the main screen on the cart tab; with a login, waits for the cart's rows. */
	private void openCart(int rows) {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// This bottom-bar item selects the cart tab; the short idle lets its fragment attach
		// before the list is looked up.
		main.findViewById(R.id.bottom_bar_forth_ll).performClick();
		idleFor(100);
		list = (ListView) main.findViewById(R.id.lv_fragment_shoppingcart);
		// A negative row count skips the wait, for the logged-out case where no cart loads.
		if (rows >= 0) {
			waitFor(() -> CartListFragment.products.size() == rows);
		}
	}

	/** The view of cart row i (the list's first row is the pull-down header). */
	private View cartRow(int i) {
		// Wrapped-adapter index i skips the pull header, and getView with no recycled view builds
		// the row from current data rather than a possibly stale child.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
	}

	/** The store checkbox's picture on cart row i. */
	private int storeMark(int i) {
		// The drawable's source resource id tells the selected store mark from the unselected one.
		return shadowOf(((ImageView) cartRow(i).findViewById(R.id.iv_item_shoppingcart_store_choose)).getDrawable())
				.getCreatedFromResId();
	}

	private String total() {
		return ((TextView) main.findViewById(R.id.tx_fragment_shoppingcart_allMoney)).getText().toString();
	}

	private CartListFragment fragment() throws Exception {
		// The private field is read by reflection, and it only holds the cart fragment once that
		// tab has been opened.
		Field f = MainActivity.class.getDeclaredField("fragment3");
		f.setAccessible(true);
		return (CartListFragment) f.get(main);
	}

	/**
	 * Scans user uId's cart rows for product gId, returning the first match, or null once the row
	 * is gone.
	 */
	private static JSONObject cartRowOf(int uId, int gId) {
		for (JSONObject r : ShopState.findAll("cart", "uId", uId)) {
			if (r.getIntValue("gId") == gId) {
				return r;
			}
		}
		return null;
	}

	@Test
	public void loggedOutItAsksForALoginThenLoadsTheCartAndTheBadge() throws Exception {
		openCart(-1);
		assertTrue(shown(main.findViewById(R.id.rl_fragment_shoppingcart_unlogin)));
		main.findViewById(R.id.tx_fragment_shoppingcart_unlogin_login).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		// LoginActivity saves the login, raises cartReload and finishes: the main screen resumes.
		login(1);
		// login here does not pass through LoginActivity, so the reload flag is raised by hand
		// before resuming.
		BaseApplication.cartReload = true;
		controller.pause().resume();
		waitFor(() -> CartListFragment.products.size() == 3);
		assertFalse(shown(main.findViewById(R.id.rl_fragment_shoppingcart_unlogin)));
		assertEquals("城市户外", text(cartRow(0), R.id.tx_item_shoppingcart_store_name));
		assertEquals("地铁站灯箱广告", text(cartRow(0), R.id.tx_item_shoppingcart_title));
		// The third row has its store header hidden.
		assertEquals(View.GONE, cartRow(2).findViewById(R.id.rl_item_shoppingcart_store).getVisibility());
		Field bv = HomeBottomBar.class.getDeclaredField("bv");
		bv.setAccessible(true);
		// The badge shows the cart's row count, 3.
		assertEquals("3", ((TextView) bv.get(null)).getText().toString());
	}

	@Test
	public void quantitySelectionTotalsAndCheckout() {
		// The price is set before the cart loads; "12.50" is shown as "12.5", and 2 × 12.5 gives
		// the 25.0 row sum.
		ShopState.find("goods", "gId", 3).put("gPrice0", "12.50");
		login(1);
		openCart(3);
		View row = cartRow(2); // 财经微博转发推广 x2 at 12.5
		assertEquals("12.5", text(row, R.id.tx_item_shoppingcart_price));
		assertEquals("25.0", text(row, R.id.tx_item_shoppingcart_sum_money));

		row.findViewById(R.id.iv_item_shoppingcart_ammount_inc).performClick();
		// The ShopState row changes first; the idle then lets the row view catch up.
		waitFor(() -> cartRowOf(1, 3).getIntValue("scNum") == 3);
		idleFor(100);
		assertEquals("3", text(cartRow(2), R.id.tx_item_shoppingcart_account));
		// The footer total counts only selected rows, so it is 0.0 until a row is chosen.
		assertEquals("0.0", total());
		ShopState.table("cart").remove(cartRowOf(1, 3)); // gone from the cart elsewhere: the change is refused
		cartRow(2).findViewById(R.id.iv_item_shoppingcart_ammount_inc).performClick();
		waitToast("修改失败");
		// A refused change leaves the count at 3, so the row sum stays 3 × 12.5 = 37.5.
		assertEquals("3", text(cartRow(2), R.id.tx_item_shoppingcart_account));
		assertEquals("37.5", text(cartRow(2), R.id.tx_item_shoppingcart_sum_money));

		cartRow(2).findViewById(R.id.iv_item_shoppingcart_choose).performClick();
		assertEquals("37.5", total());
		main.findViewById(R.id.iv_fragment_shoppingcart_bottom_default_all).performClick();
		// Selecting all adds the other two rows' 5450.0 to 37.5, and marks the first store as
		// selected.
		assertEquals("5487.5", total());
		assertEquals(R.drawable.open_rule_select, storeMark(0));
		// A second tap on select-all clears every row and store mark.
		main.findViewById(R.id.iv_fragment_shoppingcart_bottom_default_all).performClick();
		assertEquals("0.0", total());
		assertEquals(R.drawable.open_rule_unselect, storeMark(0));
		main.findViewById(R.id.tx_fragment_shoppingcart_buy).performClick();
		assertEquals("请选择广告位", toast());

		cartRow(0).findViewById(R.id.iv_item_shoppingcart_choose).performClick();
		cartRow(1).findViewById(R.id.iv_item_shoppingcart_choose).performClick();
		main.findViewById(R.id.tx_fragment_shoppingcart_buy).performClick();
		// Checkout passes the chosen ShoppingcartBean list under "list", in row order, with gId 5
		// first.
		Intent gen = nextStarted(main);
		assertEquals(OrderGenActivity.class.getName(), gen.getComponent().getClassName());
		List<?> chosen = (List<?>) gen.getExtras().get("list");
		assertEquals(2, chosen.size());
		assertEquals(5, ((ShoppingcartBean) chosen.get(0)).getgId());

		// A product row opens its page.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(5, nextStarted(main).getIntExtra("gId", 0));
	}

	@Test
	public void editModeDeletesTheSelectedAndALongPressMovesToFavourites() {
		login(1);
		openCart(3);
		TextView edit = (TextView) main.findViewById(R.id.tx_fragment_shoppingcart_edit);
		edit.performClick();
		assertEquals("完成", edit.getText().toString());
		assertTrue(shown(main.findViewById(R.id.ll_fragment_shoppingcart_bottom_edit)));
		main.findViewById(R.id.tx_fragment_shoppingcart_bottom_edit_delete).performClick();
		assertEquals(3, ShopState.findAll("cart", "uId", 1).size()); // nothing selected: nothing sent

		cartRow(0).findViewById(R.id.iv_item_shoppingcart_choose).performClick();
		main.findViewById(R.id.tx_fragment_shoppingcart_bottom_edit_delete).performClick();
		// Both the fragment's list and the ShopState row must change, which shows the delete
		// reached the cart table.
		waitFor(() -> CartListFragment.products.size() == 2 && cartRowOf(1, 5) == null);
		// A delete leaves no favourite behind, unlike the long-press move below.
		assertNull(ShopState.find("saveGood", "gId", "5")); // deleted, not saved
		assertEquals("编辑", edit.getText().toString());
		edit.performClick(); // after the reload one tap enters edit mode again
		assertEquals("完成", edit.getText().toString());
		edit.performClick();

		cartRow(0).findViewById(R.id.iv_item_shoppingcart_choose).performClick();
		// After the delete the first row is worth 450.0 on its own.
		assertEquals("450.0", total());
		// The long-press listener is called directly for position 1, the first cart row after the
		// header.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		assertEquals("是否移入收藏夹", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
		clickPositive();
		waitToast("已移入收藏夹");
		assertEquals(1, CartListFragment.products.size());
		assertNull(cartRowOf(1, 7));
		assertNotNull(ShopState.find("saveGood", "gId", "7"));
		// Once the selected row has moved to favourites, nothing selected is left, so the total
		// falls back to 0.0.
		assertEquals("0.0", total());
	}

	@Test
	public void pagesLoadAtTheBottomAndAPullReloadsTheFirstPage() throws Exception {
		// Twelve clones of goods 7, gIds 9 to 20, each with a cart row, bring user 1's cart to 15
		// rows, more than one page of 10.
		for (int gId = 9; gId <= 20; gId++) {
			JSONObject g = (JSONObject) ShopState.find("goods", "gId", 7).clone();
			g.put("gId", gId);
			ShopState.insert("goods", g);
			JSONObject r = new JSONObject();
			r.put("scId", gId);
			r.put("uId", 1);
			r.put("gId", gId);
			r.put("scNum", 1);
			// The seconds run from 19 to 30, so every added row has its own scTime.
			r.put("scTime", "2015-07-01 10:00:" + (10 + gId));
			ShopState.insert("cart", r);
		}
		login(1);
		openCart(10);
		int first = CartListFragment.products.get(0).getgId();
		CartListFragment cart = fragment();
		// An idle scroll while at the top must not fetch another page.
		cart.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // at the top
		long t = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() - t > 1500); // time for a request, were one sent
		assertEquals(10, CartListFragment.products.size());

		// An idle scroll at the last row loads the remaining 5 rows, and the distinct gIds show
		// that no row came back twice.
		list.setSelection(list.getCount() - 1);
		idleFor(100);
		cart.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> CartListFragment.products.size() == 15);
		assertEquals(15, CartListFragment.products.stream().map(ShoppingcartBean::getgId).distinct().count());

		BaseApplication.cartReload = true; // back from a page that changed the cart: the first page again
		controller.pause().resume();
		waitFor(() -> CartListFragment.products.size() == 10);
		// Resuming with cartReload set drops back to the first page of 10, which starts with the
		// same product as before.
		assertEquals(first, CartListFragment.products.get(0).getgId());

		// A pull to refresh also reloads only the first page, leaving 10 rows.
		cart.onRefresh();
		waitFor(() -> CartListFragment.products.size() == 10);
	}
}
