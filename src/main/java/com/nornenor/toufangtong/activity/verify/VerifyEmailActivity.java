/*
 * Email step of the verification flow: it shows the name and ID number stored by the earlier
 * screen and makes a four-digit code locally. It sends that code with the address to a server on a
 * background thread, and moves to the picture screen when the typed code equals the stored one. It
 * also sets up the SMS SDK and its Handler the same way the phone screen does, but none of this
 * screen's clicks call the SMS SDK.
 */
package com.nornenor.toufangtong.activity.verify;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.util.UtilsConfig;
import com.nornenor.toufangtong.util.UtilsNetRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerifyEmailActivity extends VerifyBaseActivity implements View.OnClickListener
{
	private EditText etEmail, etVerifyCode;// 邮箱、验证码
	private TextView txNext, txGetCode, txName, txNum; // 下一步
	private String strPhone; // 要发送的电话号码
	private static final String TAG = "VerifyEmailActivity";
	private boolean isEmail = false;
	
	private boolean codeMatch ; // 验证码是否正确
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		mView = LayoutInflater.from(this).inflate(R.layout.activity_verify_email,null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}
	@Override
	protected void initViews()
	{
		txName = (TextView) findViewById(R.id.tx_activity_verify_phone_name);
		txNum = (TextView) findViewById(R.id.tx_activity_verify_phone_idnum);
		etEmail = (EditText) findViewById(R.id.et_activity_verify_phone_phone);
		etVerifyCode = (EditText) findViewById(R.id.et_activity_verify_phone_verifycode);
		txGetCode = (TextView) findViewById(R.id.tx_activity_verify_phone_getcode);
		txNext = (TextView) findViewById(R.id.tx_activity_verify_phone_next);
	}

	@Override
	protected void initData() 
	{
		// Registers the SMS callback before the labels are filled; strName and strIdNum come from
		// the static fields set by VerifyNameActivity.
		initSMS();
		txName.setText(strName);
		txNum.setText(strIdNum);
	}

	@Override
	protected void initEvents()
	{
		txGetCode.setOnClickListener(this);
		txNext.setOnClickListener(this);
	}
	
	private void initSMS()
	{
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		EventHandler eh = new EventHandler()
		{

			@Override
			public void afterEvent(int event, int result, Object data)
			{

				// Views are not touched in the SDK callback; event, result and data are copied
				// into a Message and passed to handler, which runs on the thread that created the
				// activity.
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;

				handler.sendMessage(msg);
			}

		};
		SMSSDK.registerEventHandler(eh);
	}
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object obj = msg.obj;

			Log.e("result", "result=" + result);
			Log.e("event", "event=" + event);

			if (result == SMSSDK.RESULT_COMPLETE)
			{
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE)
				{ // 验证码通过
					startActivity(new Intent(VerifyEmailActivity.this,VerifyPicActivity.class));
					finish();
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE)
				{ // 验证码已发送
					Toast.makeText(getApplicationContext(), "验证码已经发送",
							Toast.LENGTH_SHORT).show();
					txGetCode.setText("重新获取");
				}
				else
				{
					showCustomToast("验证码错误");
				}
			}
			else
			{
				Toast.makeText(VerifyEmailActivity.this, "提交失败", Toast.LENGTH_LONG).show();
			}

		};
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tx_activity_verify_phone_getcode :
				String strEmail = etEmail.getText().toString().trim();
				// Empty input and a failed pattern match both leave isEmail false and send
				// nothing.
				if(strEmail.length() == 0)
				{
					Toast.makeText(getApplicationContext(), "请填写邮箱", Toast.LENGTH_SHORT).show();
					isEmail = false;
				}
				else
				{
					isEmail = matchEmail(strEmail);
					if(!isEmail)
					{
						Toast.makeText(getApplicationContext(), "邮箱格式不正确", Toast.LENGTH_SHORT).show();
					}
					else
					{
						final Map<String, String> paramSend = new HashMap<String, String>();
						paramSend.put("email", strEmail);
						// nextInt(9000) gives 0 to 8999, so the code is always four digits from
						// 1000 to 9999; it is kept in BaseApplication.EMAIL_VERIFYCODE for the
						// check in the next-step branch.
						paramSend.put("verify", String.valueOf(1000 + new Random().nextInt(9000)));
						BaseApplication.EMAIL_VERIFYCODE = paramSend.get("verify");
						// The request runs off the UI thread; the toast below is shown at once,
						// whatever the request returns.
						new Thread(new Runnable() {
							@Override
							public void run() {
								UtilsNetRequest.getDataUseConnection(getApplicationContext(), UtilsConfig.URL_GET_VERIFY, paramSend, "utf-8");
							}
						}).start();
						Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
					}
				}
				
				break;
			case R.id.tx_activity_verify_phone_next :
				String checkCode = etVerifyCode.getText().toString().trim();
				if(checkCode.length() == 0)
				{
					Toast.makeText(getApplicationContext(), "请填写验证码", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Compared as text against the last code generated; requesting again replaces
					// it, so only the newest code passes.
					if(checkCode.equals(BaseApplication.EMAIL_VERIFYCODE))
					{
						Intent intent = new Intent(this,	VerifyPicActivity.class);
						startActivity(intent);
						finish();
					}
					else
					{
						Toast.makeText(getApplicationContext(), "验证码有误", Toast.LENGTH_SHORT).show();
					}
				}
						
				break;
		}
	}
	protected boolean matchEmail(String text) 
	{
		// Requires a word character first, then word characters, dots or hyphens, an @, and a
		// domain with at least one dot before a final word run; matches() must cover the whole
		// string, so surrounding spaces would fail, which the earlier trim prevents.
		String check = "\\w[\\w.-]*@[\\w.]+\\.\\w+";
		Pattern re = Pattern.compile(check);
		Matcher m = re.matcher(text);
		return m.matches();
	}
}
