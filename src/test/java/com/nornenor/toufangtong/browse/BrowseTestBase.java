/*
 * Gives the browse tests helpers over ShopTest. Before each test it rebuilds
 * BaseApplication.categorys from the seed's category rows. It also offers an open with a single
 * extra, a view lookup inside a fragment page, a row count and the class of the next started
 * activity. The lookups return null or -1 instead of failing while a page or adapter is not ready,
 * so they can sit inside wait conditions.
 */
package com.nornenor.toufangtong.browse;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;


import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;


import com.alibaba.fastjson.JSONObject;
import com.nornenor.toufangtong.ShopTest;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.CategoryBean;

import shop.server.ShopState;

/** Helpers of the browse, product, store and comment tests. */
abstract class BrowseTestBase extends ShopTest {

	/** What HomeFragment leaves behind: the categories of the seed (StoreActivity needs them). */
	@org.junit.Before
	public void categories() {
		// A fresh list each time, so categories from an earlier test never add up.
		BaseApplication.categorys = new ArrayList<CategoryBean>();
		for (JSONObject c : ShopState.rows("category")) {
			BaseApplication.categorys.add(new CategoryBean(c.getIntValue("cParentid"), c.getIntValue("cId"), c.getString("cName"), null, null));
		}
	}

	static <T extends Activity> T open(Class<T> type, String key, Object value) {
		Intent intent = new Intent(app(), type);
		// An Integer goes in as an int extra and any other non-null value is cast to String. A
		// null value adds no extra.
		if (value instanceof Integer) {
			intent.putExtra(key, (Integer) value);
		} else if (value != null) {
			intent.putExtra(key, (String) value);
		}
		return open(type, intent);
	}

	/** The view with this id in page i of a pager of fragments. */
	static <V extends View> V inPage(ViewPager pager, int i, int id) {
		Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
		// A page has no view until its fragment has created one, and then null is returned instead
		// of failing.
		return page.getView() == null ? null : (V) page.getView().findViewById(id);
	}

	static int count(AbsListView list) {
		// Returns -1 while the list or its adapter is missing, so a wait for a given count never
		// matches early.
		return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	static String started(Activity activity) {
		Intent next = shadowOf(activity).peekNextStartedActivity();
		// Peeks, so the intent stays queued. Returns null when nothing was started or the intent
		// has no component.
		return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
	}
}
