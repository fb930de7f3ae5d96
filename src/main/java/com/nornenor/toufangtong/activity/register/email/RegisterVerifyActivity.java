/*
 * Second step of email registration: shows the address, compares the typed code with
 * BaseApplication.EMAIL_VERIFYCODE and moves on to RegisterPwdActivity. A 120-second TimeCount
 * keeps the resend label disabled. Once it is enabled, a tap makes a new 4-digit code and sends it
 * on a worker thread; only a "1" reply stores the code globally and restarts the countdown. The
 * timer starts in initData and is cancelled in onDestroy, so it stops updating the label once the
 * activity is gone.
 */
package com.nornenor.toufangtong.activity.register.email;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.view.CommonHeader;

import java.util.HashMap;
import java.util.Map;

/**
 * 邮箱注册第二步：填写发到邮箱的验证码，可重新发送
 */
public class RegisterVerifyActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout llBottom;
	private CommonHeader mCommonHeader;
	private Button btBack;
	private Button btNext;
	private TextView txCounter;
	private TextView txEmail;
	private EditText etCheckCode;
	private TimeCount time;
	private String strEmail;
	private Dialog dialogSend;
	private Map<String, String> paramSend;
	/**
	 * Holds the newly made code until the send succeeds; only then does it replace
	 * EMAIL_VERIFYCODE, so after a failed send the earlier code is still the one accepted.
	 */
	private String verifyCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(R.layout.register_step_verify,
				null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		etCheckCode = (EditText) findViewById(R.id.et_register_step_verify_code);
		txCounter = (TextView) findViewById(R.id.tx_register_step_verify_counter);
		btBack = (Button) findViewById(R.id.bt_register_verify_pre);
		btNext = (Button) findViewById(R.id.bt_register_verify_next);
		llBottom = (LinearLayout) findViewById(R.id.ll_regsiter_step_verify_bottom);
		llBottom.setVisibility(View.VISIBLE);
		txEmail = (TextView) findViewById(R.id.tx_register_step_verify_phone);
		mCommonHeader = (CommonHeader) findViewById(R.id.ch_register_verify);
		mCommonHeader.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		strEmail = getIntent().getStringExtra("email");
		txEmail.setText(strEmail);
		etCheckCode.setHint("请输入邮箱收到的验证码");
		paramSend = new HashMap<String, String>();
		// 120000 ms in total with a tick every 1000 ms, so the label counts down in whole seconds
		// from about 120.
		time = new TimeCount(120000, 1000);
		time.start();
	}

	@Override
	protected void initEvents() {
		txCounter.setOnClickListener(this);
		btBack.setOnClickListener(this);
		btNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tx_register_step_verify_counter:// 重新发送验证码
			// The loading dialog is opened here on the UI thread and closed in the runOnUiThread
			// callback below.
			dialogSend = showLoadingDialog();
			paramSend.put("email", BaseApplication.EMAIL_VERIFY);
			verifyCode = RegisterEmailActivity.random(4);
			paramSend.put("verify", verifyCode);
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					final String result = UtilsNetRequest.getDataUseConnection(
							getApplicationContext(),
							"https://www.app-server.example/android/sendVerify.php",
							paramSend, "utf-8");
					// The network call runs on the worker thread, while the dialog, toast and
					// label must be changed on the UI thread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (dialogSend != null) {
								dialogSend.dismiss();
							}
							// Only an exact "1" counts as sent; a null result or any other reply
							// shows the error and makes the label clickable again at once.
							if (result != null && result.equals("1")) {
								BaseApplication.EMAIL_VERIFYCODE = verifyCode;
								// Restarting the timer disables the label again through onTick.
								time.start();
							} else {
								Toast.makeText(getApplicationContext(), "发送失败，请重试",
										Toast.LENGTH_SHORT).show();
								txCounter.setText("重新发送");
								txCounter.setClickable(true);
							}
						}
					});
				}
			});
			thread.start();
			break;
		case R.id.bt_register_verify_pre:
			// 退出当前注册页面
			showAlertDialog("提示", "确定退出注册吗", "确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}, "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			break;
		case R.id.bt_register_verify_next:
			String checkCode = etCheckCode.getText().toString().trim();
			// Empty input is caught first, so an empty string is never compared with the stored
			// code.
			if (checkCode.length() == 0) {
				Toast.makeText(getApplicationContext(), "请填写验证码",
						Toast.LENGTH_SHORT).show();
			} else if (checkCode.equals(BaseApplication.EMAIL_VERIFYCODE)) {
				Intent intent = new Intent(this, RegisterPwdActivity.class);
				intent.putExtra("email", strEmail);
				startActivity(intent);
				// Closing this step means back from the password screen does not return here.
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "验证码有误",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		time.cancel();
		super.onDestroy();
	}

	/**
	 * 重新发送的倒计时，结束前不能再次发送
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The label is clickable again only when the countdown ends or a send fails.
			txCounter.setText("重新发送");
			txCounter.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Set on every tick, so the label stays disabled for the whole countdown, including
			// after a restart.
			txCounter.setClickable(false);
			txCounter.setText(millisUntilFinished / 1000 + "秒后重新发送");
		}

	}

}
