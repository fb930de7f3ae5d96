/*
 * Drives LoginActivity's form against the test server. A successful login copies the user's fields
 * into preferences. The login extra picks what happens next: 1 finishes with RESULT_OK and 2 opens
 * MainActivity. Bad input is rejected with a toast before any request is sent.
 */
package com.nornenor.toufangtong.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.activity.LoginActivity;
import com.nornenor.toufangtong.activity.MainActivity;

public class LoginTest extends MineTest {

	/**
	 * next becomes the login extra; the form is filled and submitted, and the caller then waits
	 * for the server's answer.
	 */
	private static LoginActivity login(int next, String email, String pwd) {
		LoginActivity a = open(LoginActivity.class, new Intent(app(), LoginActivity.class).putExtra("login", next));
		type(a, R.id.et_activity_login_email, email);
		type(a, R.id.et_activity_login_pwd, pwd);
		click(a, R.id.bt_activity_login_submit);
		return a;
	}

	@Test
	public void logInSavesTheUserAndReturnsToTheProductPage() {
		LoginActivity a = login(1, "zhangsan@example.com", "123456");
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("1", pref("uId"));
		// The saved uPwd is the server's stored value, not the typed text.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", pref("uPwd"));
		assertEquals("张三", pref("uName"));
		assertEquals("小张", pref("uNickname"));
		assertEquals("http://www.shop.example/Tft/Uploads/upload/u1.png", pref("uHeading"));
		assertEquals("1", pref("sId"));
		assertEquals("2", pref("uIsIDcard"));
		assertEquals("北京/北京", pref("uAddress"));
	}

	@Test
	public void logInFromTheMineTabOpensIt() {
		LoginActivity a = login(2, "lisi@example.com", "654321");
		waitFor(a::isFinishing);
		Intent main = nextStarted(a);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Coming from the Mine path, the app opens MainActivity with index 5.
		assertEquals(5, main.getIntExtra("index", 0));
		assertEquals("0", pref("sId"));
		assertEquals("1", pref("uSex"));
	}

	@Test
	public void inputChecksAndWrongPassword() {
		// Each step corrects one field so that exactly one check fails: empty email, email without
		// a domain suffix, a five-character password, then a well-formed but wrong password that
		// does reach the server.
		LoginActivity a = login(0, "", "123456");
		assertEquals("请填写邮箱", toast());
		type(a, R.id.et_activity_login_email, "zhangsan@example");
		click(a, R.id.bt_activity_login_submit);
		assertEquals("邮箱格式不正确", toast());
		type(a, R.id.et_activity_login_email, "wang.wu@my-mail.example.com");
		type(a, R.id.et_activity_login_pwd, "12345");
		click(a, R.id.bt_activity_login_submit);
		assertEquals("密码最少六位", toast());
		type(a, R.id.et_activity_login_email, "zhangsan@example.com");
		type(a, R.id.et_activity_login_pwd, "1234567");
		click(a, R.id.bt_activity_login_submit);
		waitToast("登录失败");
		// A rejected login saves no uId and leaves the activity open.
		assertNull(pref("uId"));
		assertTrue(!a.isFinishing());
	}
}
