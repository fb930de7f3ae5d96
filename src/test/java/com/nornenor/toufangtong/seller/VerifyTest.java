/*
 * Drives the seller's real-name verification screens under Robolectric against the in-process shop
 * server (ShopState). The name step checks each field and the ID number, and only then opens the
 * photo step. The phone and e-mail steps each send a code and check it before opening the photo
 * step. The photo step takes one picture from the camera and one from the gallery, uploads both,
 * and records the result on the server's user row and in the preferences. The helpers here tap an
 * item in a popup, install a gallery with its own column order, answer a pick the gallery can't
 * resolve, and send a full Back press.
 */
package com.nornenor.toufangtong.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;

import cn.nornenor.toufangtong.R;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSONObject;
import com.nornenor.toufangtong.activity.imagebr.pv.ImageBrowserActivity;
import com.nornenor.toufangtong.activity.mystore.SetNameActivity;
import com.nornenor.toufangtong.activity.verify.VerifyEmailActivity;
import com.nornenor.toufangtong.activity.verify.VerifyNameActivity;
import com.nornenor.toufangtong.activity.verify.VerifyPhoneActivity;
import com.nornenor.toufangtong.activity.verify.VerifyPicActivity;
import com.nornenor.toufangtong.base.BaseApplication;

import shop.server.ShopState;

/** Real-name verification of a seller: name and ID number, phone or e-mail, the ID card photos. */
public class VerifyTest extends SellerTest {

	/**
	 * Taps the view with this id inside the popup window the application showed last, so a popup
	 * must already be open.
	 */
	static void popup(int id) {
		shadowOf((android.app.Application) app()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** A gallery app that lists a picture's columns in its own order (the path last), and finds no row for a picture it lost. */
	static void otherGallery() {
		// Replaces the "media" content provider. Ids that are keys of GALLERY are answered by
		// FakeGallery with the path column placed last. Any other id gets an empty cursor, so the
		// activity finds no row for that picture.
		ShadowContentResolver.registerProviderInternal("media", new FakeGallery() {
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
				return GALLERY.containsKey(uri.getLastPathSegment())
						? super.query(uri, projection != null ? projection : new String[] { "_display_name", "_size", "_id", "_data" }, selection, args, sort)
						: new MatrixCursor(projection != null ? projection : new String[] { "_id", "_data" });
			}
		});
	}

	/** The gallery's answer to ACTION_PICK for a picture that otherGallery() has lost. */
	static Intent lostPick() {
		// This yields the empty-cursor case only while otherGallery() is registered and GALLERY
		// has no key "99".
		return new Intent().setData(Uri.parse("content://media/external/images/media/99"));
	}

	/** The Back key pressed and let go, as the phone sends it. */
	static void back(Activity a) {
		// Both halves of the press are sent, so the activity's key handling sees a complete press
		// whichever event it acts on.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The main looper is idled so that a dialog posted in answer to the key is showing before
		// the test looks for it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void verifiesTheSellerWithIdPhotosThenAsksForTheStoreName() throws Exception {
		login(2);
		// The gallery must be swapped in before the photo step queries it for the picked pictures.
		otherGallery();
		VerifyNameActivity name = open(VerifyNameActivity.class, new Intent());
		type(name, R.id.et_activity_verify_name_name, "李四");
		type(name, R.id.et_activity_verify_name_num, "11010519491231002X");
		type(name, R.id.et_activity_verify_name_uid, "北京市公安局朝阳分局");
		click(name, R.id.tx_activity_verify_name_time);
		// Confirming the date dialog fills the validity field. The check below accepts one- or
		// two-digit month and day.
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(text(name, R.id.tx_activity_verify_name_time).matches("\\d{4}-\\d{1,2}-\\d{1,2}"));
		click(name, R.id.tx_activity_verify_name_next);
		// The intent the name step fired is reused to open the photo step, so that step gets
		// whatever extras the name step put on it.
		VerifyPicActivity pic = open(VerifyPicActivity.class, started(name, VerifyPicActivity.class));

		click(pic, R.id.tx_activity_verify_pic_show);
		// The browser may be started after asynchronous work, so the test waits until an activity
		// has been queued.
		waitFor(() -> shadowOf(pic).peekNextStartedActivity() != null);
		List<?> examples = (List<?>) started(pic, ImageBrowserActivity.class).getExtras().getSerializable("imgUrls");
		assertEquals(2, examples.size());

		click(pic, R.id.iv_activity_verify_picfront);
		popup(R.id.tx_popup_take_picture_take);
		// The camera intent carries the output file in EXTRA_OUTPUT. The test writes a picture
		// there itself and returns RESULT_OK with no data, as a camera app does.
		Intent camera = nextStarted(pic);
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(output.getPath()), Color.RED);
		shadowOf(pic).receiveResult(camera, Activity.RESULT_OK, null);
		click(pic, R.id.iv_activity_verify_picback);
		popup(R.id.tx_popup_take_picture_get);
		Intent pick = nextStarted(pic);
		// The same pick request is answered twice. The lost picture yields the "图片没找到" toast, and
		// the second answer with a real picture is still accepted.
		shadowOf(pic).receiveResult(pick, Activity.RESULT_OK, lostPick());
		assertEquals("图片没找到", toast());
		shadowOf(pic).receiveResult(pick, Activity.RESULT_OK, galleryPick(pic, picture("back.png")));

		click(pic, R.id.tx_activity_verify_pic_next);
		// Submitting uploads both photos, so the test waits for the activity to finish before
		// checking the toast, the preference and the next screen.
		waitFor(pic::isFinishing);
		assertEquals("提交成功", toast());
		assertEquals("2", pref("uIsIDcard"));
		started(pic, SetNameActivity.class);
		// The server's row for user 2 must hold the name-step values, the validity text exactly as
		// the picker wrote it, and two photo names that resolve to stored upload files.
		JSONObject user = ShopState.find("user", "uId", 2);
		assertEquals(2, user.getIntValue("uIsIDcard"));
		assertEquals("李四", user.getString("uRealname"));
		assertEquals("11010519491231002X", user.getString("uIDcode"));
		assertEquals(text(name, R.id.tx_activity_verify_name_time), user.getString("uIDvalidity"));
		assertNotNull(ShopState.file("/Tft/Uploads/upload/" + user.getString("uIDphoto1")));
		assertNotNull(ShopState.file("/Tft/Uploads/upload/" + user.getString("uIDphoto2")));
	}

	@Test
	public void nameStepChecksEachFieldAndTheIdNumber() {
		VerifyNameActivity name = open(VerifyNameActivity.class, new Intent());
		// Each row names a field to type into (or null for none), the text, and the toast expected
		// after tapping next. Each row fixes only the first check still failing, so the order of
		// rows follows the order in which the activity checks. The lowercase x in the last ID is
		// accepted, since the next toast moves on to the issuing authority.
		String[][] steps = {
				{ null, null, "姓名不能为空" },
				{ "et_name", "李四", "身份证号不能为空" },
				{ "et_num", "11010519491231002", "身份证号码长度应该为18位。" },
				{ "et_num", "1101051949123100A2", "身份证号码除最后一位外都应为数字，最后一位可以为数字或X。" },
				{ "et_num", "110105194913310021", "身份证月份无效。" },
				{ "et_num", "110105194902300021", "身份证日期无效。" },
				{ "et_num", "990105194912310021", "身份证地区编码错误。" },
				{ "et_num", "110105194912310021", "身份证无效，不是合法的身份证号码。" },
				{ "et_num", "11010519491231002x", "发证机关不能为空" },
				{ "et_uid", "北京市公安局", "身份证有效期不能为空" } };
		for (String[] step : steps) {
			if (step[0] != null) {
				// Any key other than et_name or et_num selects the issuing-authority field.
				int id = step[0].equals("et_name") ? R.id.et_activity_verify_name_name
						: step[0].equals("et_num") ? R.id.et_activity_verify_name_num : R.id.et_activity_verify_name_uid;
				type(name, id, step[1]);
			}
			click(name, R.id.tx_activity_verify_name_next);
			assertEquals(step[2], toast());
		}
		// None of the rejected taps started a screen.
		assertNull(nextStarted(name));
		// Back asks first; only 退出 leaves.
		back(name);
		// The first Back only shows the confirm dialog. The negative button keeps the activity,
		// and a second Back confirmed with the positive button finishes it.
		assertEquals("确定要退出认证吗？", shadowOf(dialog()).getMessage().toString());
		assertFalse(name.isFinishing());
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(name.isFinishing());
		back(name);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(name.isFinishing());
	}

	@Test
	public void phoneOrEmailCodeLeadsToThePhotos() {
		VerifyPhoneActivity phone = open(VerifyPhoneActivity.class, new Intent());
		click(phone, R.id.tx_activity_verify_phone_getcode);
		assertEquals("请填写手机号", toast());
		type(phone, R.id.et_activity_verify_phone_phone, "1380000");
		click(phone, R.id.tx_activity_verify_phone_getcode);
		assertEquals("请正确填写手机号", toast());
		type(phone, R.id.et_activity_verify_phone_phone, "13800000002");
		// A valid eleven-digit number sends a code, and the button's label then changes to "重新获取".
		click(phone, R.id.tx_activity_verify_phone_getcode);
		waitShown("验证码已经发送");
		assertEquals("重新获取", text(phone, R.id.tx_activity_verify_phone_getcode));
		String code = SMSSDK.getSentCode("86", "13800000002");
		// The wrong code is chosen so it always differs from the sent one: 4321 when the sent code
		// is 1234, otherwise 1234.
		type(phone, R.id.et_activity_verify_phone_verifycode, code.equals("1234") ? "4321" : "1234");
		click(phone, R.id.tx_activity_verify_phone_next);
		// A wrong code shows "提交失败" and leaves the activity open, so the right code can be typed
		// on the same screen.
		waitShown("提交失败");
		type(phone, R.id.et_activity_verify_phone_verifycode, code);
		click(phone, R.id.tx_activity_verify_phone_next);
		waitFor(phone::isFinishing);
		started(phone, VerifyPicActivity.class);

		// The e-mail screen reuses the phone layout's ids.
		VerifyEmailActivity email = open(VerifyEmailActivity.class, new Intent());
		click(email, R.id.tx_activity_verify_phone_getcode);
		assertEquals("请填写邮箱", toast());
		type(email, R.id.et_activity_verify_phone_phone, "lisi@example");
		click(email, R.id.tx_activity_verify_phone_getcode);
		assertEquals("邮箱格式不正确", toast());
		type(email, R.id.et_activity_verify_phone_phone, "lisi@example.com");
		click(email, R.id.tx_activity_verify_phone_getcode);
		assertEquals("验证码已经发送", toast());
		// Sending the e-mail code starts no screen.
		assertNull(nextStarted(email));
		click(email, R.id.tx_activity_verify_phone_next);
		assertEquals("请填写验证码", toast());
		// The expected code is the fixed BaseApplication.EMAIL_VERIFYCODE, so prefixing "x" always
		// makes it wrong.
		type(email, R.id.et_activity_verify_phone_verifycode, "x" + BaseApplication.EMAIL_VERIFYCODE);
		click(email, R.id.tx_activity_verify_phone_next);
		assertEquals("验证码有误", toast());
		type(email, R.id.et_activity_verify_phone_verifycode, BaseApplication.EMAIL_VERIFYCODE);
		click(email, R.id.tx_activity_verify_phone_next);
		started(email, VerifyPicActivity.class);
	}
}
