/*
 * Walks the app's two sign-up flows against the test server. The email flow goes from
 * LoginActivity through RegisterEmailActivity and RegisterVerifyActivity to RegisterPwdActivity.
 * It reads mailed codes from the server's mail table and the app's current code from
 * BaseApplication.EMAIL_VERIFYCODE. The phone flow stays inside RegisterActivity, whose
 * ViewFlipper moves from number to code to password, with the sent code read through
 * SMSSDK.getSentCode. Both flows end with a user row whose uId and uPwd are also in preferences.
 */
package com.nornenor.toufangtong.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.widget.ViewFlipper;

import cn.nornenor.toufangtong.R;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSONObject;
import com.nornenor.toufangtong.activity.LoginActivity;
import com.nornenor.toufangtong.activity.MainActivity;
import com.nornenor.toufangtong.activity.register.email.RegisterEmailActivity;
import com.nornenor.toufangtong.activity.register.email.RegisterPwdActivity;
import com.nornenor.toufangtong.activity.register.email.RegisterVerifyActivity;
import com.nornenor.toufangtong.activity.register.phone.RegisterActivity;
import com.nornenor.toufangtong.base.BaseApplication;

import shop.server.ShopState;

public class RegisterTest extends MineTest {

	/**
	 * Mails the server recorded for that address; registerByEmail reads index 0 as the first code
	 * and index 1 as the resent one.
	 */
	private static List<JSONObject> mails(String email) {
		return ShopState.findAll("mail", "email", email);
	}

	private static RegisterEmailActivity emailStep(String email) {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.tx_activity_login_register_email);
		RegisterEmailActivity a = follow(login, RegisterEmailActivity.class);
		type(a, R.id.et_register_step_phone_phone, email);
		click(a, R.id.bt_register_phone_next);
		return a;
	}

	@Test
	public void registerByEmail() {
		String email = "wangwu@my-mail.example.com";
		RegisterEmailActivity a = emailStep(email);
		// The email step finishes once the code mail has gone out, and its progress dialog must be
		// closed by then.
		waitFor(a::isFinishing);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		String code = mails(email).get(0).getString("verify");
		// The app keeps the expected code in a static, which must equal the mailed one.
		assertEquals(code, BaseApplication.EMAIL_VERIFYCODE);

		RegisterVerifyActivity verify = follow(a, RegisterVerifyActivity.class);
		assertEquals(email, text(verify, R.id.tx_register_step_verify_phone));
		// 121000 ms of looper time lets the resend counter run out before it is clicked.
		idleFor(121000);
		click(verify, R.id.tx_register_step_verify_counter);
		waitFor(() -> mails(email).size() == 2);
		// The new code is set from a worker thread. Waiting for the static to change ensures the
		// app holds the second code before the first one is typed and rejected.
		waitFor(() -> !code.equals(BaseApplication.EMAIL_VERIFYCODE));
		String code2 = mails(email).get(1).getString("verify");
		type(verify, R.id.et_register_step_verify_code, code);
		click(verify, R.id.bt_register_verify_next);
		assertEquals("验证码有误", toast());
		type(verify, R.id.et_register_step_verify_code, code2);
		click(verify, R.id.bt_register_verify_next);

		RegisterPwdActivity pwd = follow(verify, RegisterPwdActivity.class);
		type(pwd, R.id.et_register_step_pwd_pwd, "abc123");
		type(pwd, R.id.et_register_step_pwd_pwdyet, "abc123");
		click(pwd, R.id.bt_register_pwd_next);
		waitFor(pwd::isFinishing);
		assertEquals("注册成功", toast());
		JSONObject u = ShopState.find("user", "uEmail", email);
		// The server stores a fixed transformed value rather than the typed text, and rates
		// abc123, letters plus digits, at strength 1.
		assertEquals("e99a18c428cb38d5f260853678922e03", u.getString("uPwd"));
		assertEquals(1, u.getIntValue("uPwdstrength"));
		assertEquals(u.getString("uId"), pref("uId"));
		assertEquals(u.getString("uPwd"), pref("uPwd"));
	}

	@Test
	public void emailAndPasswordChecks() {
		// Each bad address is tried in turn. An address that is already registered is refused by
		// the server, and no mail is sent for it.
		RegisterEmailActivity a = emailStep("");
		assertEquals("请填写邮箱", toast());
		type(a, R.id.et_register_step_phone_phone, "lisi.example.com");
		click(a, R.id.bt_register_phone_next);
		assertEquals("邮箱格式不正确", toast());
		type(a, R.id.et_register_step_phone_phone, "lisi@example.com");
		click(a, R.id.bt_register_phone_next);
		waitToast("邮箱已经被注册");
		assertTrue(mails("lisi@example.com").isEmpty());

		// Puts an address in the static the password step reads, so that step can be opened
		// directly without the earlier ones.
		BaseApplication.EMAIL_VERIFY = "new@example.com";
		RegisterPwdActivity pwd = open(RegisterPwdActivity.class);
		String[][] cases = { { "", "", "请输入密码" }, { "abc12", "abc12", "密码位数不能少于6位" },
				{ "abc123", "abc124", "两次输入的密码不一致" } };
		for (String[] c : cases) {
			type(pwd, R.id.et_register_step_pwd_pwd, c[0]);
			type(pwd, R.id.et_register_step_pwd_pwdyet, c[1]);
			click(pwd, R.id.bt_register_pwd_next);
			assertEquals(c[2], toast());
		}
		// A space breaks the allowed-character rule, which is reported in a dialog rather than a
		// toast, and no user is created.
		type(pwd, R.id.et_register_step_pwd_pwd, "abc 123");
		type(pwd, R.id.et_register_step_pwd_pwdyet, "abc 123");
		click(pwd, R.id.bt_register_pwd_next);
		assertEquals("密码只能为数字，字母和!@#$%^.&*中的字符,密码长度为6-20位",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(ShopState.find("user", "uEmail", "new@example.com"));
	}

	@Test
	public void registerByPhone() {
		String phone = "13912345678";
		RegisterActivity a = open(RegisterActivity.class);
		ViewFlipper flipper = (ViewFlipper) a.findViewById(R.id.vf_activity_register);
		click(a, R.id.bt_activity_register_next);
		assertEquals("请填写手机号码", toast());
		type(a, R.id.et_register_step_phone_phone, "1391234");
		click(a, R.id.bt_activity_register_next);
		assertEquals("手机号码格式不正确", toast());
		type(a, R.id.et_register_step_phone_phone, phone);
		click(a, R.id.bt_activity_register_next);
		waitFor(() -> flipper.getDisplayedChild() == 1);
		assertEquals(phone, text(a, R.id.tx_register_step_verify_phone));
		String code = SMSSDK.getSentCode("86", phone);
		assertNotNull(code);

		// Types a code certain to differ from the one sent: 4321 when the real code is 1234,
		// otherwise 1234.
		type(a, R.id.et_register_step_verify_code, code.equals("1234") ? "4321" : "1234");
		click(a, R.id.bt_activity_register_next);
		waitToast("验证码错误");
		type(a, R.id.et_register_step_verify_code, code);
		click(a, R.id.bt_activity_register_next);
		// The flipper reaches child 2, the password page, only after the right code is accepted.
		waitFor(() -> flipper.getDisplayedChild() == 2);

		type(a, R.id.et_register_step_pwd_pwd, "pass1234");
		type(a, R.id.et_register_step_pwd_pwdyet, "pass1234");
		click(a, R.id.bt_activity_register_next);
		waitFor(a::isFinishing);
		JSONObject u = ShopState.find("user", "uMobile", phone);
		// Phone sign-up stores ShopState.md5 of the password. The app then saves that id and hash
		// in preferences and opens MainActivity.
		assertEquals(ShopState.md5("pass1234"), u.getString("uPwd"));
		assertEquals(u.getString("uId"), pref("uId"));
		assertEquals(u.getString("uPwd"), pref("uPwd"));
		assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}
}
