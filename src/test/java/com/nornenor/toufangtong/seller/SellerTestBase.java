/*
 * Base for the order tests: before each test it clears the order and content reload flags and
 * showShare. Its helpers read list rows through the list's own adapter rather than the wrapper a
 * header adds.
 */
package com.nornenor.toufangtong.seller;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;


import com.alibaba.fastjson.JSONObject;
import com.nornenor.toufangtong.ShopTest;
import com.nornenor.toufangtong.base.BaseApplication;

import shop.server.ShopState;

/** Seller screens: user 1 (zhangsan, store 1) logged in as LoginActivity leaves him. */
public abstract class SellerTestBase extends ShopTest {

	@Before
	public void clearFlags() {
		BaseApplication.orderReload = false;
		BaseApplication.contentReload = false;
		BaseApplication.contentSReload = false;
		BaseApplication.showShare = false;
	}

	/** The list's own adapter (without the pull-down header). */
	protected static ListAdapter data(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// A header makes the ListView wrap the adapter and shift positions; unwrapping keeps row i
		// as data item i.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Row i as the list's adapter builds it. */
	protected static View row(ListView lv, int i) {
		// Builds a new view with no convert view, not the one on screen.
		return data(lv).getView(i, null, lv);
	}

	protected static JSONObject content(int amId) {
		return ShopState.find("content", "amId", amId);
	}
}
