package com.nornenor.toufangtong.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.activity.CategoryActivity;
import com.nornenor.toufangtong.activity.DetailsProductActivity;
import com.nornenor.toufangtong.activity.NearbyHomeActivityOther;
import com.nornenor.toufangtong.activity.ProductListActivity;
import com.nornenor.toufangtong.activity.SearchActivity;
import com.nornenor.toufangtong.activity.StoreActivity;
import com.nornenor.toufangtong.bean.ProductListBean;
import com.nornenor.toufangtong.view.CommonHeader;

/** Issue 3: categories, product lists, search, nearby (chosen city). */
public class BrowseTest extends BrowseTestBase {

	static String title(GridView grid, int i) {
		return ((ProductListBean) grid.getAdapter().getItem(i)).getTitle();
	}

	@Test
	public void categoryRowListsItsProductsAndOpensOne() {
		CategoryActivity categories = open(CategoryActivity.class, (Intent) null);
		ListView rows = categories.findViewById(R.id.gv_activity_category);
		assertEquals("生活类公众号", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tx_item_category_name)).getText().toString());
		rows.performItemClick(null, 5, 0); // reversed: the last row is the first category, 微信公众号
		ProductListActivity list = open(ProductListActivity.class, shadowOf(categories).getNextStartedActivity());
		ViewPager pager = list.findViewById(R.id.vp_activity_product_list);
		waitFor(() -> count(inPage(pager, 0, R.id.gv_fragment_product_list)) == 2);
		GridView grid = inPage(pager, 0, R.id.gv_fragment_product_list);
		assertEquals("生活家公众号次条", title(grid, 0)); // newest first, sub-categories included
		assertEquals("科技前沿公众号头条", title(grid, 1));
		grid.performItemClick(null, 1, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(DetailsProductActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("gId", 0));
	}

	@Test
	public void allProductsPageOnScrollToTheEndAndHotSortsBySales() throws Exception {
		ProductListActivity list = open(ProductListActivity.class, "type", "new");
		ViewPager pager = list.findViewById(R.id.vp_activity_product_list);
		waitFor(() -> count(inPage(pager, 0, R.id.gv_fragment_product_list)) == 10);
		GridView grid = inPage(pager, 0, R.id.gv_fragment_product_list);
		scrollToEnd(grid);
		waitFor(() -> count(grid) == 15);
		assertEquals("游戏论坛置顶帖", title(grid, 7));
		assertEquals("科技资讯网站文字链", title(grid, 14));
		scrollToEnd(grid);
		waitToast("没有更多了");
		assertEquals(15, count(grid));

		ProductListActivity hot = open(ProductListActivity.class, "type", "hot");
		ViewPager hotPager = hot.findViewById(R.id.vp_activity_product_list);
		assertEquals(1, hotPager.getCurrentItem());
		waitFor(() -> count(inPage(hotPager, 1, R.id.gv_fragment_product_list)) == 10);
		assertEquals("生活家公众号次条", title(inPage(hotPager, 1, R.id.gv_fragment_product_list), 0));
		assertEquals("广告位", ((TextView) hot.findViewById(R.id.bt_left)).getText().toString());
	}

	@Test
	public void productSearchShowsMatchesOfEachNewSearchAndPagesFromTheSearch() throws Exception {
		SearchActivity search = open(SearchActivity.class, (Intent) null);
		TextView keyword = search.findViewById(R.id.et_activity_search);
		search.findViewById(R.id.tx_activity_search_search).performClick();
		assertEquals("请输入关键字", toast());

		keyword.setText(" 公众号 ");
		search.findViewById(R.id.tx_activity_search_search).performClick();
		ViewPager pager = search.findViewById(R.id.vp_include_product_list);
		waitFor(() -> count(inPage(pager, 0, R.id.gv_fragment_product_list)) == 2);

		keyword.setText("广告");
		search.findViewById(R.id.tx_activity_search_search).performClick();
		waitFor(() -> count(inPage(pager, 0, R.id.gv_fragment_product_list)) == 10);
		GridView grid = inPage(pager, 0, R.id.gv_fragment_product_list);
		scrollToEnd(grid);
		waitFor(() -> count(grid) == 12);
		for (int i = 0; i < 12; i++) {
			ProductListBean p = (ProductListBean) grid.getAdapter().getItem(i);
			assertTrue(p.getTitle() + p.getDesc(), (p.getTitle() + p.getDesc()).contains("广告"));
		}
		waitFor(() -> count(inPage(pager, 1, R.id.gv_fragment_product_list)) == 10);

		keyword.setText("没有这种广告位");
		search.findViewById(R.id.tx_activity_search_search).performClick();
		waitFor(() -> inPage(pager, 0, R.id.tx_fragment_product_list_none) != null
				&& shown(inPage(pager, 0, R.id.tx_fragment_product_list_none)));
		assertFalse(shown(inPage(pager, 0, R.id.gv_fragment_product_list)));
	}

	@Test
	public void storeSearchListsMatchingStoresAndOpensOne() {
		SearchActivity search = open(SearchActivity.class, (Intent) null);
		search.findViewById(R.id.tx_activity_search_type).performClick();
		shadowOf((android.app.Application) app()).getLatestPopupWindow().getContentView().findViewById(R.id.tx_popup_search_type_stores).performClick();
		assertEquals("店铺", text(search, R.id.tx_activity_search_type));
		TextView keyword = search.findViewById(R.id.et_activity_search);
		keyword.setText("户外");
		search.findViewById(R.id.tx_activity_search_search).performClick();
		ListView stores = search.findViewById(R.id.lv_activity_search);
		waitFor(() -> count(stores) == 2); // the pull header and one store
		stores.performItemClick(null, 1, 0);
		Intent store = shadowOf(search).getNextStartedActivity();
		assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
		assertEquals(3, store.getIntExtra("sId", 0));

		keyword.setText("没有这个店");
		search.findViewById(R.id.tx_activity_search_search).performClick();
		waitFor(() -> shown(search.findViewById(R.id.tx_activity_search_none)));
		assertFalse(shown(stores));
	}

	@Test
	public void nearbyListsTheGoodsOfTheChosenProvinceAndCity() {
		// before the spinners have chosen anything (they choose their first rows once laid out)
		NearbyHomeActivityOther unchosen = Robolectric.buildActivity(NearbyHomeActivityOther.class).create().start().resume().get();
		unchosen.findViewById(R.id.ch_activity_home_nearby_other).findViewById(R.id.bt_right).performClick();
		assertEquals("请选择城市", toast());

		NearbyHomeActivityOther nearby = open(NearbyHomeActivityOther.class, (Intent) null);
		CommonHeader header = nearby.findViewById(R.id.ch_activity_home_nearby_other);
		Spinner province = nearby.findViewById(R.id.sp_activity_home_nearby_other_province);
		Spinner city = nearby.findViewById(R.id.sp_activity_home_nearby_other_city);
		province.setSelection(18); // 广东
		idleFor(100);
		assertEquals("广东", province.getSelectedItem());
		city.setSelection(0);
		idleFor(100);
		assertEquals("广州", city.getSelectedItem());
		header.findViewById(R.id.bt_right).performClick();
		ViewPager pager = nearby.findViewById(R.id.vp_include_product_list);
		waitFor(() -> count(inPage(pager, 0, R.id.gv_fragment_product_list)) == 2);
		assertEquals("公交车身广告", title(inPage(pager, 0, R.id.gv_fragment_product_list), 0));
		waitFor(() -> count(inPage(pager, 1, R.id.gv_fragment_product_list)) == 2);
		assertEquals("地铁站灯箱广告", title(inPage(pager, 1, R.id.gv_fragment_product_list), 0));
	}
}
