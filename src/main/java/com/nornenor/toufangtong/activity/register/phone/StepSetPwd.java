/*
 * Final registration step: it takes a password typed twice, checks it and registers the account.
 * validate only checks the two fields. doNext runs a background task that posts the number held in
 * the inherited strPhone and an MD5 hash of the password to the register endpoint. On success it
 * replaces the stored preferences with the returned uId and uPwd and moves to MainActivity. The
 * task is handed to putAsyncTask rather than started directly.
 */
package com.nornenor.toufangtong.activity.register.phone;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.activity.MainActivity;
import com.nornenor.toufangtong.util.MD5;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StepSetPwd extends RegisterStep implements View.OnClickListener {
    private EditText etPwd;
    private EditText etPwdYet;
    private String strPwd;
    private String strRePwd;
    private Map<String, String> paramDatas;
    /**
     * Stays true until a registration succeeds, so after a failed attempt a caller checking
     * isChange still sees this step as unsubmitted.
     */
    private boolean mIsChange = true;

    public StepSetPwd(RegisterActivity activity, View contentRootView) {
        super(activity, contentRootView);
    }

    @Override
    public void initViews() {
        etPwd = (EditText) findViewById(R.id.et_register_step_pwd_pwd);
        etPwdYet = (EditText) findViewById(R.id.et_register_step_pwd_pwdyet);
    }

    @Override
    public void initData() {
        paramDatas = new HashMap<String, String>();
    }

    @Override
    public void initEvents() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public boolean validate() {
        boolean flag = false;
        strPwd = etPwd.getText().toString().trim();
        strRePwd = etPwdYet.getText().toString().trim();
        // If either field is empty, this is reported as a confirmation error and focus moves to
        // the second field.
        if (isNull(etPwdYet) || isNull(etPwd)) {
            Toast.makeText(mActivity, "请确认密码", Toast.LENGTH_SHORT).show();
            etPwdYet.requestFocus();
        } else if (strPwd.length() < 6) {
            Toast.makeText(mActivity, "密码位数不能少于6位", Toast.LENGTH_SHORT).show();
            etPwd.requestFocus();
        } else if (!strPwd.equals(strRePwd)) {
            Toast.makeText(mActivity, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            etPwdYet.requestFocus();
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public boolean isChange() {
        return mIsChange;
    }

    @Override
    public void doNext() {
        putAsyncTask(new AsyncTask<Void, Void, Boolean>() {
            String uId, uPwd;

            @Override
            protected Boolean doInBackground(Void... params) {
                // The fields are read again here, so the request uses the current text rather than
                // what validate saw.
                strPwd = etPwd.getText().toString().trim();
                strRePwd = etPwdYet.getText().toString().trim();
                if ((strPwd == null || strRePwd == null) || !strPwd.equals(strRePwd)) {
                    return false;
                }
                paramDatas.put("uPhone", strPhone);
                // Only the MD5 hash of the trimmed password goes into the request, never the plain
                // text.
                paramDatas.put("uPwd", MD5.GetMD5Code(strPwd));
                String url = "https://www.adservice.example/android/register.php";
                String json = UtilsNetRequest.postDataUseConnection(mActivity, url, paramDatas, "utf-8");
                try {
                    // A reply that is not a JSON object with an integer uId and a string uPwd
                    // throws, and that becomes a failed registration.
                    JSONObject jsObj = new JSONObject(json);
                    // uId arrives as a number and is kept as its decimal string, e.g. 1024 becomes
                    // "1024".
                    uId = String.valueOf(jsObj.getInt("uId"));
                    uPwd = jsObj.getString("uPwd");
                } catch (Exception e) {
                    return false;
                }
                return true;
            }

            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    // Preferences are wiped first so that no value from an earlier account
                    // survives next to the new uId and uPwd.
                    UtilsPreferences.clear(mActivity.getApplicationContext());
                    UtilsPreferences.putString(mActivity.getApplicationContext(), "uId", uId);
                    UtilsPreferences.putString(mActivity.getApplicationContext(), "uPwd", uPwd);
                    Toast.makeText(mActivity, "注册成功", Toast.LENGTH_LONG).show();
                    mIsChange = false;
                    mActivity.startActivity(new Intent(mActivity, MainActivity.class));
                    // Finishing removes the registration screen, so Back from MainActivity does
                    // not return to it.
                    mActivity.finish();
                } else {
                    Toast.makeText(mActivity, "注册失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
