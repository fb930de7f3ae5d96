/*
 * Runs the password step of e-mail registration. On next, the two fields are checked for being
 * empty, for length and for a match, then against the allowed character set. The password is then
 * hashed with MD5 and posted together with a strength score to the register endpoint. On success
 * the returned uId, uPwd and uName are saved to preferences and BaseApplication.login is set. The
 * screen finishes on both success and failure.
 */
package com.nornenor.toufangtong.activity.register.email;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.UserBean;
import com.nornenor.toufangtong.util.MD5;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsPreferences;
import com.nornenor.toufangtong.view.CommonHeader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPwdActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText etPwd;
	private EditText etRePwd;
	private Button btBack;
	private Button btNext;
	private CommonHeader mCommonHeader;
	private LinearLayout llBottom;

	private Map<String, String> paramDatas;
	private String strPwd;
	private String strRePwd;
	/**
	 * Holds the 0 to 2 score from pwdStrength; it is computed on the main thread before the task
	 * starts.
	 */
	private int pwdStrength = 0;
	private String strEmail;
	private Dialog dialog;
	private UserBean mUserBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(R.layout.register_step_pwd,
				null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		etPwd = (EditText) findViewById(R.id.et_register_step_pwd_pwd);
		etRePwd = (EditText) findViewById(R.id.et_register_step_pwd_pwdyet);
		btBack = (Button) findViewById(R.id.bt_register_pwd_pre);
		btNext = (Button) findViewById(R.id.bt_register_pwd_next);
		llBottom = (LinearLayout) findViewById(R.id.ll_regsiter_step_pwd_bottom);
		llBottom.setVisibility(View.VISIBLE);
		mCommonHeader = (CommonHeader) findViewById(R.id.ch_register_pwd);
		mCommonHeader.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		// Stored here, but the request sends BaseApplication.EMAIL_VERIFY, which the e-mail step
		// sets.
		strEmail = getIntent().getStringExtra("email");
		paramDatas = new HashMap<String, String>();
	}

	@Override
	protected void initEvents() {
		btBack.setOnClickListener(this);
		btNext.setOnClickListener(this);
	}

	/**
	 * Depends on strPwd and strRePwd having been read in onClick. The checks run in order: empty,
	 * then shorter than 6, then mismatch, and only the first failure is reported.
	 */
	public boolean validate() {
		if (isNull(etRePwd) || isNull(etPwd)) {
			Toast.makeText(getApplicationContext(), "请输入密码",
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (strPwd.length() < 6) {
			Toast.makeText(getApplicationContext(), "密码位数不能少于6位",
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (!strPwd.equals(strRePwd)) {
			Toast.makeText(getApplicationContext(), "两次输入的密码不一致",
					Toast.LENGTH_SHORT).show();
			etRePwd.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * The text is trimmed first, so a field holding only spaces counts as empty.
	 */
	protected boolean isNull(EditText editText) {
		String str = editText.getText().toString().trim();
		if (str != null && str.length() > 0) {
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// Read on every click, the back button included, so validate always sees current text.
		strPwd = etPwd.getText().toString().trim();
		strRePwd = etRePwd.getText().toString().trim();

		switch (v.getId()) {
		case R.id.bt_register_pwd_pre:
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
		case R.id.bt_register_pwd_next:
			boolean flag = validate();
			if (flag) {
				// Example: "abc!23" matches, "abc 123" fails because of the space, and a
				// 21-character password fails on length.
				String regAll = "([0-9]|[a-z]|[A-Z]|[!@#$%^.&*]){6,20}";
				flag = strPwd.matches(regAll);

				if (!flag) {
					showAlertDialog("提示",
							"密码只能为数字，字母和!@#$%^.&*中的字符,密码长度为6-20位", "确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							});
				} else {

					pwdStrength = pwdStrength(strPwd);
					// Declared final so the background task can capture it; the plain password
					// never goes into paramDatas.
					final String md5Pwd = MD5.GetMD5Code(strPwd);

					putAsyncTask(new AsyncTask<Void, Void, Boolean>() {

						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							dialog = showLoadingDialog();

						}

						@Override
						protected Boolean doInBackground(Void... params) {
							boolean flag;
							paramDatas.put("uEmail", BaseApplication.EMAIL_VERIFY);

							paramDatas.put("uPwd", md5Pwd);

							paramDatas.put("uPwdstrength",
									String.valueOf(pwdStrength));
							String json = UtilsNetRequest
									.postDataUseConnection(
											getApplicationContext(),
											"https://www.app-server.example/android/register.php",
											paramDatas,// 参数
											"utf-8");// 编码格式
							// A null reply gives false, and a missing uId, uPwd or uName throws
							// JSONException, which also gives false.
							if (json == null) {
								flag = false;
							} else {
								try {
									JSONObject jsObj = new JSONObject(json);
									int uId = jsObj.getInt("uId");
									String uPwd = jsObj.getString("uPwd");
									String uName = jsObj.getString("uName");
									mUserBean = new UserBean(uId, uPwd, uName);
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
							if (dialog != null) {
								dialog.dismiss();
							}
							// Stored preferences are cleared on both outcomes, so a failed
							// registration also leaves no saved user.
							UtilsPreferences.clear(getApplicationContext());
							if (result) {
								Toast.makeText(getApplicationContext(), "注册成功",
										Toast.LENGTH_SHORT).show();

								UtilsPreferences
										.clear(getApplicationContext());
								// 登陆成功 保存值
								UtilsPreferences.putString(
										getApplicationContext(), "uId", String
												.valueOf(mUserBean.getuId()));
								UtilsPreferences.putString(
										getApplicationContext(), "uPwd",
										mUserBean.getuPwd());
								UtilsPreferences.putString(
										getApplicationContext(), "uName",
										mUserBean.getuName());
								// Set after uId, uPwd and uName are stored, so the flag is raised
								// only once the saved values are in place.
								BaseApplication.login = true;
								finish();

							} else {
								Toast.makeText(getApplicationContext(), "注册失败",
										Toast.LENGTH_SHORT).show();
								finish();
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
	 * 密码强度规则：纯数字、纯小写字母或纯大写字母，长度为6-20位：0；
	 * 小写字母与数字组合或大写字母与数字组合，长度为6-30位：1；其余：2
	 */
	private int pwdStrength(String pwd) {
		// Worked examples: "123456" gives 0, "abc123" gives 1, "Abc123" gives 2 and "abc!23" gives
		// 2.
		int strength = 0;
		String regDigits = "[0-9]{6,20}";
		String regLower = "[a-z]{6,20}";
		String regUpper = "[A-Z]{6,20}";

		if (pwd.matches(regDigits) || pwd.matches(regLower)
				|| pwd.matches(regUpper)) {
			strength = 0;
		} else {
			String regLowerDigits = "[a-z0-9]{6,30}";
			String regUpperDigits = "[A-Z0-9]{6,30}";
			// A mix of lower case, upper case and digits fails both patterns and falls through to
			// 2.
			if (pwd.matches(regLowerDigits) || pwd.matches(regUpperDigits)) {
				strength = 1;
			} else {
				strength = 2;
			}
		}
		return strength;

	}
}
