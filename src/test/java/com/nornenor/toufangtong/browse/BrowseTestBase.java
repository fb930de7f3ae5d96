package com.nornenor.toufangtong.browse;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.alibaba.fastjson.JSONObject;
import com.nornenor.toufangtong.ShopTest;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.CategoryBean;
import com.nornenor.toufangtong.util.UtilsPreferences;

import shop.server.ShopState;

/** Helpers of the browse, product, store and comment tests. */
abstract class BrowseTestBase extends ShopTest {

	/** What HomeFragment leaves behind: the categories of the seed (StoreActivity needs them). */
	@org.junit.Before
	public void categories() {
		BaseApplication.categorys = new ArrayList<CategoryBean>();
		for (JSONObject c : ShopState.rows("category")) {
			BaseApplication.categorys.add(new CategoryBean(c.getIntValue("cParentid"), c.getIntValue("cId"), c.getString("cName"), null, null));
		}
	}

	/** The prefs LoginActivity saves for a seed user. */
	static void loginAs(int uId) {
		JSONObject user = ShopState.find("user", "uId", uId);
		UtilsPreferences.putString(app(), "uId", String.valueOf(uId));
		UtilsPreferences.putString(app(), "uPwd", user.getString("uPwd"));
		UtilsPreferences.putString(app(), "sId", user.getString("sId"));
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> type, String key, Object value) {
		Intent intent = new Intent(app(), type);
		if (value instanceof Integer) {
			intent.putExtra(key, (Integer) value);
		} else if (value != null) {
			intent.putExtra(key, (String) value);
		}
		return open(type, intent);
	}

	/** The text of the latest toast, plain or custom (BaseActivity.showCustomToast). */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		if (toast.getView() != null && toast.getView().findViewById(R.id.toast_text) != null) {
			return ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	static void waitToast(String text) {
		waitFor(() -> text.equals(toast()));
	}

	/** Scrolls a list to its last row and lets it settle, as a finger would. */
	static void scrollToEnd(AbsListView list) throws Exception {
		list.setSelection(list.getCount() - 1);
		idleFor(100);
		Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
		field.setAccessible(true);
		((AbsListView.OnScrollListener) field.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The view with this id in page i of a pager of fragments. */
	static <V extends View> V inPage(ViewPager pager, int i, int id) {
		Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
		return page.getView() == null ? null : (V) page.getView().findViewById(id);
	}

	static int count(AbsListView list) {
		return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	static String started(Activity activity) {
		Intent next = shadowOf(activity).peekNextStartedActivity();
		return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
	}
}
