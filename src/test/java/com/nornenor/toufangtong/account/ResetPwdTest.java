/*
 * Walks the password-reset flow end to end against ShopState. emailStep opens the login screen,
 * follows the find-password link and submits an address, and each test carries on from there. The
 * success path checks the resend counter and takes the verification code from the mail rows. It
 * then checks that the new password's md5 reaches both the user row and the stored preferences.
 * The other test covers an unregistered address, an empty field and a wrong code.
 */
package com.nornenor.toufangtong.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.activity.LoginActivity;
import com.nornenor.toufangtong.activity.resetpwd.ResetEmailActivity;
import com.nornenor.toufangtong.activity.resetpwd.ResetPwdActivity;
import com.nornenor.toufangtong.activity.resetpwd.ResetVerifyActivity;

import shop.server.ShopState;

public class ResetPwdTest extends MineTest {

	/**
	 * Only clicks next and returns, so each caller decides whether to wait for the screen to
	 * finish or for a toast.
	 */
	private static ResetEmailActivity emailStep(String email) {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.tx_activity_login_findpwd);
		ResetEmailActivity a = follow(login, ResetEmailActivity.class);
		type(a, R.id.et_register_step_phone_phone, email);
		click(a, R.id.bt_register_phone_next);
		return a;
	}

	@Test
	public void resetAForgottenPassword() {
		ResetEmailActivity a = emailStep("zhangsan@example.com");
		waitFor(a::isFinishing);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ResetVerifyActivity verify = follow(a, ResetVerifyActivity.class);
		assertEquals("zhangsan@example.com", text(verify, R.id.tx_register_step_verify_phone));
		// After one second the counter must read 11, one digit and 秒, so the countdown starts near
		// 120 seconds and stays unclickable meanwhile.
		idleFor(1000);
		assertTrue(text(verify, R.id.tx_register_step_verify_counter).matches("11\\d秒"));
		assertFalse(verify.findViewById(R.id.tx_register_step_verify_counter).isClickable());
		// Idling another 120 seconds runs the countdown out, which turns the counter into the
		// clickable 重新验证 link.
		idleFor(120000);
		assertEquals("重新验证", text(verify, R.id.tx_register_step_verify_counter));
		click(verify, R.id.tx_register_step_verify_counter);
		// The resend adds a second mail row for the address, and the code of row 1, not row 0, is
		// the one entered below.
		waitFor(() -> ShopState.findAll("mail", "email", "zhangsan@example.com").size() == 2);
		String code = ShopState.findAll("mail", "email", "zhangsan@example.com").get(1).getString("verify");
		waitFor(() -> text(verify, R.id.tx_register_step_verify_counter).endsWith("秒"));

		// With the code field still empty the click must only toast and not advance.
		click(verify, R.id.bt_register_verify_next);
		assertEquals("请填写验证码", toast());
		type(verify, R.id.et_register_step_verify_code, code);
		click(verify, R.id.bt_register_verify_next);

		ResetPwdActivity pwd = follow(verify, ResetPwdActivity.class);
		assertEquals("重置", text(pwd, R.id.bt_register_pwd_next));
		type(pwd, R.id.et_register_step_pwd_pwd, "NewPass8");
		type(pwd, R.id.et_register_step_pwd_pwdyet, "NewPass8");
		click(pwd, R.id.bt_register_pwd_next);
		waitFor(pwd::isFinishing);
		assertEquals("重置成功", toast());
		assertEquals(ShopState.md5("NewPass8"), user(1).getString("uPwd"));
		// Strength 2 is what the app records for NewPass8, so a change to its strength rules shows
		// up here.
		assertEquals(2, user(1).getIntValue("uPwdstrength"));
		assertEquals("1", pref("uId"));
		assertEquals(ShopState.md5("NewPass8"), pref("uPwd"));
	}

	@Test
	public void unregisteredEmailAndWrongCode() {
		ResetEmailActivity a = emailStep("nobody@example.com");
		waitToast("邮箱未注册");
		assertTrue(ShopState.rows("mail").isEmpty());
		type(a, R.id.et_register_step_phone_phone, "");
		click(a, R.id.bt_register_phone_next);
		assertEquals("请填写邮箱", toast());

		type(a, R.id.et_register_step_phone_phone, "lisi@example.com");
		click(a, R.id.bt_register_phone_next);
		waitFor(a::isFinishing);
		ResetVerifyActivity verify = follow(a, ResetVerifyActivity.class);
		String code = ShopState.findAll("mail", "email", "lisi@example.com").get(0).getString("verify");
		// Reversing the genuine code keeps its length and digits but changes the value, so the
		// rejection is about the value and not the format.
		type(verify, R.id.et_register_step_verify_code, new StringBuilder(code).reverse().toString());
		click(verify, R.id.bt_register_verify_next);
		assertEquals("验证码有误", toast());
		assertFalse(verify.isFinishing());
	}
}
