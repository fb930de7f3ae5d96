/*
 * Browses the seeded catalogue through the real activities while ShopState answers their requests.
 * It covers categories, paged product grids with new and hot tabs, product and store search, the
 * nearby screens, the paged ad-content chooser and the home page's store links. Product lists sit
 * in ViewPager fragments, so checks go through inPage and count. These give null or -1 until a
 * page's view or adapter exists, which is why every wait is written as a condition over them.
 * Lists load ten rows per page and ask for the next page on a scroll to the end. Where timing
 * matters, a test holds the ShopState class lock around the triggering actions.
 */
package com.nornenor.toufangtong.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.alibaba.fastjson.JSONObject;
import com.nornenor.toufangtong.activity.CateResultActivity;
import com.nornenor.toufangtong.activity.CategoryActivity;
import com.baidu.location.LocationClient;
import com.nornenor.toufangtong.activity.DetailsProductActivity;
import com.nornenor.toufangtong.activity.MainActivity;
import com.nornenor.toufangtong.activity.NearbyHomeActivity;
import com.nornenor.toufangtong.activity.NearbyHomeActivityOther;
import com.nornenor.toufangtong.activity.ProductListActivity;
import com.nornenor.toufangtong.activity.SearchActivity;
import com.nornenor.toufangtong.activity.StoreActivity;
import com.nornenor.toufangtong.activity.StoreListActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.ProductListBean;
import com.nornenor.toufangtong.bean.SimpleCateBean;
import com.nornenor.toufangtong.bean.StoreListBean;
import com.nornenor.toufangtong.city.CityListActivity;
import com.nornenor.toufangtong.util.UtilsConfig;
import com.nornenor.toufangtong.view.CommonHeader;

import shop.server.ShopState;

/** Issue 3: categories, product lists, search, nearby, store lists; the ad content chooser's list. */
public class BrowseTest extends BrowseTestBase {

	/**
	 * Title of the ProductListBean at position i of the grid's adapter.
	 */
	static String title(GridView grid, int i) {
		return ((ProductListBean) grid.getAdapter().getItem(i)).getTitle();
	}

	/**
	 * Counts the different gIds in the grid. Comparing this with count shows that pages appended
	 * by scrolling brought no duplicates, for example 15 rows and 15 ids.
	 */
	static int distinct(GridView grid) {
		Set<Integer> ids = new HashSet<Integer>();
		for (int i = 0; i < count(grid); i++) {
			ids.add(((ProductListBean) grid.getAdapter().getItem(i)).getgId());
		}
		return ids.size();
	}

	@Test
	public void categoryRowListsItsProductsAndOpensOne() {
		CategoryActivity categories = open(CategoryActivity.class, (Intent) null);
		ListView rows = categories.findViewById(R.id.gv_activity_category);
		// Row 0 is rendered through getView with no convert view, so its name can be read without
		// a layout pass.
		assertEquals("生活类公众号", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tx_item_category_name)).getText().toString());
		rows.performItemClick(null, 5, 0); // reversed: the last row is the first category, 微信公众号
		ProductListActivity list = open(ProductListActivity.class, shadowOf(categories).getNextStartedActivity());
		ViewPager pager = list.findViewById(R.id.vp_activity_product_list);
		// Two products: those of the clicked category together with those of its sub-categories.
		waitFor(() -> count(inPage(pager, 0, R.id.gv_fragment_product_list)) == 2);
		GridView grid = inPage(pager, 0, R.id.gv_fragment_product_list);
		assertEquals("生活家公众号次条", title(grid, 0)); // newest first, sub-categories included
		assertEquals("科技前沿公众号头条", title(grid, 1));
		grid.performItemClick(null, 1, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(DetailsProductActivity.class.getName(), detail.getComponent().getClassName());
		// Position 1 is the product with gId 1, which the detail intent must carry.
		assertEquals(1, detail.getIntExtra("gId", 0));
	}

	@Test
	public void allProductsPageOnScrollToTheEndAndHotSortsBySales() throws Exception {
		// The type extra picks the tab: new opens tab 0, and hot opens tab 1 further down.
		ProductListActivity list = open(ProductListActivity.class, "type", "new");
		ViewPager pager = list.findViewById(R.id.vp_activity_product_list);
		waitFor(() -> count(inPage(pager, 0, R.id.gv_fragment_product_list)) == 10);
		GridView grid = inPage(pager, 0, R.id.gv_fragment_product_list);
		// The first page holds 10 of the 15 goods and the scroll appends the last 5. A second
		// scroll finds nothing, so it toasts and adds no rows.
		scrollToEnd(grid);
		waitFor(() -> count(grid) == 15);
		assertEquals("游戏论坛置顶帖", title(grid, 7));
		assertEquals("科技资讯网站文字链", title(grid, 14));
		scrollToEnd(grid);
		waitToast("没有更多了");
		assertEquals(15, count(grid));

		ProductListActivity hot = open(ProductListActivity.class, "type", "hot");
		ViewPager hotPager = hot.findViewById(R.id.vp_activity_product_list);
		// The hot list starts on pager page 1, ordered by sales.
		assertEquals(1, hotPager.getCurrentItem());
		waitFor(() -> count(inPage(hotPager, 1, R.id.gv_fragment_product_list)) == 10);
		GridView hotGrid = inPage(hotPager, 1, R.id.gv_fragment_product_list);
		assertEquals("生活家公众号次条", title(hotGrid, 0));
		assertEquals("广告位", ((TextView) hot.findViewById(R.id.bt_left)).getText().toString());
		scrollToEnd(hotGrid);
		waitFor(() -> count(hotGrid) == 15);
		// Paging the sales order must not repeat rows of page 1: 15 rows with 15 different ids.
		assertEquals(15, distinct(hotGrid));
	}

	@Test
	public void productSearchShowsMatchesOfEachNewSearchAndPagesFromTheSearch() throws Exception {
		SearchActivity search = open(SearchActivity.class, (Intent) null);
		TextView keyword = search.findViewById(R.id.et_activity_search);
		// An empty keyword only toasts and sends no search.
		search.findViewById(R.id.tx_activity_search_search).performClick();
		assertEquals("请输入关键字", toast());

		// The padded keyword is trimmed before matching, giving the two 公众号 products.
		keyword.setText(" 公众号 ");
		search.findViewById(R.id.tx_activity_search_search).performClick();
		ViewPager pager = search.findViewById(R.id.vp_include_product_list);
		waitFor(() -> count(inPage(pager, 0, R.id.gv_fragment_product_list)) == 2);

		// A new search replaces the earlier results instead of adding to them: 10 rows on the
		// first page of 12 matches.
		keyword.setText("广告");
		search.findViewById(R.id.tx_activity_search_search).performClick();
		waitFor(() -> count(inPage(pager, 0, R.id.gv_fragment_product_list)) == 10);
		GridView grid = inPage(pager, 0, R.id.gv_fragment_product_list);
		scrollToEnd(grid);
		waitFor(() -> count(grid) == 12);
		for (int i = 0; i < 12; i++) {
			ProductListBean p = (ProductListBean) grid.getAdapter().getItem(i);
			// Each row must contain the keyword in its title or its description; the message names
			// the row that fails.
			assertTrue(p.getTitle() + p.getDesc(), (p.getTitle() + p.getDesc()).contains("广告"));
		}
		// The hot tab loads its own first page of the same search, and its paging must again give
		// 12 different rows.
		waitFor(() -> count(inPage(pager, 1, R.id.gv_fragment_product_list)) == 10);
		search.findViewById(R.id.ll_include_product_list_hot).performClick();
		GridView hot = inPage(pager, 1, R.id.gv_fragment_product_list);
		scrollToEnd(hot);
		waitFor(() -> count(hot) == 12);
		assertEquals(12, distinct(hot));

		keyword.setText("没有这种广告位");
		search.findViewById(R.id.tx_activity_search_search).performClick();
		// The first page's view may not exist yet right after the search, hence the null check
		// before shown.
		waitFor(() -> inPage(pager, 0, R.id.tx_fragment_product_list_none) != null
				&& shown(inPage(pager, 0, R.id.tx_fragment_product_list_none)));
		assertFalse(shown(inPage(pager, 0, R.id.gv_fragment_product_list)));
	}

	@Test
	public void storeSearchListsMatchingStoresAndOpensOne() throws Exception {
		SearchActivity search = open(SearchActivity.class, (Intent) null);
		search.findViewById(R.id.tx_activity_search_type).performClick();
		// The type menu is a PopupWindow reached through the application shadow. Choosing stores
		// switches the label and the list used below.
		shadowOf((android.app.Application) app()).getLatestPopupWindow().getContentView().findViewById(R.id.tx_popup_search_type_stores).performClick();
		assertEquals("店铺", text(search, R.id.tx_activity_search_type));
		TextView keyword = search.findViewById(R.id.et_activity_search);
		keyword.setText("户外");
		search.findViewById(R.id.tx_activity_search_search).performClick();
		ListView stores = search.findViewById(R.id.lv_activity_search);
		// Positions count the pull-to-refresh header, so the first store is at position 1.
		waitFor(() -> count(stores) == 2); // the pull header and one store
		stores.performItemClick(null, 1, 0);
		Intent store = shadowOf(search).getNextStartedActivity();
		assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
		assertEquals(3, store.getIntExtra("sId", 0));

		// eleven matches: a scroll to the end of the new, still empty list asks nothing; one of page 1 brings the 11th
		for (int i = 0; i < 10; i++) {
			// Ten more stores containing 户外, matching together with the seed's store 3 for eleven
			// in all.
			ShopState.insert("store", new JSONObject().fluentPut("sId", 10 + i).fluentPut("sCompanyname", "户外" + i)
					.fluentPut("sDptx", "s1.png").fluentPut("cId", "1"));
		}
		synchronized (ShopState.class) { // the server answers once the list was scrolled
			search.findViewById(R.id.tx_activity_search_search).performClick();
			scrollToEnd(stores);
		}
		// Eleven rows are the header and the first ten matches. The next scroll brings the
		// eleventh match, which must be 户外9 at position 11.
		waitFor(() -> count(stores) == 11);
		scrollToEnd(stores);
		waitFor(() -> count(stores) == 12);
		assertEquals("户外9", ((StoreListBean) stores.getAdapter().getItem(11)).getStoreName());

		keyword.setText("没有这个店");
		search.findViewById(R.id.tx_activity_search_search).performClick();
		// With no match the none label is shown and the store list is hidden.
		waitFor(() -> shown(search.findViewById(R.id.tx_activity_search_none)));
		assertFalse(shown(stores));
	}

	@Test
	public void nearbyListsTheGoodsOfTheChosenProvinceAndCity() throws Exception {
		// before the spinners have chosen anything (they choose their first rows once laid out)
		NearbyHomeActivityOther unchosen = Robolectric.buildActivity(NearbyHomeActivityOther.class).create().start().resume().get();
		// Pressing the header's confirm button before a city is chosen must only toast.
		unchosen.findViewById(R.id.ch_activity_home_nearby_other).findViewById(R.id.bt_right).performClick();
		assertEquals("请选择城市", toast());

		NearbyHomeActivityOther nearby = open(NearbyHomeActivityOther.class, (Intent) null);
		CommonHeader header = nearby.findViewById(R.id.ch_activity_home_nearby_other);
		Spinner province = nearby.findViewById(R.id.sp_activity_home_nearby_other_province);
		Spinner city = nearby.findViewById(R.id.sp_activity_home_nearby_other_city);
		// Position 18 of the province list is 广东 and row 0 of its cities is 广州. The idle lets the
		// city list reload after the province changes.
		province.setSelection(18); // 广东
		idleFor(100);
		assertEquals("广东", province.getSelectedItem());
		city.setSelection(0);
		idleFor(100);
		assertEquals("广州", city.getSelectedItem());
		header.findViewById(R.id.bt_right).performClick();
		ViewPager pager = nearby.findViewById(R.id.vp_include_product_list);
		// The new and hot tabs both show the two goods in 广州, each in its own order.
		waitFor(() -> count(inPage(pager, 0, R.id.gv_fragment_product_list)) == 2);
		assertEquals("公交车身广告", title(inPage(pager, 0, R.id.gv_fragment_product_list), 0));
		waitFor(() -> count(inPage(pager, 1, R.id.gv_fragment_product_list)) == 2);
		assertEquals("地铁站灯箱广告", title(inPage(pager, 1, R.id.gv_fragment_product_list), 0));

		// all 15 goods in 广州: both tabs bring the last 5 on a scroll to the end
		for (JSONObject g : ShopState.rows("goods")) {
			// Edits the ShopState rows directly. The next press of the confirm button reloads both
			// tabs from them.
			g.put("gProvince", "广东");
			g.put("gAddress", "广州");
		}
		header.findViewById(R.id.bt_right).performClick();
		// Opens the hot tab too, so both tabs are checked in the loop.
		nearby.findViewById(R.id.ll_include_product_list_hot).performClick();
		for (int tab = 0; tab < 2; tab++) {
			// A copy of tab, because the lambda needs an effectively final variable.
			int t = tab;
			waitFor(() -> count(inPage(pager, t, R.id.gv_fragment_product_list)) == 10);
			GridView grid = inPage(pager, t, R.id.gv_fragment_product_list);
			scrollToEnd(grid);
			waitFor(() -> count(grid) == 15);
			assertEquals(15, distinct(grid));
		}
	}

	@Test
	public void nearbyLocatedCityListsItsGoodsAndAnotherCityCanBeChosen() throws Exception {
		// Grants the location permission and feeds the network provider a fix. The
		// LocationClient's private geocoder is reached by reflection, and its shadow answers 广东省
		// 广州市, so the screen locates a city with no real lookup.
		shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(23.13);
		here.setLongitude(113.26);
		here.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(manager).simulateLocation(here);
		Address address = new Address(Locale.CHINA);
		address.setAdminArea("广东省");
		address.setLocality("广州市");
		Field geocoder = LocationClient.class.getDeclaredField("geocoder");
		geocoder.setAccessible(true);
		shadowOf((Geocoder) geocoder.get(((BaseApplication) app()).mLocationClient)).setFromLocation(Arrays.asList(address));

		NearbyHomeActivity nearby = open(NearbyHomeActivity.class, (Intent) null);
		ListView list = nearby.findViewById(R.id.lv_activity_nearby);
		waitFor(() -> {
			idleFor(100); // the activity looks for the located city every 500 ms
			return count(list) == 3; // the pull header and the two goods in 广州
		});
		// The located city appears with the 市 suffix the geocoder gave.
		assertEquals("广州市", text(nearby, R.id.tx_activity_nearby_left));
		list.performItemClick(null, 1, 0);
		// Row 1, after the header, is the product with gId 6.
		assertEquals(6, shadowOf(nearby).getNextStartedActivity().getIntExtra("gId", 0));

		nearby.findViewById(R.id.tx_activity_nearby_right).performClick();
		ShadowActivity.IntentForResult choose = shadowOf(nearby).getNextStartedActivityForResult();
		CityListActivity cities = open(CityListActivity.class, choose.intent);
		ListView rows = cities.findViewById(R.id.city_list);
		// A province row and then a district row of the expanded list. After them the city screen
		// finishes with RES_CHOOSE_CITY.
		rows.performItemClick(null, 1, 0); // 北京
		rows.performItemClick(null, 3, 0); // 海淀区
		assertEquals(NearbyHomeActivity.RES_CHOOSE_CITY, shadowOf(cities).getResultCode());
		shadowOf(nearby).receiveResult(choose.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("海淀区", text(nearby, R.id.tx_activity_nearby_left));
		// Waits until row 1 holds the expected product, because three rows alone could still be
		// the previous list.
		waitFor(() -> count(list) == 3 && "生活家公众号次条".equals(((ProductListBean) list.getAdapter().getItem(1)).getTitle()));
		assertEquals("科技前沿公众号头条", ((ProductListBean) list.getAdapter().getItem(2)).getTitle());
	}

	@Test
	public void adContentListAsksAgainForAFailedPageAndReloadsFromPageOne() throws Exception {
		login(1);
		for (int i = 0; i < 9; i++) { // twelve contents
			ShopState.insert("content", new JSONObject().fluentPut("amId", 10 + i).fluentPut("uId", 1).fluentPut("aId", 0).fluentPut("amTitle", "内容" + i));
		}
		// setup runs create through resume and keeps the controller, so the pause and resume below
		// reach the same activity.
		ActivityController<CateResultActivity> c = Robolectric.buildActivity(CateResultActivity.class).setup();
		ListView rows = c.get().findViewById(R.id.lv_activity_cate_result);
		waitFor(() -> count(rows) == 10);
		synchronized (ShopState.class) { // the server answers page 2 too late
			scrollToEnd(rows);
			// Sleeping past UtilsConfig.REQUEST_TIME while the lock is held makes the page-2
			// request time out.
			Thread.sleep(UtilsConfig.REQUEST_TIME + 500);
		}
		// The loading dialog closing marks the end of the failed request. The next scroll must ask
		// for page 2 again, which brings the count to 12.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		scrollToEnd(rows);
		waitFor(() -> count(rows) == 12);

		// With the flag set, onResume reloads from page 1: back to 10 rows, with the newest
		// content, 内容8, first.
		BaseApplication.contentSReload = true; // a content was added
		c.pause().resume();
		waitFor(() -> count(rows) == 10);
		assertEquals("内容8", ((SimpleCateBean) rows.getAdapter().getItem(0)).getcName());
	}

	@Test
	public void homeStoreLinksAndBannersOpenStores() {
		// Stores isFirst as false before MainActivity opens.
		app().getSharedPreferences("isFirst", 0).edit().putBoolean("isFirst", false).commit();
		MainActivity main = open(MainActivity.class, (Intent) null);
		// Four products in the home grid show that the home data has arrived.
		waitFor(() -> count(main.findViewById(R.id.gv_homepage_new)) == 4);
		main.findViewById(R.id.tx_fragment_homepage_hot_store).performClick();
		Intent hot = shadowOf(main).getNextStartedActivity();
		// Both store links open the store list, told apart only by the act extra, getHot or
		// getNew.
		assertEquals("getHot", hot.getStringExtra("act"));
		main.findViewById(R.id.tx_fragment_homepage_new_store).performClick();
		assertEquals("getNew", shadowOf(main).getNextStartedActivity().getStringExtra("act"));
		ViewPager banners = main.findViewById(R.id.vp_fragment_homepage_two);
		waitFor(() -> banners.getChildCount() > 0);
		// The first banner opens the store with sId 1.
		banners.getChildAt(0).performClick();
		Intent banner = shadowOf(main).getNextStartedActivity();
		assertEquals(StoreActivity.class.getName(), banner.getComponent().getClassName());
		assertEquals(1, banner.getIntExtra("sId", 0));

		StoreListActivity stores = open(StoreListActivity.class, hot);
		ListView rows = stores.findViewById(R.id.lv_activity_list_store);
		waitFor(() -> count(rows) == 4); // the pull header and three stores, best-selling first
		assertEquals("蓝海广告", ((StoreListBean) rows.getAdapter().getItem(1)).getStoreName());
		assertEquals("城市户外", ((StoreListBean) rows.getAdapter().getItem(3)).getStoreName());
		// Position 3, the last of the three stores, has sId 3.
		rows.performItemClick(null, 3, 0);
		assertEquals(3, shadowOf(stores).getNextStartedActivity().getIntExtra("sId", 0));
	}
}
