package com.nornenor.toufangtong.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.alibaba.fastjson.JSONObject;
import com.nornenor.toufangtong.ShopTest;
import com.nornenor.toufangtong.util.UtilsPreferences;

import shop.server.ShopState;

/** Shared steps of the account, wallet and saved-list tests. */
public abstract class MineTest extends ShopTest {

	/** Logs in as a seed user the way LoginActivity leaves the preferences. */
	protected static void loginAs(int uId) {
		JSONObject u = user(uId);
		for (String key : new String[] { "uId", "uPwd", "uName", "uNickname", "uBirthday", "uAddress" }) {
			UtilsPreferences.putString(app(), key, u.getString(key));
		}
		UtilsPreferences.putString(app(), "uSex", u.getString("uSex"));
		UtilsPreferences.putString(app(), "sId", u.getString("sId"));
	}

	protected static JSONObject user(Object uId) {
		return ShopState.find("user", "uId", uId);
	}

	protected static String pref(String key) {
		return UtilsPreferences.getString(app(), key);
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(app(), type));
	}

	/** Starts the activity that from started last, checking its class. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = nextStarted(from);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The text of the last toast, plain or the app's own toast view; null when none. */
	protected static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		View v = t.getView();
		TextView custom = v == null ? null : (TextView) v.findViewById(R.id.toast_text);
		return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast with this text. */
	protected static void waitToast(String text) {
		waitFor(() -> text.equals(toast()));
	}

	/** Every text shown on the screen, one per line. */
	protected static String screenText(Activity a) {
		StringBuilder out = new StringBuilder();
		collect(a.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View v, StringBuilder out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	protected static void clickDialog(int which) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(which).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
