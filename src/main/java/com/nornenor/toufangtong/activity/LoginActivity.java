/*
 * Signs a user in with email and password, checking the input before anything is sent. A valid
 * form puts the email and an MD5 hash of the password into the shared paramDatas map. A background
 * task then posts that map and parses the reply into a UserBean. On success the user fields are
 * written to preferences under fixed keys and the cart is flagged for reload. The screen then
 * leaves in one of three ways, picked by the next value read from the launching intent. The two
 * links open password reset or email registration.
 */
package com.nornenor.toufangtong.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.activity.register.email.RegisterEmailActivity;
import com.nornenor.toufangtong.activity.resetpwd.ResetEmailActivity;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.UserBean;
import com.nornenor.toufangtong.util.MD5;
import com.nornenor.toufangtong.util.UtilsConfig;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsOther;
import com.nornenor.toufangtong.util.UtilsPreferences;
import com.nornenor.toufangtong.view.CommonHeader;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private CommonHeader mCommonHeader;
	private EditText etEmail;
	private EditText etPwd;
	private Button btLogin;
	private TextView txRegisterEmail;
	private TextView txFindPwd;
	private UserBean userBean;
	/**
	 * Reused on every submit. The same two keys are overwritten each time, so only the latest
	 * email and hash are posted.
	 */
	private Map<String,String> paramDatas;
	/**
	 * Read from the UtilsConfig.LOGIN extra, with 0 when the extra is absent; it decides where a
	 * successful login goes.
	 */
	private int next = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(R.layout.activity_login, null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}
	
	@Override
	protected void initViews() {
		mCommonHeader = (CommonHeader) findViewById(R.id.ch_activity_login);
		etEmail = (EditText) findViewById(R.id.et_activity_login_email);
		etPwd = (EditText) findViewById(R.id.et_activity_login_pwd);
		btLogin = (Button) findViewById(R.id.bt_activity_login_submit);
		txRegisterEmail = (TextView) findViewById(R.id.tx_activity_login_register_email);
		txFindPwd = (TextView) findViewById(R.id.tx_activity_login_findpwd);
	}
	
	@Override
	protected void initData() {
		paramDatas = new HashMap<String, String>();
		next = getIntent().getIntExtra(UtilsConfig.LOGIN, 0);
	}
	
	@Override
	protected void initEvents() {
		btLogin.setOnClickListener(this);
		txFindPwd.setOnClickListener(this);
		txRegisterEmail.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		String email;
		String pwd;
		switch (v.getId()) {
		case R.id.bt_activity_login_submit:
			email = etEmail.getText().toString().trim();
			pwd = etPwd.getText().toString().trim();
			// The checks run in order and stop at the first failure with a toast, so no request is
			// sent until all three pass.
			if (email.length() == 0) {
				Toast.makeText(LoginActivity.this, "请填写邮箱", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!matchEmail(email)) {
				Toast.makeText(LoginActivity.this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
				break;
			}
			// Length is counted after trim, so leading or trailing spaces don't count toward the
			// six characters.
			if (pwd == null || pwd.length() < 6) {
				Toast.makeText(LoginActivity.this, "密码最少六位", Toast.LENGTH_SHORT).show();
				break;
			}
			
			paramDatas.put("uEmail", email);
			// Only the hash goes into the request map, never the typed password itself.
			paramDatas.put("uPwd", MD5.GetMD5Code(pwd));
			putAsyncTask(new AsyncTask<Void, Void, Boolean>() {
				Dialog dialog;
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// The dialog is kept in a field of the task so onPostExecute can dismiss it on
					// both success and failure.
					dialog = showLoadingDialog();
					dialog.show();
				}
				
				@Override
				protected Boolean doInBackground(Void... arg0) {
					String response = UtilsNetRequest.postDataUseConnection(LoginActivity.this, "https://www.shop.example/android/login.php", paramDatas, "utf-8");
					if (response == null) {
						return false;
					}else {
						JSONArray jArray;
						JSONObject jsObj;
						try {
							// The reply must be a JSON array whose first element holds the user.
							// An empty array, a missing key or a wrongly typed value throws
							// JSONException, and the task then reports false.
							jArray = new JSONArray(response);
							jsObj = jArray.getJSONObject(0);
							int uId = jsObj.getInt("uId");
							String uPwd = jsObj.getString("uPwd");
							String uHeading =  UtilsOther.skipNull(jsObj.getString("uHeading"));
							String uName = UtilsOther.skipNull(jsObj.getString("uName"));
							String uNickname = UtilsOther.skipNull(jsObj.getString("uNickname"));
							int uSex = 0;
							// uSex is taken only when the value is an Integer. A JSON null, a
							// string or a decimal leaves it at 0.
							Object sex = jsObj.get("uSex");
							if (sex instanceof Integer) {
								uSex = jsObj.getInt("uSex");
							}
							String uBirthday = UtilsOther.skipNull(jsObj.getString("uBirthday"));
							String uAddress = UtilsOther.skipNull(jsObj.getString("uAddress"));
							int uIsIDcard = jsObj.getInt("uIsIDcard");
							int sId = jsObj.getInt("sId");
							
							// userBean is assigned only on this path, and onPostExecute reads it
							// only when the result is true, so it is never read before it is set.
							userBean = new UserBean(Integer.valueOf(uId),uAddress, uPwd, Integer.valueOf(uSex), uBirthday, uHeading, Integer.valueOf(uIsIDcard), uName, uNickname, Integer.valueOf(sId));
							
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
					if(dialog != null){
						dialog.dismiss();
					}
					if(result){
						// MainActivity.onResume checks this flag and resumes its cart fragment
						// when one exists.
						BaseApplication.cartReload = true;
						UtilsPreferences.clear(getApplicationContext());
						UtilsPreferences.putString(getApplicationContext(), "uId", String.valueOf(userBean.getuId()));
						UtilsPreferences.putString(getApplicationContext(), "uPwd", userBean.getuPwd());
						UtilsPreferences.putString(getApplicationContext(), "uName", userBean.getuName());
						// The stored heading is a fixed upload-folder URL prefix joined with the
						// file name from the reply.
						UtilsPreferences.putString(getApplicationContext(), "uHeading", "http://www.shop.example/Tft/Uploads/upload/"+userBean.getuHeading());
						UtilsPreferences.putString(getApplicationContext(), "sId", String.valueOf(userBean.getsId()));
						UtilsPreferences.putString(getApplicationContext(), "uNickname", userBean.getuNickname());
						UtilsPreferences.putString(getApplicationContext(), "uSex", String.valueOf(userBean.getuSex()));
						UtilsPreferences.putString(getApplicationContext(), "uAddress", userBean.getuAddress());
						UtilsPreferences.putString(getApplicationContext(), "uBirthday", userBean.getuBirthday());
						UtilsPreferences.putString(getApplicationContext(), "uIsIDcard", String.valueOf(userBean.getuIsIDcard()));
						// LOGIN_FINISH hands RESULT_OK back to the caller. LOGIN_TOMAIN opens
						// MainActivity with index 5, which shows its MineFragment tab. Any other
						// value just closes this screen.
						if (next == UtilsConfig.LOGIN_FINISH) {
							setResult(RESULT_OK);
							finish();
						} else if (next == UtilsConfig.LOGIN_TOMAIN){
							Intent intent = new Intent(LoginActivity.this,MainActivity.class);
							intent.putExtra("index", 5);
							startActivity(intent);
							finish();
						} else {
							finish();
						}
					}else{
						showCustomToast("登录失败");
					}
				}
			});
			break;
		case R.id.tx_activity_login_findpwd:
			startActivity(new Intent(LoginActivity.this, ResetEmailActivity.class));
			break;
		case R.id.tx_activity_login_register_email:
			startActivity(new Intent(LoginActivity.this, RegisterEmailActivity.class));
			// Unlike password reset, registration finishes this screen, so going back from
			// registration does not return here.
			finish();
			break;
		default:
			break;
		}
	}
	
	protected boolean matchEmail(String email){
		// A word character, then word characters, dots or hyphens, then "@", a domain of the same
		// characters, and a final dot with at least one word character. matches() requires the
		// whole string to fit.
		String regex = "\\w[\\w.-]*@[\\w.-]+\\.\\w+";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(email);
		return m.matches();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads next from the same intent initData used; getIntent keeps returning the
		// launching intent unless setIntent replaces it.
		next = getIntent().getIntExtra(UtilsConfig.LOGIN, 0);
	}

}
