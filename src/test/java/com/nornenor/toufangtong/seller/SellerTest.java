package com.nornenor.toufangtong.seller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.alibaba.fastjson.JSONObject;
import com.nornenor.toufangtong.ShopTest;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.CategoryBean;

import shop.server.ShopState;

/** Base of the seller's store tests: login prefs, toasts, the gallery and the app's static flags. */
public abstract class SellerTest extends ShopTest {

	/** Files the fake gallery (content://media/...) serves, by id. */
	static final Map<String, File> GALLERY = new HashMap<String, File>();

	@Before
	public void resetApp() {
		BaseApplication.isChange = false;
		BaseApplication.isPost = false;
		BaseApplication.qqSetReload = false;
		// The home page fills the categories before the Mine tab can be reached.
		BaseApplication.categorys = new ArrayList<CategoryBean>();
		// Each category row becomes a CategoryBean of parent id, id and name, with the last two
		// fields null.
		for (JSONObject c : ShopState.rows("category")) {
			BaseApplication.categorys.add(new CategoryBean(c.getIntValue("cParentid"), c.getIntValue("cId"),
					c.getString("cName"), null, null));
		}
		// GALLERY is static, so clearing it per test restarts ids at 1 and keeps an earlier test's
		// file from answering a query.
		GALLERY.clear();
		Robolectric.setupContentProvider(FakeGallery.class, "media");
	}

	/**
	 * Clicks by position only: no row view is passed and the id equals the position.
	 */
	static void clickItem(AdapterView<?> list, int position) {
		list.performItemClick(null, position, position);
	}

	/** Text of a toast: the app's own toast view (showCustomToast) or a plain one. */
	static String text(Toast t) {
		View v = t.getView();
		if (v != null && v.findViewById(R.id.toast_text) != null) {
			return ((TextView) v.findViewById(R.id.toast_text)).getText().toString();
		}
		// A plain Toast has no such view, so the text is read from ShadowToast's private "text"
		// field; a reflection failure becomes an unchecked exception.
		try {
			java.lang.reflect.Field text = org.robolectric.shadows.ShadowToast.class.getDeclaredField("text");
			text.setAccessible(true);
			return (String) text.get(shadowOf(t));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static List<String> toasts() {
		List<String> texts = new ArrayList<String>();
		// Every toast shown so far, in order, not only the latest, which is what waitShown
		// searches.
		for (Toast t : shadowOf((android.app.Application) app()).getShownToasts()) {
			texts.add(text(t));
		}
		return texts;
	}

	/** Waits until a toast with this text has been shown (not only the latest). */
	static void waitShown(String text) {
		waitFor(() -> toasts().contains(text));
	}

	/** A small picture file, as a camera or the gallery leaves one. */
	static File picture(File file, int color) throws Exception {
		file.getParentFile().mkdirs();
		// A 40 × 30 bitmap of one colour, written as PNG at quality 100.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	static File picture(String name) throws Exception {
		return picture(new File(app().getCacheDir(), name), Color.BLUE);
	}

	/** The gallery's answer to ACTION_PICK: a content:// picture that the given activity can read. */
	static Intent galleryPick(Activity a, File file) {
		// Ids run 1, 2, ... in pick order, since each takes the map's size + 1.
		String id = String.valueOf(GALLERY.size() + 1);
		GALLERY.put(id, file);
		Uri uri = Uri.parse("content://media/external/images/media/" + id);
		// The supplier opens the file anew on each read, so the activity can read the stream more
		// than once.
		shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> {
			try {
				return new FileInputStream(file);
			} catch (FileNotFoundException e) {
				throw new IllegalStateException(e);
			}
		});
		return new Intent().setData(uri);
	}

	/** The media provider of a phone: _id, _data (the file's path), _display_name, _size. */
	public static class FakeGallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The id is the URI's last segment, as galleryPick built it.
			File f = GALLERY.get(uri.getLastPathSegment());
			String[] columns = { "_id", "_data", "_display_name", "_size" };
			// With no projection all four columns come back; otherwise only the requested ones, in
			// their order, each filled from the row map, and an unknown column gets null.
			MatrixCursor c = new MatrixCursor(projection == null ? columns : projection);
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("_id", uri.getLastPathSegment());
			row.put("_data", f.getAbsolutePath());
			row.put("_display_name", f.getName());
			row.put("_size", f.length());
			Object[] values = new Object[c.getColumnCount()];
			for (int i = 0; i < values.length; i++) {
				values[i] = row.get(c.getColumnName(i));
			}
			c.addRow(values);
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
