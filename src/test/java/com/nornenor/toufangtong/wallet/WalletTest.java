/*
 * Walks the wallet screens as a user would, using helpers inherited from MineTest: each test logs
 * in as a numbered account, enters a screen through fromWallet, types and taps on its views, then
 * checks the toast and the account record that user(n) reads back. Top-up results depend on
 * BillingStandIn's static paid flag, which is turned on only inside one try block. The password
 * and security-question tests check what is stored, not just the messages.
 */
package com.nornenor.toufangtong.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.widget.Spinner;

import billing.BillingStandIn;

import cn.nornenor.toufangtong.R;

import com.alibaba.fastjson.JSONObject;
import com.nornenor.toufangtong.account.MineTest;
import com.nornenor.toufangtong.activity.MyWalletActivity;
import com.nornenor.toufangtong.activity.WalletAddActivity;
import com.nornenor.toufangtong.activity.WalletPwdActivity;
import com.nornenor.toufangtong.activity.WalletPwdEnsureActivity;
import com.nornenor.toufangtong.activity.WalletRestActivity;

import shop.server.ShopState;

public class WalletTest extends MineTest {

	/**
	 * Each test enters its screen the way a user does: open the wallet menu, tap the row with this
	 * view id, and take the screen of the given type that follow yields for that tap.
	 */
	private static <T extends android.app.Activity> T fromWallet(int row, Class<T> type) {
		MyWalletActivity menu = open(MyWalletActivity.class);
		click(menu, row);
		return follow(menu, type);
	}

	@Test
	public void balance() {
		login(1);
		WalletRestActivity a = fromWallet(R.id.rl_activity_mywallet_detail, WalletRestActivity.class);
		// The balance text is filled in only after the screen opens, so the test waits for it to
		// be non-empty before comparing; account 1 must hold 1000.00.
		waitFor(() -> text(a, R.id.tx_activity_wallet_rest_rest).length() > 0);
		assertEquals("1000.00", text(a, R.id.tx_activity_wallet_rest_rest));
		click(a, R.id.tx_activity_wallet_rest_add);
		assertEquals(WalletAddActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void topUpAddsOnlyWhatWasPaid() {
		login(2);
		WalletAddActivity a = fromWallet(R.id.rl_activity_mywallet_add, WalletAddActivity.class);
		click(a, R.id.tx_activity_wallet_zhifubao);
		assertEquals("请输入充值金额", toast());
		type(a, R.id.et_activity_wallet_add_money, "0");
		click(a, R.id.tx_activity_wallet_zhifubao);
		assertEquals("请输入正确的充值金额", toast());
		type(a, R.id.et_activity_wallet_add_money, "50.5");
		click(a, R.id.tx_activity_wallet_zhifubao);
		// With paid false the payment reports failure, and account 2 must keep its 20.00.
		waitToast("支付未完成，余额未变");
		assertEquals("20.00", user(2).getString("uMoney"));
		// paid is a static flag seen by every later payment, so finally turns it back off even if
		// the wait fails.
		BillingStandIn.setPaid(true);
		try {
			click(a, R.id.tx_activity_wallet_zhifubao);
			waitFor(a::isFinishing);
		} finally {
			BillingStandIn.setPaid(false);
		}
		assertEquals("充值成功", toast());
		// 20.00 plus the 50.5 paid gives 70.50; the unpaid attempt before it added nothing.
		assertEquals("70.50", user(2).getString("uMoney"));
	}

	@Test
	public void setThenChangeTheWalletPassword() {
		login(1);
		WalletPwdActivity a = fromWallet(R.id.rl_activity_mywallet_pwd, WalletPwdActivity.class);
		waitFor(() -> shown(a.findViewById(R.id.ll_activity_wallet_pwd_set)));
		type(a, R.id.et_activity_wallet_pwd_set_one, "13579");
		type(a, R.id.et_activity_wallet_pwd_set_two, "13579");
		click(a, R.id.bt_activity_wallet_pwd_submit);
		// 13579 has five characters, one short of the minimum of six.
		assertEquals("密码位数不能少于6位", toast());
		type(a, R.id.et_activity_wallet_pwd_set_one, "135790");
		type(a, R.id.et_activity_wallet_pwd_set_two, "135791");
		click(a, R.id.bt_activity_wallet_pwd_submit);
		assertEquals("两次输入的密码不一致", toast());
		type(a, R.id.et_activity_wallet_pwd_set_two, "135790");
		click(a, R.id.bt_activity_wallet_pwd_submit);
		waitFor(a::isFinishing);
		assertEquals("钱包密码设置成功", toast());
		// The record keeps ShopState.md5 of the password, not the typed text.
		assertEquals(ShopState.md5("135790"), user(1).getString("wPwd"));

		// With a password now stored, reopening the screen must show the change form instead of
		// the set form.
		WalletPwdActivity b = open(WalletPwdActivity.class);
		waitFor(() -> shown(b.findViewById(R.id.ll_activity_wallet_pwd_reset)));
		assertEquals("修改", text(b, R.id.bt_activity_wallet_pwd_submit));
		type(b, R.id.et_activity_wallet_pwd_reset_old, "000000");
		type(b, R.id.et_activity_wallet_pwd_reset_newone, "246800");
		type(b, R.id.et_activity_wallet_pwd_reset_newtwo, "246800");
		click(b, R.id.bt_activity_wallet_pwd_submit);
		waitToast("钱包密码修改失败，请检查原密码");
		assertEquals(ShopState.md5("135790"), user(1).getString("wPwd"));
		// Only the old field is retyped; both new fields still hold 246800.
		type(b, R.id.et_activity_wallet_pwd_reset_old, "135790");
		click(b, R.id.bt_activity_wallet_pwd_submit);
		waitFor(b::isFinishing);
		assertEquals("钱包密码修改成功", toast());
		assertEquals(ShopState.md5("246800"), user(1).getString("wPwd"));
	}

	private static void answer(WalletPwdEnsureActivity a, int spinner, int edit, int question, String text) {
		((Spinner) a.findViewById(spinner)).setSelection(question);
		type(a, edit, text);
	}

	@Test
	public void securityQuestions() {
		login(1);
		WalletPwdEnsureActivity a = fromWallet(R.id.rl_activity_mywallet_pwd_ensure, WalletPwdEnsureActivity.class);
		answer(a, R.id.spinner_activity_wallet_pwdensure_one, R.id.et_activity_wallet_pwdensure_one, 0, "王芳");
		// The second answer is blank while all three spinners still sit on position 0.
		answer(a, R.id.spinner_activity_wallet_pwdensure_two, R.id.et_activity_wallet_pwdensure_two, 0, "");
		answer(a, R.id.spinner_activity_wallet_pwdensure_three, R.id.et_activity_wallet_pwdensure_three, 0, "红");
		click(a, R.id.bt_activity_wallet_pwd_ensure_submit);
		idleFor(500);
		// The test expects a blank answer to be refused with no toast, even though the three
		// questions also repeat.
		assertNull(toast());

		type(a, R.id.et_activity_wallet_pwdensure_two, "张伟");
		click(a, R.id.bt_activity_wallet_pwd_ensure_submit);
		// Every answer is filled now, so the repeated question at position 0 is what gets refused,
		// and nothing is stored.
		assertEquals("请选择三个不同的密保问题", toast());
		idleFor(500);
		assertNull(user(1).get("wEnsure"));

		// Positions 0, 3 and 5 give three different questions; the stored map must key each answer
		// by the text of its question.
		answer(a, R.id.spinner_activity_wallet_pwdensure_two, R.id.et_activity_wallet_pwdensure_two, 3, "杭州");
		answer(a, R.id.spinner_activity_wallet_pwdensure_three, R.id.et_activity_wallet_pwdensure_three, 5, "红");
		click(a, R.id.bt_activity_wallet_pwd_ensure_submit);
		waitToast("密保问题设置成功");
		JSONObject ensure = user(1).getJSONObject("wEnsure");
		assertEquals(3, ensure.size());
		assertEquals("王芳", ensure.getString("您母亲的姓名是？"));
		assertEquals("杭州", ensure.getString("您的出生地是？"));
		assertEquals("红", ensure.getString("您最喜欢的颜色是？"));
		assertTrue(!a.isFinishing());
	}
}
