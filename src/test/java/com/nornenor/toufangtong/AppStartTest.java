/*
 * Robolectric tests of the launch path. WelcomeActivity waits on the main looper and then routes
 * to GuideActivity on a first run, or to MainActivity once the isFirst preference is false.
 * startsLikeAPhone also waits for the home grid's data from the test server. It then prints every
 * visible text to stdout and saves a PNG of the screen through collectTexts and screenshot.
 */
package com.nornenor.toufangtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.activity.GuideActivity;
import com.nornenor.toufangtong.activity.MainActivity;
import com.nornenor.toufangtong.activity.WelcomeActivity;

/** The app's start as a phone runs it; the README's start command runs startsLikeAPhone. */
public class AppStartTest extends ShopTest {

	@Test
	public void firstRunShowsTheGuideThenTheMainScreen() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Advances main-looper time by 1500 ms so the welcome screen's delayed start of the next
		// activity runs.
		idleFor(1500);
		Intent guide = nextStarted(welcome);
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		// The first run writes isFirst as false, which is the state startsLikeAPhone sets up by
		// hand to skip the guide.
		assertFalse(app().getSharedPreferences("isFirst", 0).getBoolean("isFirst", true));

		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		activity.findViewById(R.id.startBtn).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}

	@Test
	public void startsLikeAPhone() throws Exception {
		// Presetting isFirst to false skips the guide; commit writes it synchronously, before
		// WelcomeActivity reads it.
		app().getSharedPreferences("isFirst", 0).edit().putBoolean("isFirst", false).commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		idleFor(1500);
		Intent main = nextStarted(welcome);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

		final MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		final GridView newGoods = (GridView) activity.findViewById(R.id.gv_homepage_new);
		// The grid is filled from the server on another thread, so the looper is pumped until the
		// adapter holds its 4 items. The extra 500 ms lets further posted work run before the
		// screen is read.
		waitFor(() -> newGoods.getAdapter() != null && newGoods.getAdapter().getCount() == 4);
		idleFor(500);

		StringBuilder texts = new StringBuilder();
		collectTexts(activity.getWindow().getDecorView(), texts);
		System.out.println("== " + activity.getClass().getSimpleName() + " ==\n" + texts);
		File png = screenshot(activity, "start-home.png");
		System.out.println("screen saved to " + png.getAbsolutePath());
		assertTrue(texts.indexOf("新品上架") >= 0);
	}

	/**
	 * Walks the tree depth first and appends each non-empty TextView text on its own line; buttons
	 * count, being TextViews. A view that is not VISIBLE is skipped together with its whole
	 * subtree.
	 */
	static void collectTexts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				out.append(text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), out);
			}
		}
	}

	static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so the activity must already be set up
		// and measured; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory the tests run in.
		File file = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
