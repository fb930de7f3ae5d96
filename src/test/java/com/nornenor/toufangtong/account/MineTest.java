/*
 * Helpers shared by the account tests. follow opens the activity another one started last and
 * checks its class. screenText gathers a screen's shown texts by walking its view tree from the
 * decor view.
 */
package com.nornenor.toufangtong.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.nornenor.toufangtong.ShopTest;


/** Shared steps of the account, wallet and saved-list tests. */
public abstract class MineTest extends ShopTest {

	/** Starts the activity that from started last, checking its class. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		return open(type, started(from, type));
	}

	/** Every text shown on the screen, one per line. */
	protected static String screenText(Activity a) {
		StringBuilder out = new StringBuilder();
		collect(a.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View v, StringBuilder out) {
		// isShown also drops views whose ancestors are hidden; a TextView with empty text still
		// adds a blank line.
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

}
