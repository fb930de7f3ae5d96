package com.nornenor.toufangtong.seller;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.alibaba.fastjson.JSONObject;
import com.nornenor.toufangtong.ShopTest;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.util.UtilsPreferences;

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

	protected static void login() {
		UtilsPreferences.putString(app(), "uId", "1");
		UtilsPreferences.putString(app(), "uPwd", "e10adc3949ba59abbe56e057f20f883e");
		UtilsPreferences.putString(app(), "uName", "张三");
		UtilsPreferences.putString(app(), "sId", "1");
	}

	/** The text of the latest toast, plain or BaseActivity's custom one. */
	protected static String toast() {
		Toast t = ShadowToast.getLatestToast();
		View v = t == null ? null : t.getView();
		TextView tv = v == null ? null : (TextView) v.findViewById(R.id.toast_text);
		return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	protected static void waitToast(String text) {
		waitFor(() -> text.equals(toast()));
	}

	/** The list's own adapter (without the pull-down header). */
	protected static ListAdapter data(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Row i as the list's adapter builds it. */
	protected static View row(ListView lv, int i) {
		return data(lv).getView(i, null, lv);
	}

	protected static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	protected static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static void clickPositive() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	protected static JSONObject line(int odId) {
		return ShopState.find("orderDetail", "odId", odId);
	}

	protected static JSONObject content(int amId) {
		return ShopState.find("content", "amId", amId);
	}
}
