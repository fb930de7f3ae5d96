/*
 * Base of the app's Robolectric tests. It starts the shop server for each test class, resets its
 * state before every test, and offers helpers that drive activities, the main looper, dialogs and
 * toasts. The app's network calls run on real threads, so waitFor pumps the looper while polling.
 * The click and dialog helpers idle the looper after acting, so posted work has run before a test
 * asserts. login and user read seeded rows from ShopState, and login writes them into the same
 * preferences the app reads.
 */
package com.nornenor.toufangtong;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.alibaba.fastjson.JSONObject;
import com.nornenor.toufangtong.util.UtilsPreferences;

import shop.server.ShopServer;
import shop.server.ShopState;

/** Base of the app's tests: the shop's server replacement runs, its state fresh for each test. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// Without Conscrypt: with it installed, the JDK's TLS (the https server and client) fails to initialise,
// once for the whole JVM ("unhandled field class java.security.spec.ECFieldF2m").
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class ShopTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Runs before the tests of each subclass, ahead of any activity that calls the server.
		ShopServer.ensureStarted();
	}

	@Before
	public void resetState() {
		// Each test starts from fresh server data, so rows one test inserts or clears do not reach
		// the next.
		ShopState.reset();
	}

	protected static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds; the app's requests run on real threads. */
	protected static void waitFor(BooleanSupplier condition) {
		// The deadline is 15 s of wall-clock time, because the work being waited on runs on real
		// threads, not on looper time.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// idle runs the tasks already posted to the main looper, so results the worker threads
			// posted back are delivered between checks.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One more idle once the condition holds, so callbacks posted together with the change
		// also run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls a list to its last row and lets it settle, as a finger would. */
	protected static void scrollToEnd(AbsListView list) throws Exception {
		list.setSelection(list.getCount() - 1);
		idleFor(100);
		// setSelection moves the list without a touch and reports no idle scroll state of its own.
		// So the list's installed scroll listener is read by reflection and told the scroll went
		// idle, which fails with a NullPointerException if none is set.
		Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
		field.setAccessible(true);
		((AbsListView.OnScrollListener) field.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	protected static void idleFor(long millis) {
		// Advances the main looper's clock by millis, running every task due within that span,
		// including delayed posts.
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** The next activity the given one started, or null. */
	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static boolean shown(View view) {
		// isShown is only true when every ancestor is visible and the view is attached to a
		// window; null counts as not shown.
		return view != null && view.isShown();
	}

	/** Pulls the list down past its header and lets go, as a finger does to refresh. */
	protected static void pull(ListView lv) {
		lv.setSelection(0);
		idleFor(100);
		// All events share downTime t and step 20 ms apart, with y going 10, 200, 1000, 2500. The
		// drag therefore covers 2490 px before the ACTION_UP at t+100 at the same y.
		long t = SystemClock.uptimeMillis();
		int[] ys = { 10, 200, 1000, 2500 };
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 50, ys[i], 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 2500, 0));
	}

	/** Logs a seed user in (1: 123456, 2: 654321) with the preferences LoginActivity leaves. */
	protected static void login(int uId) {
		// Copies nine fields of the seed row into UtilsPreferences as strings. uHeading is not
		// among them, so it keeps whatever value it had.
		JSONObject u = user(uId);
		for (String key : new String[] { "uId", "uPwd", "uName", "uNickname", "uSex", "uBirthday",
				"uAddress", "sId", "uIsIDcard" }) {
			UtilsPreferences.putString(app(), key, u.getString(key));
		}
	}

	protected static JSONObject user(Object uId) {
		return ShopState.find("user", "uId", uId);
	}

	protected static JSONObject line(int odId) {
		return ShopState.find("orderDetail", "odId", odId);
	}

	protected static String pref(String key) {
		return UtilsPreferences.getString(app(), key);
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(app(), type));
	}

	/** The activity that from started last, checked to be of that class. */
	protected static Intent started(Activity from, Class<?> type) {
		Intent next = nextStarted(from);
		// A null intent turns into a null class name, so assertEquals fails with a readable
		// message instead of a NullPointerException.
		assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
		return next;
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idles after the click so that whatever the handler posted, such as a toast or a dialog,
		// has run before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the latest toast, plain or the app's own toast view (showCustomToast); null when none. */
	protected static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		View v = t.getView();
		// A toast with the app's custom view carries its text in R.id.toast_text; otherwise the
		// text the shadow recorded is returned.
		TextView custom = v == null ? null : (TextView) v.findViewById(R.id.toast_text);
		return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	protected static void waitToast(String text) {
		waitFor(() -> text.equals(toast()));
	}

	protected static AlertDialog dialog() {
		// Idles first so that a dialog shown by the last action has been created and recorded as
		// the latest.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static void clickDialog(int which) {
		dialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void clickPositive() {
		clickDialog(AlertDialog.BUTTON_POSITIVE);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Whether the two views, as laid out on the screen, share no pixel. */
	protected static boolean apart(View a, View b) {
		int[] p = new int[2], q = new int[2];
		a.getLocationOnScreen(p);
		b.getLocationOnScreen(q);
		// Each view becomes a screen rectangle built from its location and size. Rect.intersect
		// uses strict comparisons, so rectangles that only touch along an edge count as apart.
		return !new android.graphics.Rect(p[0], p[1], p[0] + a.getWidth(), p[1] + a.getHeight())
				.intersect(q[0], q[1], q[0] + b.getWidth(), q[1] + b.getHeight());
	}

	/** Whether a label's line fits in its view beside the icons drawn around it. */
	protected static boolean labelFits(TextView label) {
		// Height check: the top and bottom compound padding plus one line height must fit in the
		// view's height. Width check: the left and right compound padding plus the measured text
		// width must fit in its width. Compound padding includes the drawables, so a 100 px label
		// with 24 px left padding and 0 px right padding fits text up to 76 px wide.
		return label.getCompoundPaddingTop() + label.getLineHeight() + label.getCompoundPaddingBottom() <= label.getHeight()
				&& label.getCompoundPaddingLeft() + label.getPaint().measureText(label.getText().toString())
						+ label.getCompoundPaddingRight() <= label.getWidth();
	}
}
