/*
 * Runs the e-mail step of registration: the next button checks the typed address locally, then a
 * background task asks the server whether the address may be used, and on success a second thread
 * sends a verification request carrying a locally generated code. Results travel through the
 * fields strEmail, json and verifyCode, which the task and the thread share. On a "1" reply the
 * code and address are stored in BaseApplication statics and the verification screen is opened.
 * Any other reply reaches the main-thread handler, which reports the failure.
 */
package com.nornenor.toufangtong.activity.register.email;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.nornenor.toufangtong.activity.ProtocolActivity;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.view.CommonHeader;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterEmailActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText etEmail;
	private Button btBack;
	private Button btNext;
	private TextView txProtocol;
	private CommonHeader mCommonHeader;
	private LinearLayout llBottom;

	/**
	 * Result of the last validation; it is set back to false when the field is empty.
	 */
	private boolean isEmail = false;
	/**
	 * Holds only uEmail for the availability check; it is created in initData, so initData must
	 * run before any click.
	 */
	private Map<String, String> paramDatas;
	private Dialog dialog;
	/**
	 * Written by doInBackground and read again in onPostExecute, so the "-20" reply can get its
	 * own message instead of the general failure text.
	 */
	private String json;
	/**
	 * Holds the email and verify pair posted to the send step.
	 */
	private Map<String, String> paramSend;
	private String strEmail;
	private String verifyCode;
	private String Email = "service@app-server.example";
	private String pwd = "PASSWORD_PLACEHOLDER";
	private String strPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The phone-step layout is reused here, and the view is assigned to mView before the base
		// onCreate runs.
		mView = LayoutInflater.from(this).inflate(R.layout.register_step_phone,
				null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);

	}

	@Override
	protected void initViews() {
		etEmail = (EditText) findViewById(R.id.et_register_step_phone_phone);

		btBack = (Button) findViewById(R.id.bt_register_phone_pre);
		btNext = (Button) findViewById(R.id.bt_register_phone_next);
		txProtocol = (TextView) findViewById(R.id.tx_register_step_phone_agree);
		llBottom = (LinearLayout) findViewById(R.id.ll_regsiter_step_phone_bottom);
		llBottom.setVisibility(View.VISIBLE);
		mCommonHeader = (CommonHeader) findViewById(R.id.ch_register_phone);
		mCommonHeader.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		etEmail.setHint("请输入邮箱");
		paramDatas = new HashMap<String, String>();
		paramSend = new HashMap<String, String>();
	}

	@Override
	protected void initEvents() {
		btNext.setOnClickListener(this);
		btBack.setOnClickListener(this);
		txProtocol.setOnClickListener(this);
	}

	protected boolean matchEmail(String str) {
		// 只允许英文字母、数字、下划线、英文句号、以及中划线组成
		String regex = "\\w[\\w.-]*@[\\w.-]+\\.\\w+";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}

	/**
	 * Created on the main thread, so messages sent from the worker thread show the toast on the UI
	 * thread; the message content is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(getApplicationContext(), "发送失败，请重试",
					Toast.LENGTH_SHORT).show();
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tx_register_step_phone_agree:
			startActivity(new Intent(RegisterEmailActivity.this,
					ProtocolActivity.class));
			break;
		case R.id.bt_register_phone_pre:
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
		case R.id.bt_register_phone_next:
			// Trimmed first, so input made only of spaces counts as empty.
			strEmail = etEmail.getText().toString().trim();
			if (strEmail.length() == 0) {
				Toast.makeText(getApplicationContext(), "请填写邮箱",
						Toast.LENGTH_SHORT).show();
				isEmail = false;
			} else {
				isEmail = matchEmail(strEmail);
				if (!isEmail) {
					Toast.makeText(getApplicationContext(), "邮箱格式不正确",
							Toast.LENGTH_SHORT).show();
				} else {
					paramDatas.put("uEmail", strEmail);

					putAsyncTask(new AsyncTask<Void, Void, Boolean>() {

						@Override
						protected void onPreExecute() {
							super.onPreExecute();

						}

						@Override
						protected Boolean doInBackground(Void... params) {
							boolean flag;
							// A null reply or "-20" gives false, and any JSONException gives false
							// as well; only a reply with both Username and Password gives true.
							json = UtilsNetRequest.getDataUseConnection(
									RegisterEmailActivity.this,
									"https://www.app-server.example/android/verifyEmail.php",
									paramDatas, "utf-8");
							if (json == null) {
								flag = false;
							} else if (json.equals("-20")) {
								flag = false;
							} else {
								JSONObject jsObj;
								try {
									jsObj = new JSONObject(json);
									// These two keys overwrite the field defaults, and a missing
									// key throws, which counts as failure.
									Email = jsObj.getString("Username");
									pwd = jsObj.getString("Password");
								} catch (JSONException e) {
									e.printStackTrace();
									flag = false;
									return flag;
								}
								flag = true;
							}
							return flag;
						}

						@Override
						protected void onPostExecute(Boolean result) {
							super.onPostExecute(result);
							if (result) {
								// The loading dialog is shown only after the check succeeds, so
								// the handler or the success branch is what closes it.
								dialog = showLoadingDialog();
								dialog.setCanceledOnTouchOutside(false);

								paramSend.put("email", strEmail);
								// A fresh 4-digit code is made on every attempt, and it is kept in
								// verifyCode so the success branch can store the exact value that
								// was sent.
								verifyCode = random(4);
								paramSend.put("verify", verifyCode);

								Thread thread = new Thread(new Runnable() {

									@Override
									public void run() {
										String json2 = UtilsNetRequest
												.getDataUseConnection(
														getApplicationContext(),
														"https://www.app-server.example/android/sendVerify.php",
														paramSend, "utf-8");
										// Any reply other than "1", including null, is treated as
										// a failed send.
										if (json2 == null) {
											handler.sendEmptyMessage(0);
										} else if (json2.equals("1")) {
											dialog.dismiss();
											// The next screen reads these statics, and finish()
											// removes this step from the back stack.
											BaseApplication.EMAIL_VERIFYCODE = verifyCode;
											BaseApplication.EMAIL_VERIFY = strEmail;
											Intent intent = new Intent(
													RegisterEmailActivity.this,
													RegisterVerifyActivity.class);
											intent.putExtra("email", strEmail);
											startActivity(intent);
											finish();
										} else {
											handler.sendEmptyMessage(0);
										}
									}
								});
								thread.start();
							} else {
								if (json != null && json.equals("-20")) {
									showCustomToast("邮箱已经被注册");
								} else {
									showCustomToast("注册失败，请重试");
								}
							}
						}
					});

				}
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Accepts only 1 to 10 digits, because the digits must all differ and there are only ten. For
	 * example, with n=4 the draws 3,3,7,0,5 give "3705", since the second 3 is rejected.
	 */
	static String random(int n) {
		if (n < 1 || n > 10) {
			throw new IllegalArgumentException("cannot random " + n
					+ " bit number");
		}
		Random ran = new SecureRandom();
		if (n == 1) {
			return String.valueOf(ran.nextInt(10)); // 因为如果一位数，0-9
													// 效果和下面一样，也是10个数，但还是分开写好一点
		}
		// 生成n位互不重复的数字，bitField记录已使用的数字
		int bitField = 0;
		char[] chs = new char[n];
		for (int i = 0; i < n; i++) {
			while (true) {
				int k = ran.nextInt(10);
				// Bit k of bitField marks digit k as already used; a used digit makes the loop
				// draw again.
				if ((bitField & (1 << k)) == 0) {
					bitField |= 1 << k;
					chs[i] = (char) (k + '0');
					break;
				}
			}
		}
		return new String(chs);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Tasks registered through putAsyncTask are handed to clearAsyncTask whenever the screen
		// pauses.
		clearAsyncTask();
	}
}
