package com.nornenor.toufangtong;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
		ShopServer.ensureStarted();
	}

	@Before
	public void resetState() {
		ShopState.reset();
	}

	protected static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds; the app's requests run on real threads. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long millis) {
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
		return view != null && view.isShown();
	}

	/** Pulls the list down past its header and lets go, as a finger does to refresh. */
	protected static void pull(ListView lv) {
		lv.setSelection(0);
		idleFor(100);
		long t = SystemClock.uptimeMillis();
		int[] ys = { 10, 200, 1000, 2500 };
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 50, ys[i], 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 2500, 0));
	}
}
