/*
 * Second step of a password reset. It shows the email passed in and starts a 120-second countdown
 * that keeps the resend control disabled. On request, it generates a 4-digit code locally, sends
 * it to the verify endpoint on a worker thread, and stores it in BaseApplication.EMAIL_VERIFYCODE
 * only after the server answers "1". On submit, the typed code is compared with that shared value,
 * and a match opens ResetPwdActivity with the email and closes this screen. The countdown, the
 * sender thread and the handler all act on txCounter, which is the resend control.
 */
package com.nornenor.toufangtong.activity.resetpwd;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ResetVerifyActivity extends BaseActivity implements View.OnClickListener{
	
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
	private Map<String,String> paramSend;
	private Map<String,String> paramDatas;
	private String verifyCode;//客户端生成的验证码
	private String Email;
	private String pwd;
	
	/**
	 * Built while the activity is constructed on the UI thread, so handleMessage runs there and
	 * the worker thread can show the failure toast through it; any message shows the same text.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(getApplicationContext(), "发送失败，请重试", Toast.LENGTH_SHORT).show();
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Inflated before super.onCreate so mView is already set when the base class runs.
		mView=LayoutInflater.from(this).inflate(R.layout.register_step_verify, null, false);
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
		if(txEmail!=null){
			txEmail.setText(strEmail);
		}
		// 120000 ms in 1000 ms steps gives about 120 ticks. Starting the timer below disables
		// resending for roughly two minutes as soon as the screen opens.
		time = new TimeCount(120000, 1000);
		Email = getIntent().getStringExtra("fromEmail");
		pwd = getIntent().getStringExtra("fromPwd");
		if(Email==null || pwd==null){
			Email = "support@service.example";
			pwd = "PASSWORD_PLACEHOLDER";
		}
		
		paramDatas = new HashMap<String,String>();
		paramDatas.put("uEmail", strEmail);
		paramSend = new HashMap<String,String>();
		txCounter.setText("重新发送");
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
		case R.id.tx_register_step_verify_counter:
			dialogSend=showLoadingDialog();
			paramSend.put("email", BaseApplication.EMAIL_VERIFY);
			// A fresh code is drawn on each click and overwrites verifyCode, but the shared value
			// changes only on a successful send, so a code from a failed send is never accepted.
			verifyCode = random(4);
			paramSend.put("verify", verifyCode);
			Thread thread=new Thread(new Runnable() {
				
				@Override
				public void run() {
					String result=UtilsNetRequest.getDataUseConnection(getApplicationContext(), "https://www.service.example/android/sendVerify.php", paramSend, "utf-8");
					if(dialogSend!=null){
						dialogSend.dismiss();
					}
					if(result==null){
						handler.sendEmptyMessage(0);
					}else{
						// Only the exact body "1" counts as success; any other non-null body
						// re-enables the resend control without starting the countdown.
						if (result.equals("1")) {
							BaseApplication.EMAIL_VERIFYCODE=verifyCode;
							time.start();
						} else {
							// views may only be touched on the UI thread
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									txCounter.setText("重新验证");
									txCounter.setClickable(true);
								}
							});
						}
					}
				}
			});
			thread.start();
			break;
			
		case R.id.bt_register_verify_pre:
			showAlertDialog("提示", "确定退出重置密码吗", "确定", new DialogInterface.OnClickListener() {
				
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
			if(checkCode.length()==0){
				Toast.makeText(getApplicationContext(), "请填写验证码", Toast.LENGTH_SHORT).show();
			}else{
				// The typed code is compared with the shared value rather than verifyCode. Because
				// checkCode is non-null, a null shared value simply fails to match.
				if(checkCode.equals(BaseApplication.EMAIL_VERIFYCODE)){
					Intent intent = new Intent(this,ResetPwdActivity.class);
					intent.putExtra("email", strEmail);
					startActivity(intent);
					// This screen is closed so Back from the password step does not return to code
					// entry.
					finish();
				}else{
					Toast.makeText(getApplicationContext(), "验证码有误", Toast.LENGTH_SHORT).show();
					txCounter.setVisibility(View.VISIBLE);
				}
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 生成n位的随机数，不包含重复位
	 * 
	 * @param n
	 *            ，如是4那么就是4位随机数
	 */
	private String random(int n) {
		// Draws n distinct digits. Bit k of bitField marks digit k as used, and each position
		// keeps drawing until it gets an unused digit, which is why n is capped at 10. Example:
		// draws of 3, 3 and 7 set bit 3 (value 8), reject the repeated 3, then set bit 7, giving
		// "37…". A leading zero is possible, so the result is a string rather than a number.
		if (n < 1 || n > 10) {
			throw new IllegalArgumentException("cannot random " + n
					+ " bit number");
		}
		Random ran = new SecureRandom();
		// With one digit no repeat can occur, so a single draw is returned.
		if (n == 1) {
			return String.valueOf(ran.nextInt(10));
		}
		int bitField = 0;
		char[] chs = new char[n];
		for (int i = 0; i < n; i++) {
			while (true) {
				int k = ran.nextInt(10);
				if ((bitField & (1 << k)) == 0) {
					bitField |= 1 << k;
					chs[i] = (char) (k + '0');
					break;
				}
			}
		}
		return new String(chs);
	}

	/**
	 * Inner class so its callbacks can reach txCounter; the same instance is restarted after each
	 * successful send.
	 */
	class TimeCount extends CountDownTimer{

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the resend label and makes the control clickable again once the countdown
			// ends.
			txCounter.setText("重新验证");
			txCounter.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Setting this on every tick also undoes setOnClickListener in initEvents, which makes
			// the view clickable again after the timer has already started.
			txCounter.setClickable(false);
			// Integer division truncates, so 119999 ms remaining shows as "119秒".
			txCounter.setText(millisUntilFinished/1000+"秒");
		}
		
	}

}
