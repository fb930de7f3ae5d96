/*
 * Drives the store and comment screens through Robolectric against the rows held in ShopState.
 * Each test opens an activity with an id extra, waits on its views, then checks adapter items,
 * toasts and the intents it starts. To follow one screen to the next, a test opens the intent the
 * previous activity started as a new activity. The helpers store, tab and title open a store page,
 * pick one of its goods tabs and read a product title. After a save click, the matching ShopState
 * row is looked up to confirm the change really landed.
 */
package com.nornenor.toufangtong.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.activity.CommentActivity;
import com.nornenor.toufangtong.activity.CommentSingleActivity;
import com.nornenor.toufangtong.activity.DetailsProductActivity;
import com.nornenor.toufangtong.activity.LoginActivity;
import com.nornenor.toufangtong.activity.StoreActivity;
import com.nornenor.toufangtong.activity.StoreDetailBriefActivity;
import com.nornenor.toufangtong.activity.StoreDetailCategoryActivity;
import com.nornenor.toufangtong.activity.StoreDetailSearchActivity;
import com.nornenor.toufangtong.bean.CategorySelfBean;
import com.nornenor.toufangtong.bean.CommentItemBean;
import com.nornenor.toufangtong.bean.ProductListBean;
import com.nornenor.toufangtong.fragment.store.StoreHomeFragment;
import com.nornenor.toufangtong.fragment.store.StoreHotFragment;
import com.nornenor.toufangtong.fragment.store.StoreNewFragment;
import com.nornenor.toufangtong.fragment.store.StoreRecommendFragment;

import shop.server.ShopState;

/** Issue 4: comments and the store page. */
public class StorePageTest extends BrowseTestBase {

	/**
	 * Returns only once the store name view holds non-empty text, so callers may assume the header
	 * data has loaded; a store that never loads would keep this waiting.
	 */
	static StoreActivity store(int sId) {
		StoreActivity store = open(StoreActivity.class, "sId", sId);
		waitFor(() -> text(store, R.id.tx_activity_store_detail_name).length() > 0);
		return store;
	}

	/** The goods grid of one tab of the store (clicking the tab first unless it is 0), once it holds size goods. */
	static GridView tab(StoreActivity store, int tab, Class<? extends Fragment> type, int size) {
		// Tab 0 means the home tab, which shows without a click; any other value is the id of the
		// tab view to click.
		if (tab != 0) {
			store.findViewById(tab).performClick();
		}
		// A one-element array lets the lambda hand the found grid back, since a captured local
		// must be effectively final.
		GridView[] grid = new GridView[1];
		waitFor(() -> {
			// getFragments can be null before any fragment is added; substituting an empty list
			// makes that poll find nothing and try again.
			for (Fragment f : store.getSupportFragmentManager().getFragments() == null ? new ArrayList<Fragment>()
					: store.getSupportFragmentManager().getFragments()) {
				// Only a fragment of the requested type with a view counts; the grid is then
				// looked up by the same id in every tab, and a later match overwrites an earlier
				// one.
				if (type.isInstance(f) && f.getView() != null) {
					grid[0] = (GridView) f.getView().findViewById(R.id.gv_fragment_store_home);
				}
			}
			// The grid is looked up again on every poll, so a tab whose view appears late is still
			// found.
			return count(grid[0]) == size;
		});
		return grid[0];
	}

	/**
	 * The adapter item is cast straight to ProductListBean, so position 0 is the first product
	 * with no header row in between.
	 */
	static String title(GridView grid, int i) {
		return ((ProductListBean) grid.getAdapter().getItem(i)).getTitle();
	}

	@Test
	public void allCommentsOfAProductPageToTheEnd() throws Exception {
		DetailsProductActivity page = open(DetailsProductActivity.class, "gId", 2);
		waitFor(() -> shown(page.findViewById(R.id.sv_activity_detail_all)));
		page.findViewById(R.id.tx_activity_detail_morecomment).performClick();
		CommentSingleActivity comments = open(CommentSingleActivity.class, shadowOf(page).getNextStartedActivity());
		ListView list = comments.findViewById(R.id.lv_activity_comment_single);
		waitFor(() -> count(list) == 11); // the pull header and 10 comments, newest first
		// Position 0 is the pull header, so item 1 is the first and newest comment.
		assertEquals("和描述不太相符", ((CommentItemBean) list.getAdapter().getItem(1)).getContent());
		// Scrolling to the end asks for the next page: 14 rows means the header plus 13 comments.
		scrollToEnd(list);
		waitFor(() -> count(list) == 14);
		assertEquals("效果很好，阅读量超出预期", ((CommentItemBean) list.getAdapter().getItem(13)).getContent());
		// A second scroll to the end has no page left to load and raises the no-more toast
		// instead.
		scrollToEnd(list);
		waitToast("没有更多了");
	}

	@Test
	public void commentOverviewCountsEachKindAndEachTabListsItsKind() {
		Intent intent = new Intent(app(), CommentActivity.class).putExtra("gId", 2);
		CommentActivity overview = open(CommentActivity.class, intent);
		// All 13 splits as 8 good, 3 middle and 2 bad.
		waitFor(() -> "13".equals(text(overview, R.id.tx_activity_comment_tab_all_count)));
		assertEquals("8", text(overview, R.id.tx_activity_comment_tab_good_count));
		assertEquals("3", text(overview, R.id.tx_activity_comment_tab_middle_count));
		assertEquals("2", text(overview, R.id.tx_activity_comment_tab_bad_count));
		ViewPager pager = overview.findViewById(R.id.vp_activity_comment_vp);
		// Page 0 lists all 13 comments plus a header row, giving 14.
		waitFor(() -> count(inPage(pager, 0, R.id.lv_fragment_comment)) == 14);
		overview.findViewById(R.id.ll_activity_comment_tab_bad).performClick();
		// Clicking the bad tab shows its indicator at once, while its list loads later.
		assertTrue(shown(overview.findViewById(R.id.v_activity_comment_bad)));
		// Page 3 holds the 2 bad comments plus a header, so item 2 is the second bad comment.
		waitFor(() -> count(inPage(pager, 3, R.id.lv_fragment_comment)) == 3);
		ListView bad = inPage(pager, 3, R.id.lv_fragment_comment);
		assertEquals("回复慢，效果不理想", ((CommentItemBean) bad.getAdapter().getItem(2)).getContent());
		// The middle page (index 2) also fills, 3 comments plus a header, without its tab being
		// clicked.
		waitFor(() -> count(inPage(pager, 2, R.id.lv_fragment_comment)) == 4);
	}

	@Test
	public void storeHomeAndItsTabsListTheStoresGoods() {
		StoreActivity store = store(2);
		assertEquals("蓝海广告", text(store, R.id.tx_activity_store_detail_name));
		// The rating is a float, so it is compared within 0.01.
		assertEquals(4f, ((RatingBar) store.findViewById(R.id.rb_activity_store_detail_rating)).getRating(), 0.01);
		GridView home = tab(store, 0, StoreHomeFragment.class, 10);
		assertEquals("财经微博转发推广", title(home, 0));
		// The first "more" click adds the one remaining good, taking the grid from 10 to 11.
		store.findViewById(R.id.tx_fragment_store_home_more).performClick();
		waitFor(() -> count(home) == 11);
		store.findViewById(R.id.tx_fragment_store_home_more).performClick();
		// The no-more toast is read right after the click, with no wait.
		assertEquals("没有更多了", toast());
		assertEquals(3, count(tab(store, R.id.ll_activity_store_detail_recommend, StoreRecommendFragment.class, 3)));
		// Hot and new list the same goods in different orders, so position 1 tells the two tabs
		// apart.
		assertEquals("财经微博转发推广", title(tab(store, R.id.ll_activity_store_detail_hot, StoreHotFragment.class, 10), 1));
		assertEquals("门户网站首页横幅", title(tab(store, R.id.ll_activity_store_detail_new, StoreNewFragment.class, 10), 1));

		store.findViewById(R.id.tx_activity_store_detail_contact).performClick();
		// The contact view starts an intent whose data string is a chat URI built for the store.
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10002&version=1", shadowOf(store).getNextStartedActivity().getDataString());
		StoreActivity empty = store(3);
		// Store 3 has no recommended goods, so the wait is for a count of 0, followed by the
		// empty-state text in the grid's parent.
		GridView none = tab(empty, R.id.ll_activity_store_detail_recommend, StoreRecommendFragment.class, 0);
		waitFor(() -> shown(((View) none.getParent()).findViewById(R.id.tx_fragment_store_home_none)));
	}

	@Test
	public void favouriteAStoreOnItsPageAndOnItsProfile() {
		StoreActivity loggedOut = store(2);
		// Without a login, saving sends the user to LoginActivity and finishes the store page.
		loggedOut.findViewById(R.id.tx_activity_store_detail_save).performClick();
		assertEquals(LoginActivity.class.getName(), started(loggedOut));
		assertTrue(loggedOut.isFinishing());

		login(2);
		StoreActivity store = store(2);
		store(3); // another store's page over it; back on this one, its tabs and saving are its own
		// Waiting for this page's recommend tab proves it loaded its own store 2 data after the
		// other page opened.
		tab(store, R.id.ll_activity_store_detail_recommend, StoreRecommendFragment.class, 3);
		store.findViewById(R.id.tx_activity_store_detail_save).performClick();
		waitToast("收藏成功");
		// ShopState keeps the saved store's sId as the string "2".
		assertNotNull(ShopState.find("saveStore", "sId", "2"));
		assertEquals("取消收藏", text(store, R.id.tx_activity_store_detail_save));
		store.findViewById(R.id.ll_activity_store_detail_head).performClick();
		StoreDetailBriefActivity brief = open(StoreDetailBriefActivity.class, shadowOf(store).getNextStartedActivity());
		assertEquals("蓝海广告", text(brief, R.id.tx_activity_store_brief_name));
		// The brief page shows the attitude score as text, "4.0".
		assertEquals("4.0", text(brief, R.id.tx_activity_store_brief_attitude));
		assertEquals("取消收藏", text(brief, R.id.tx_activity_store_brief_save));
		// Unsaving from the brief page removes the same ShopState row that was added from the
		// store page.
		brief.findViewById(R.id.tx_activity_store_brief_save).performClick();
		waitToast("取消收藏成功");
		assertNull(ShopState.find("saveStore", "sId", "2"));

		login(1); // his own store
		assertFalse(shown(store(1).findViewById(R.id.tx_activity_store_detail_save)));
	}

	@Test
	public void storeCategoriesShowEachWithItsSubCategories() {
		StoreActivity store = store(3);
		store.findViewById(R.id.tx_activity_store_detail_category).performClick();
		StoreDetailCategoryActivity categories = open(StoreDetailCategoryActivity.class, shadowOf(store).getNextStartedActivity());
		ListView rows = categories.findViewById(R.id.lv_activity_store_detail_category);
		// Store 3 has two top-level categories, each a CategorySelfBean carrying its children.
		assertEquals(2, count(rows));
		CategorySelfBean metro = (CategorySelfBean) rows.getAdapter().getItem(0);
		assertEquals("地铁广告", metro.getcName());
		assertEquals("站台灯箱", metro.getChildren().get(0).getcName());
		// The row view is built straight from the adapter to reach the nested grid, which holds
		// one sub-category.
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("公交广告", ((TextView) row.findViewById(R.id.tx_item_store_detail_all)).getText().toString());
		assertEquals(1, count((GridView) row.findViewById(R.id.gv_item_store_detail)));

		StoreActivity gone = open(StoreActivity.class, "sId", 99); // a store no longer there: nothing loads
		// The name never loads for a missing store, so the fragment manager holding fragments is
		// the only sign that the page is set up.
		waitFor(() -> gone.getSupportFragmentManager().getFragments() != null);
		gone.findViewById(R.id.tx_activity_store_detail_category).performClick();
		// With no categories loaded, the click only shows a toast and opens no page.
		assertEquals("没有店内分类", toast());
		gone.findViewById(R.id.tx_activity_store_detail_brief).performClick();
		StoreDetailBriefActivity brief = open(StoreDetailBriefActivity.class, shadowOf(gone).getNextStartedActivity());
		brief.findViewById(R.id.tx_activity_store_brief_save).performClick(); // nothing to save, no crash
	}

	@Test
	public void searchInsideTheStoreListsItsMatchingGoods() throws Exception {
		StoreActivity store = store(2);
		// The search button is bt_right inside the ch_activity_store_detail header.
		store.findViewById(R.id.ch_activity_store_detail).findViewById(R.id.bt_right).performClick();
		StoreDetailSearchActivity search = open(StoreDetailSearchActivity.class, shadowOf(store).getNextStartedActivity());
		((TextView) search.findViewById(R.id.et_activity_store_detail_search)).setText("论坛");
		search.findViewById(R.id.tx_activity_store_detail_search).performClick();
		ListView list = search.findViewById(R.id.lv_activity_store_detail_search);
		// There is no header row here: item 0 is the first of the 3 matches.
		waitFor(() -> count(list) == 3);
		assertEquals("母婴论坛侧栏广告", ((ProductListBean) list.getAdapter().getItem(0)).getTitle());
		scrollToEnd(list); // all three are there: nothing more is asked for
		assertEquals(3, count(list));
		((TextView) search.findViewById(R.id.et_activity_store_detail_search)).setText("微博");
		search.findViewById(R.id.tx_activity_store_detail_search).performClick();
		// Both conditions are needed, because the count is already 3 from the first search; the
		// title shows the second search's results have arrived.
		waitFor(() -> count(list) == 3 && ((ProductListBean) list.getAdapter().getItem(0)).getTitle().contains("微博"));
		list.performItemClick(null, 0, 0);
		// Tapping the first row opens its product, gId 3.
		assertEquals(3, shadowOf(search).getNextStartedActivity().getIntExtra("gId", 0));
	}
}
