package com.nornenor.toufangtong.orders;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.alibaba.fastjson.JSONObject;
import com.nornenor.toufangtong.ShopTest;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.fragment.home.CartListFragment;
import com.nornenor.toufangtong.util.UtilsPreferences;

import shop.server.ShopState;

/** Cart and buyer-order tests: login as LoginActivity saves it, toasts, dialogs, list rows, server rows. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class OrdersTestBase extends ShopTest {

	@Before
	public void resetFlags() {
		BaseApplication.cartReload = false;
		BaseApplication.orderReload = false;
		CartListFragment.all = false;
	}

	/** Logs a seed user in (1: 123456, 2: 654321) through the prefs LoginActivity writes. */
	protected static void login(int uId) {
		JSONObject user = ShopState.find("user", "uId", uId);
		UtilsPreferences.putString(app(), "uId", String.valueOf(uId));
		UtilsPreferences.putString(app(), "uPwd", user.getString("uPwd"));
		UtilsPreferences.putString(app(), "sId", user.getString("sId"));
	}

	/** The text of the latest toast, plain or custom (showCustomToast), or null. */
	protected static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		if (t.getView() != null && t.getView().findViewById(R.id.toast_text) != null) {
			return ((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitToast(String text) {
		waitFor(() -> text.equals(toast()));
	}

	protected static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static void clickPositive() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The row view of adapter position i, laid out by the list's adapter. */
	protected static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static JSONObject line(int odId) {
		return ShopState.find("orderDetail", "odId", odId);
	}

	protected static JSONObject user(int uId) {
		return ShopState.find("user", "uId", uId);
	}
}
