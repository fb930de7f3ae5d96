/*
 * Shared base for the order tests: it clears the static reload and select-all flags before each
 * test, and it builds list row views for assertions.
 */
package com.nornenor.toufangtong.orders;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.robolectric.annotation.ConscryptMode;

import android.view.View;
import android.widget.ListView;


import com.nornenor.toufangtong.ShopTest;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.fragment.home.CartListFragment;


/** Cart and buyer-order tests: login as LoginActivity saves it, toasts, dialogs, list rows, server rows. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class OrdersTestBase extends ShopTest {

	/**
	 * These fields are static, so values left by an earlier test would otherwise cause reloads or
	 * a preselected cart.
	 */
	@Before
	public void resetFlags() {
		BaseApplication.cartReload = false;
		BaseApplication.orderReload = false;
		CartListFragment.all = false;
	}

	/** The row view of adapter position i, laid out by the list's adapter. */
	protected static View row(ListView lv, int i) {
		// A null convertView makes the adapter build a new row, so it shows current data even
		// before the ListView lays out children.
		return lv.getAdapter().getView(i, null, lv);
	}

}
