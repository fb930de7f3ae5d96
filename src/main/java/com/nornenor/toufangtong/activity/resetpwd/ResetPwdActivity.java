/*
 * Collects a new password twice, checks it locally, then posts its MD5 hash and a strength score
 * to the reset endpoint from a background task, and stores the returned account fields in
 * preferences. mView is inflated before super.onCreate so it is already set when the base class
 * runs; initViews, initData and initEvents then fill the fields that onClick and validate read.
 * onClick copies both password fields into strPwd and strRePwd before dispatching, so validate and
 * pwdStrength see the text as it was at that click. Both success and failure of the request close
 * the activity.
 */
package com.nornenor.toufangtong.activity.resetpwd;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.nornenor.toufangtong.util.MD5;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsPreferences;
import com.nornenor.toufangtong.view.CommonHeader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout llBottom;
	private Button btBack;
	private Button btNext;
	private CommonHeader mCommonHeader;
	private String strEmail;
	private String strPwd;
	private String strRePwd;
	private Map<String,String> paramDatas;
	private TextView txKey;
	private EditText etPwd;
	private EditText etRePwd;
	/**
	 * Score from 0 to 2, set on the UI thread just before the task starts and read by
	 * doInBackground when it builds the request.
	 */
	private int pwdStrength = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView=LayoutInflater.from(this).inflate(R.layout.register_step_pwd, null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}
	
	@Override
	protected void initViews() {
		etPwd = (EditText) findViewById(R.id.et_register_step_pwd_pwd);
		etRePwd = (EditText) findViewById(R.id.et_register_step_pwd_pwdyet);
		txKey = (TextView) findViewById(R.id.tx_register_step_pwd_key);
		btBack = (Button) findViewById(R.id.bt_register_pwd_pre);
		btNext = (Button) findViewById(R.id.bt_register_pwd_next);
		llBottom = (LinearLayout) findViewById(R.id.ll_regsiter_step_pwd_bottom);
		llBottom.setVisibility(View.VISIBLE);
		mCommonHeader = (CommonHeader) findViewById(R.id.ch_register_pwd);
		mCommonHeader.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		btNext.setText("重置");
		strEmail = getIntent().getStringExtra("email");
		// Created once and reused by every reset attempt; put replaces existing keys, so a
		// repeated click overwrites the previous values rather than adding to them.
		paramDatas = new HashMap<String,String>();
		txKey.setText("设置账号新密码：");
		etPwd.setHint("输入新密码");
		etRePwd.setHint("再次输入新密码");
	}
	@Override
	protected void initEvents() {
		btBack.setOnClickListener(this);
		btNext.setOnClickListener(this);
	}
	
	/**
	 * Relies on onClick having set strPwd and strRePwd. Checks run in order (empty, shorter than
	 * 6, mismatch), and only the first failing rule shows a toast: "abc12" twice fails on length,
	 * while "abc123" and "abc124" fail on mismatch and move focus to the confirmation field.
	 */
	public boolean validate(){
		boolean validate=true;
		if(isNull(etRePwd) || isNull(etPwd)){
			validate=false;
			Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
		}else{
			if (strPwd.length()<6) {
				validate=false;
				Toast.makeText(getApplicationContext(), "密码位数不能少于6位", Toast.LENGTH_SHORT).show();
			} else if(!strPwd.equals(strRePwd)){
				validate=false;
				Toast.makeText(getApplicationContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				etRePwd.requestFocus();
			}
		}
		return validate;
	}
	
	protected boolean isNull(EditText mEditText){
		String content=mEditText.getText().toString().trim();
		// The text is trimmed first, so a field holding only spaces counts as empty.
		return content==null || content.length()<=0;
	}

	@Override
	public void onClick(View v) {
		strPwd = etPwd.getText().toString().trim();
		strRePwd = etRePwd.getText().toString().trim();
		switch (v.getId()) {
		case R.id.bt_register_pwd_pre:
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
		case R.id.bt_register_pwd_next:
			if(validate()){
				// matches() needs the whole string to fit, so every one of the 6 to 20 characters
				// must be a digit, an ASCII letter or one of the listed symbols. "abc 123" fails
				// because of the space and falls through to the dialog below.
				String regAll = "([0-9]|[a-z]|[A-Z]|[!@#$%^.&*]){6,20}";
				if(strPwd.matches(regAll)){
					pwdStrength = pwdStrength(strPwd);
					// Declared final so the anonymous task can capture it; only this hash is sent,
					// never the typed text.
					final String md5Pwd = MD5.GetMD5Code(strPwd);
					putAsyncTask(new AsyncTask<Void, Void, Boolean>() {
						@Override
						protected Boolean doInBackground(Void... params) {
							paramDatas.put("uEmail", BaseApplication.EMAIL_VERIFY);
							paramDatas.put("uPwd", md5Pwd);
							paramDatas.put("uPwdstrength", String.valueOf(pwdStrength));
							String result = UtilsNetRequest.postDataUseConnection(getApplicationContext(), "https://www.service.example/android/resetPwd.php", paramDatas, "utf-8");
							// A null response counts as failure, the same as a malformed reply.
							if(result == null){
								return false;
							}else{
								try {
									JSONObject jsObj = new JSONObject(result);
									int uId = jsObj.getInt("uId");
									String uPwd = jsObj.getString("uPwd");
									String uName = jsObj.getString("uName");
									// Preferences are wiped before the three returned fields are
									// written, so only those keys remain afterwards. A reply
									// missing any of the keys throws JSONException before anything
									// is cleared and is reported as failure.
									UtilsPreferences.clear(getApplicationContext());
									UtilsPreferences.putString(getApplicationContext(), "uId", String.valueOf(uId));
									UtilsPreferences.putString(getApplicationContext(), "uPwd", uPwd);
									UtilsPreferences.putString(getApplicationContext(), "uName", uName);
								} catch (JSONException e) {
									e.printStackTrace();
									return false;
								}
								return true;
							}
						}
						
						@Override
						protected void onPostExecute(Boolean result) {
							super.onPostExecute(result);
							// Either branch ends the activity, so a failed reset sends the user
							// back instead of letting them retry here.
							if(result){
								Toast.makeText(getApplicationContext(), "重置成功", Toast.LENGTH_SHORT).show();
								finish();
							}else{
								Toast.makeText(getApplicationContext(), "重置失败", Toast.LENGTH_SHORT).show();
								finish();
							}
						}
						
					});
				}else{
					showAlertDialog("提示", "密码只能为数字，字母和!@#$%^.&*中的字符,密码长度为6-20位", "确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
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
	 * 验证密码强度
	 */
	private int pwdStrength(String pwd){
		// Scores by character classes: 0 when the string is all digits, all lowercase or all
		// uppercase; 1 when it is lowercase plus digits or uppercase plus digits; otherwise 2,
		// meaning both letter cases or any symbol. For example "123456" gives 0, "abc123" gives 1,
		// and both "Abc123" and "abc!12" give 2. The caller has already limited the length to 6 to
		// 20, so the length bounds here never reject anything.
		int pwdStrength = 0;
		String regDigits = "[0-9]{6,20}";
		String regLower = "[a-z]{6,20}";
		String regUpper = "[A-Z]{6,20}";
		if(pwd.matches(regDigits) || pwd.matches(regLower) || pwd.matches(regUpper)){
			pwdStrength = 0;
		}else{
			String regLowerDigits = "[a-z0-9]{6,30}";
			String regUpperDigits = "[A-Z0-9]{6,30}";
			if(pwd.matches(regLowerDigits) || pwd.matches(regUpperDigits)){
				pwdStrength = 1;
			}else{
				pwdStrength = 2;
			}
		}
		return pwdStrength;
	}

}
