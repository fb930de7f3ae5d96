/*
 * Exercises MainActivity and its tabs under Robolectric against the in-process shop server. Most
 * tests build the activity through main(), which waits for the home grid to fill. They then drive
 * views directly and read back the shown fragment, toasts, dialogs and the queue of started
 * activities. Login state lives in the preferences written by logIn(). The cart badge reads the
 * static CartListFragment.products list through the static HomeBottomBar.setBv(), so tests that
 * change that list put it back to null. One test reaches into SwipeRefreshLayout by reflection to
 * fire its refresh listener without a gesture.
 */
package com.nornenor.toufangtong.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.ShopTest;
import com.nornenor.toufangtong.activity.CategoryActivity;
import com.nornenor.toufangtong.activity.DetailsProductActivity;
import com.nornenor.toufangtong.activity.LoginActivity;
import com.nornenor.toufangtong.activity.MainActivity;
import com.nornenor.toufangtong.activity.MyContentCategoryActivity;
import com.nornenor.toufangtong.activity.MySaveActivity;
import com.nornenor.toufangtong.activity.MySettingActivity;
import com.nornenor.toufangtong.activity.NearbyHomeActivityOther;
import com.nornenor.toufangtong.activity.ProductListActivity;
import com.nornenor.toufangtong.activity.StoreListActivity;
import com.nornenor.toufangtong.activity.UserInfoActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.ShoppingcartBean;
import com.nornenor.toufangtong.fragment.home.CartListFragment;
import com.nornenor.toufangtong.fragment.home.MineFragment;
import com.nornenor.toufangtong.util.UtilsOther;
import com.nornenor.toufangtong.util.UtilsPreferences;
import com.nornenor.toufangtong.view.HomeBottomBar;

import shop.server.ShopState;

/** The main screen: tabs, badge, back key, update check, home page and the Mine tab. */
public class ShellTest extends ShopTest {

	/**
	 * Builds and sets up MainActivity, then waits until the new-goods grid has items. When the
	 * home page's grid is not in the view tree, the wait ends at once.
	 */
	private MainActivity main(Intent intent) {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		final GridView grid = (GridView) activity.findViewById(R.id.gv_homepage_new);
		waitFor(() -> grid == null || grid.getAdapter().getCount() > 0);
		return activity;
	}

	private MainActivity main() {
		return main(new Intent(app(), MainActivity.class));
	}

	/**
	 * Stores user 1, named 张三, with store 1 in the preferences, which is what the screens read as
	 * logged in. The password field is stored exactly as given.
	 */
	private static void logIn() {
		UtilsPreferences.putString(app(), "uId", "1");
		UtilsPreferences.putString(app(), "uPwd", "e10adc3949ba59abbe56e057f20f883e");
		UtilsPreferences.putString(app(), "uName", "张三");
		UtilsPreferences.putString(app(), "sId", "1");
	}

	/**
	 * Tabs are switched by showing and hiding fragments, so the first fragment that is added and
	 * not hidden is the tab in view. Returns null when none is.
	 */
	private static Fragment shownTab(MainActivity activity) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f != null && f.isAdded() && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Takes the next started activity off the queue and returns its class name, or null when
	 * nothing was started.
	 */
	private static String nextClass(android.app.Activity activity) {
		Intent next = nextStarted(activity);
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void tabsSwitchAndBackAsksForASecondPress() {
		MainActivity activity = main();
		activity.findViewById(R.id.bottom_bar_forth_ll).performClick();
		// The tab switch is a fragment transaction posted to the looper, so the looper is run
		// before the shown tab is read.
		idleFor(0);
		assertTrue(shownTab(activity) instanceof CartListFragment);
		activity.findViewById(R.id.bottom_bar_fifth_ll).performClick();
		idleFor(0);
		assertTrue(shownTab(activity) instanceof MineFragment);
		// The selected tab's label must take this text color.
		assertEquals(0xfff84e4e, ((TextView) activity.findViewById(R.id.tx_bottom_bar_fifth)).getCurrentTextColor());

		// One Back press only warns with a toast and leaves the activity open.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void loginReturnsToTheTabItNames() {
		// The "index" extra 5 opens the Mine tab directly.
		MainActivity activity = main(new Intent(app(), MainActivity.class).putExtra("index", 5));
		assertTrue(shownTab(activity) instanceof MineFragment);

		// A login raises cartReload before the cart tab was ever shown: the tab still opens the cart.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		BaseApplication.cartReload = true;
		c.pause().resume();
		c.get().findViewById(R.id.bottom_bar_forth_ll).performClick();
		idleFor(0);
		// The cart tab must still open the cart even though it was never shown before the reload.
		assertTrue(shownTab(c.get()) instanceof CartListFragment);
	}

	@Test
	public void cartBadgeShowsTheCountOnlyWhenLoggedIn() {
		MainActivity activity = main();
		// Two cart items go into the static list. Selecting state 4 shows the cart tab, yet the
		// badge stays empty while nobody is logged in.
		CartListFragment.products = new ArrayList<ShoppingcartBean>();
		CartListFragment.products.add(new ShoppingcartBean(1, "a", "p1.png", "1", 2f, 1, 1, "1", 2f, false, null, "0"));
		CartListFragment.products.add(new ShoppingcartBean(2, "b", "p2.png", "1", 3f, 1, 1, "1", 3f, false, null, "0"));
		HomeBottomBar bar = (HomeBottomBar) activity.findViewById(R.id.main_bottom_bar);
		bar.setState(4);
		TextView badge = badgeOf(activity.findViewById(R.id.ll_bottom_bar_home_shoppingcart));
		assertEquals("", badge.getText().toString());

		logIn();
		// setBv is static and sets the badge to the item count, here 2, once the preferences show
		// a login.
		HomeBottomBar.setBv();
		assertEquals("2", badge.getText().toString());
		assertTrue(badge.isShown());
		// After the looper has run for a while, the badge must not overlap the cart label or the
		// cart icon.
		idleFor(100);
		assertTrue(apart(badge, activity.findViewById(R.id.tx_bottom_bar_forth)));
		assertTrue(apart(badge, activity.findViewById(R.id.bottom_bar_forth)));

		// emptied, the badge hides; filled again, it shows on its red dot
		List<ShoppingcartBean> cart = CartListFragment.products;
		CartListFragment.products = new ArrayList<ShoppingcartBean>();
		HomeBottomBar.setBv();
		assertFalse(badge.isShown());
		CartListFragment.products = cart;
		HomeBottomBar.setBv();
		assertTrue(badge.isShown());
		// A shown badge sits on a drawable background rather than a plain color.
		assertFalse(badge.getBackground() instanceof android.graphics.drawable.ColorDrawable);

		// a main screen opened anew (as a login does) with the cart not yet loaded shows the count on its own bar
		CartListFragment.products = null;
		MainActivity second = main();
		CartListFragment.products = cart;
		HomeBottomBar.setBv();
		assertEquals("2", badgeOf(second.findViewById(R.id.ll_bottom_bar_home_shoppingcart)).getText().toString());
		// The static list is left null so the next test starts with no cart.
		CartListFragment.products = null;
	}

	/**
	 * The badge is taken to be the first sibling of the target in the same parent. Any other
	 * sibling is cast to TextView, and null is returned when the target has no sibling.
	 */
	private static TextView badgeOf(View target) {
		android.view.ViewGroup frame = (android.view.ViewGroup) target.getParent();
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) != target) {
				return (TextView) frame.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void aNewerVersionOffersTheDownloadOfTheApk() {
		// The download only starts with external storage mounted, and update.xml on the server
		// gives version 2, which must be newer than the installed version.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShopState.putFile("/android/apk/update.xml", ("<update><version>2</version><title>发现新版本</title>"
				+ "<message>请更新</message></update>").getBytes(StandardCharsets.UTF_8));
		MainActivity activity = main();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("请更新", shadowOf(dialog).getMessage().toString());
		// Confirming the dialog downloads the APK, and the test waits for the install intent that
		// follows.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent must have the APK MIME type and point at a file that isn't empty.
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void homeLinksOpenTheirScreens() {
		MainActivity activity = main();
		// links, screens and extras are matched by index. Only the "more new goods" link (index 2)
		// puts its extra under "type"; the store links use "act". For example, index 4, the
		// hot-stores link, must open StoreListActivity with act "getHot".
		int[] links = { R.id.rl_fragment_homepage_category, R.id.rl_fragment_homepage_nearby,
				R.id.rl_fragment_homepage_new_more, R.id.tx_fragment_homepage_new_store,
				R.id.tx_fragment_homepage_hot_store };
		Class<?>[] screens = { CategoryActivity.class, NearbyHomeActivityOther.class,
				ProductListActivity.class, StoreListActivity.class, StoreListActivity.class };
		String[] extras = { null, null, "new", "getNew", "getHot" };
		for (int i = 0; i < links.length; i++) {
			activity.findViewById(links[i]).performClick();
			Intent next = nextStarted(activity);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (extras[i] != null) {
				assertEquals(extras[i], next.getStringExtra(i == 2 ? "type" : "act"));
			}
		}
		GridView hot = (GridView) activity.findViewById(R.id.gv_homepage_hot);
		// The first hot item must open the product details with the gId of the adapter's item 0.
		hot.performItemClick(null, 0, 0);
		Intent product = nextStarted(activity);
		assertEquals(DetailsProductActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(((com.nornenor.toufangtong.bean.ProductListBean) hot.getAdapter().getItem(0)).getgId(),
				product.getIntExtra("gId", 0));
		// Loading the home page also fills BaseApplication.categorys, here with six categories.
		assertNotNull(com.nornenor.toufangtong.base.BaseApplication.categorys);
		assertEquals(6, com.nornenor.toufangtong.base.BaseApplication.categorys.size());
	}

	@Test
	public void pullToRefreshReloadsTheHomeLists() {
		MainActivity activity = main();
		final GridView grid = (GridView) activity.findViewById(R.id.gv_homepage_new);
		// Goods 7 is renamed on the server, so only a real reload can show the new name.
		ShopState.find("goods", "gId", 7).put("gName", "新的名字");
		android.support.v4.widget.SwipeRefreshLayout refresh =
				(android.support.v4.widget.SwipeRefreshLayout) activity.findViewById(R.id.pdsc_fragment_homepage);
		// The listener is called directly, without a pull gesture. The test then waits for the
		// page to clear the refreshing flag, which marks the reload as done.
		refresh.setRefreshing(true);
		shadowOfRefresh(refresh).onRefresh();
		waitFor(() -> !refresh.isRefreshing());
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.append(((com.nornenor.toufangtong.bean.ProductListBean) grid.getAdapter().getItem(i)).getTitle());
		}
		assertEquals(4, grid.getAdapter().getCount());
		assertTrue(names.toString(), names.indexOf("新的名字") >= 0);
	}

	/**
	 * Reads the layout's private mListener field by reflection. A missing field or a denied access
	 * turns into an AssertionError that fails the test.
	 */
	private static android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener shadowOfRefresh(
			android.support.v4.widget.SwipeRefreshLayout layout) {
		try {
			java.lang.reflect.Field f = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
			f.setAccessible(true);
			return (android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f.get(layout);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void offlineTheHomePageSaysSoAndLinksStayShut() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the home page shows its toast at start, and a tap on a link shows
		// another toast and starts nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("当前没有可用网络！", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.rl_fragment_homepage_category).performClick();
		assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(activity));
	}

	@Test
	public void mineTabShowsLoggedOutViewAndGatesRows() {
		MainActivity activity = main(new Intent(app(), MainActivity.class).putExtra("index", 5));
		assertTrue(activity.findViewById(R.id.ll_fragment_mine_login).isShown());
		assertFalse(activity.findViewById(R.id.ll_fragment_mine_user).isShown());
		// When logged out, the saved, template-category and wallet rows each send the user to
		// LoginActivity, while settings opens without a login.
		for (int row : new int[] { R.id.rl_fragment_mine_save, R.id.rl_mine_template_cate, R.id.rl_mine_mywallet }) {
			activity.findViewById(row).performClick();
			assertEquals(LoginActivity.class.getName(), nextClass(activity));
		}
		activity.findViewById(R.id.rl_mine_setting).performClick();
		assertEquals(MySettingActivity.class.getName(), nextClass(activity));
	}

	@Test
	public void mineTabShowsTheUserAndOpensRows() {
		// The login must be in the preferences before the screen is built, so the Mine tab draws
		// the user block with the stored name.
		logIn();
		MainActivity activity = main(new Intent(app(), MainActivity.class).putExtra("index", 5));
		assertTrue(activity.findViewById(R.id.ll_fragment_mine_user).isShown());
		assertEquals("张三", text(activity, R.id.tx_fragment_mine_user));
		activity.findViewById(R.id.ll_fragment_mine_user).performClick();
		assertEquals(UserInfoActivity.class.getName(), nextClass(activity));
		activity.findViewById(R.id.rl_fragment_mine_save).performClick();
		assertEquals(MySaveActivity.class.getName(), nextClass(activity));
		activity.findViewById(R.id.rl_mine_template_cate).performClick();
		assertEquals(MyContentCategoryActivity.class.getName(), nextClass(activity));
	}

	@Test
	public void qqOpensAChatOrSaysQqIsMissing() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first call finds its intent started with an mqqwpa chat URI for the given number.
		UtilsOther.toQQ(activity, "10001");
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001&version=1", nextStarted(activity).getDataString());
		// With activity checking on, Robolectric fails intents that no activity resolves, so the
		// second call takes the "not installed" path and shows its toast.
		shadowOf(app()).checkActivities(true);
		UtilsOther.toQQ(activity, "10001");
		assertEquals("您没有安装qq,请安装qq", ShadowToast.getTextOfLatestToast());
	}
}
