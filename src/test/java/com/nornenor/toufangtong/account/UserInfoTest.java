/*
 * Drives the profile editor, whose nickname, crop and location sub-screens are started for a
 * result. Each child is built from the intent it was started with and driven. Its result code and
 * intent are then handed back through the shadow. One test edits every field, including a newly
 * picked and cropped avatar, and checks the upload, the user row and the preferences. The other
 * feeds the picker a URI whose cursor is empty. It checks that this stops before cropping, closes
 * the cursor and leaves the untouched fields as they were.
 */
package com.nornenor.toufangtong.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Spinner;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.activity.LocationResultActivity;
import com.nornenor.toufangtong.activity.NameResultActivity;
import com.nornenor.toufangtong.activity.UserInfoActivity;
import com.nornenor.toufangtong.avatar.CropImageActivity;

import shop.server.ShopState;

public class UserInfoTest extends MineTest {

	/** Runs the screen that a started for a result and hands that result back to a. */
	private static void returnFrom(Activity a, Activity child) {
		// getNextStartedActivityForResult takes the pending intent off the queue, so a later
		// lookup sees the next start.
		Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static void editNickname(UserInfoActivity a, String name) {
		click(a, R.id.rl_activity_userinfo_nickname);
		// Peeking leaves the intent queued, so returnFrom can still take it after the child has
		// been opened from it.
		Intent started = shadowOf(a).peekNextStartedActivityForResult().intent;
		NameResultActivity n = open(NameResultActivity.class, started);
		type(n, R.id.et_activity_name_result_name, name);
		click(n, R.id.bt_right);
		returnFrom(a, n);
	}

	@Test
	public void editEveryFieldWithANewAvatar() throws Exception {
		login(2);
		UserInfoActivity a = open(UserInfoActivity.class);
		assertEquals("李四", text(a, R.id.tx_activity_userinfo_username));
		assertEquals("女", text(a, R.id.tx_activity_userinfo_sex));

		click(a, R.id.rl_activity_userinfo_avatar);
		// The chooser's gl_choose_img entry starts an ACTION_PICK, whose result the test supplies
		// by hand below.
		ShadowDialog.getLatestDialog().findViewById(R.id.gl_choose_img).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A real 400x300 PNG in the cache directory gives the crop screen a file path it can
		// decode.
		File photo = new File(app().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(a).peekNextStartedActivityForResult().intent;
		// The picked file URI must reach the crop screen as a plain path extra.
		assertEquals(photo.getAbsolutePath(), crop.getStringExtra("path"));
		CropImageActivity c = open(CropImageActivity.class, crop);
		click(c, R.id.gl_modify_avatar_save);
		returnFrom(a, c);

		editNickname(a, "四哥");
		click(a, R.id.rl_activity_userinfo_sex);
		// Confirming the sex dialog's positive button flips the seed's 女 to 男, which is saved as
		// uSex 0.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("男", text(a, R.id.tx_activity_userinfo_sex));
		click(a, R.id.rl_activity_userinfo_birthday);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so (1995, 2, 8) is shown as 1995-3-8, without zero
		// padding.
		date.updateDate(1995, 2, 8);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(10);
		assertEquals("1995-3-8", text(a, R.id.tx_activity_userinfo_birthday));
		click(a, R.id.rl_activity_userinfo_address);
		LocationResultActivity l = open(LocationResultActivity.class, shadowOf(a).peekNextStartedActivityForResult().intent);
		((Spinner) l.findViewById(R.id.sp_activity_location_result_province)).setSelection(0);
		idleFor(100);
		((Spinner) l.findViewById(R.id.sp_activity_location_result_city)).setSelection(1);
		idleFor(100);
		click(l, R.id.tx_activity_location_result_submit);
		returnFrom(a, l);
		assertEquals("河北 唐山", text(a, R.id.tx_activity_userinfo_address));

		click(a, R.id.bt_right);
		waitFor(a::isFinishing);
		assertEquals("修改成功", toast());
		String img = user(2).getString("uHeading");
		// The uploaded name starts with u, the user id and an underscore. The file must exist on
		// the server, and the preference holds the full URL built from the upload path.
		assertTrue(img.startsWith("u2_"));
		assertNotNull(ShopState.file("/Tft/Uploads/upload/" + img));
		assertEquals("http://www.app-server.example/Tft/Uploads/upload/" + img, pref("uHeading"));
		assertEquals("四哥", user(2).getString("uNickname"));
		assertEquals(0, user(2).getIntValue("uSex"));
		assertEquals("1995-3-8", user(2).getString("uBirthday"));
		// The address is shown with a space but stored with a slash.
		assertEquals("河北/唐山", user(2).getString("uAddress"));
		assertEquals("四哥", pref("uNickname"));
		assertEquals("0", pref("uSex"));
	}

	@Test
	public void changeOnlyTheNicknameKeepsTheRest() {
		login(1);
		UserInfoActivity a = open(UserInfoActivity.class);
		Uri gone = Uri.parse("content://gallery.example/images/9");
		boolean[] closed = { false };
		// The cursor stub imitates a deleted gallery image: moveToFirst fails and getString
		// throws. close records whether the activity released the cursor.
		shadowOf(a.getContentResolver()).setCursor(gone, new BaseCursor() {
			@Override public int getColumnIndex(String column) { return 0; }
			@Override public boolean moveToFirst() { return false; }
			@Override public String getString(int column) { throw new CursorIndexOutOfBoundsException(-1, 0); }
			@Override public void close() { closed[0] = true; }
		});
		click(a, R.id.rl_activity_userinfo_avatar);
		ShadowDialog.getLatestDialog().findViewById(R.id.gl_choose_img).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(gone));
		assertEquals("图片没找到", toast());
		assertTrue(closed[0]);
		// Null proves no crop screen was started after the missing image.
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		editNickname(a, "张老三");
		click(a, R.id.bt_right);
		waitFor(a::isFinishing);
		// A nickname-only save answers 已修改, and the seed's sex, address and avatar file name must
		// stay as they were.
		assertEquals("已修改", toast());
		assertEquals("张老三", user(1).getString("uNickname"));
		assertEquals(0, user(1).getIntValue("uSex"));
		assertEquals("北京/北京", user(1).getString("uAddress"));
		assertEquals("u1.png", user(1).getString("uHeading"));
		assertEquals("张老三", pref("uNickname"));
	}
}
