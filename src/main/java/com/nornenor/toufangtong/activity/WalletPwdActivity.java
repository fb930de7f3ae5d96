/*
 * Sets or changes the wallet password; the mode is decided by the server. initData hides both
 * panels and the button, then asks for type=pwdState. A "1" reply shows the change panel (old
 * password plus the new one twice), "0" shows the set panel (new password twice), and anything
 * else closes the screen. onClick refills paramDatas for the chosen mode and hashes the passwords
 * with MD5.GetMD5Code, validate checks the new pair, and submit posts it. Every request goes to
 * URL_POST_MONEY and is told apart only by "type".
 */
package com.nornenor.toufangtong.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.util.MD5;
import com.nornenor.toufangtong.util.UtilsConfig;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsOther;

import java.util.HashMap;
import java.util.Map;

/**
 * 钱包密码：没有设置过时设置密码，已设置时输入原密码修改
 */
public class WalletPwdActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llSet, llReset;
    private EditText etSetOne, etSetTwo;
    private EditText etOld, etNewOne, etNewTwo;
    private Button btSubmit;

    /**
     * One map is reused for every request. It is cleared and refilled on the UI thread, then read
     * by the background task.
     */
    private Map<String, String> paramDatas;
    // 服务器上是否已有钱包密码，查询完成前为null
    private Boolean hasPwd;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mView = LayoutInflater.from(this).inflate(
                R.layout.activity_wallet_pwd, null, false);
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initViews() {
        llSet = (LinearLayout) findViewById(R.id.ll_activity_wallet_pwd_set);
        llReset = (LinearLayout) findViewById(R.id.ll_activity_wallet_pwd_reset);
        etSetOne = (EditText) findViewById(R.id.et_activity_wallet_pwd_set_one);
        etSetTwo = (EditText) findViewById(R.id.et_activity_wallet_pwd_set_two);
        etOld = (EditText) findViewById(R.id.et_activity_wallet_pwd_reset_old);
        etNewOne = (EditText) findViewById(R.id.et_activity_wallet_pwd_reset_newone);
        etNewTwo = (EditText) findViewById(R.id.et_activity_wallet_pwd_reset_newtwo);
        btSubmit = (Button) findViewById(R.id.bt_activity_wallet_pwd_submit);
    }

    @Override
    protected void initData() {
        paramDatas = new HashMap<String, String>();
        // Everything stays hidden until the state is known, so the user cannot fill in the wrong
        // panel.
        llSet.setVisibility(View.GONE);
        llReset.setVisibility(View.GONE);
        btSubmit.setVisibility(View.GONE);
        // 查询是否已设置钱包密码
        putAsyncTask(new AsyncTask<Void, Void, Boolean>() {
            // Carries the raw reply from doInBackground to onPostExecute, where it is needed to
            // tell "1" from "0".
            String result;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                paramDatas.clear();
                UtilsOther.putIDNPwd(getApplicationContext(), paramDatas);
                paramDatas.put("type", "pwdState");
                dialog = showLoadingDialog();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                result = UtilsNetRequest.postDataUseConnection(WalletPwdActivity.this,
                        UtilsConfig.URL_POST_MONEY, paramDatas, "utf-8");
                // Only "1" or "0" is accepted. A null from a failed request, or any other text,
                // makes ok false, which shows an error and closes the screen.
                return "1".equals(result) || "0".equals(result);
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                super.onPostExecute(ok);
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (ok) {
                    // For example, "0" gives hasPwd false, so the set panel is shown and the
                    // button reads "设置".
                    hasPwd = "1".equals(result);
                    if (hasPwd) {
                        llReset.setVisibility(View.VISIBLE);
                        btSubmit.setText("修改");
                    } else {
                        llSet.setVisibility(View.VISIBLE);
                        btSubmit.setText("设置");
                    }
                    btSubmit.setVisibility(View.VISIBLE);
                } else {
                    showCustomToast("获取钱包信息失败");
                    finish();
                }
            }
        });
    }

    @Override
    protected void initEvents() {
        btSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_activity_wallet_pwd_submit:
                if (hasPwd == null) {
                    break;
                }
                // The map is cleared first so that keys from the state query or from an earlier
                // attempt (such as wPwdOld) are not sent again.
                paramDatas.clear();
                UtilsOther.putIDNPwd(getApplicationContext(), paramDatas);
                if (hasPwd) {
                    String old = etOld.getText().toString().trim();
                    // The old password is only checked for being non-empty; the length and match
                    // rules apply to the new password alone.
                    if (old.length() == 0) {
                        showCustomToast("请输入原密码");
                        etOld.requestFocus();
                        break;
                    }
                    if (!validate(etNewOne, etNewTwo)) {
                        break;
                    }
                    paramDatas.put("type", "pwdReset");
                    // Both passwords are trimmed before hashing. The new one is hashed from the
                    // same trimmed text that validate checked.
                    paramDatas.put("wPwdOld", MD5.GetMD5Code(old));
                    paramDatas.put("wPwd", MD5.GetMD5Code(etNewOne.getText().toString().trim()));
                } else {
                    if (!validate(etSetOne, etSetTwo)) {
                        break;
                    }
                    paramDatas.put("type", "pwdSet");
                    paramDatas.put("wPwd", MD5.GetMD5Code(etSetOne.getText().toString().trim()));
                }
                // The action word passed here only changes the success message.
                submit(hasPwd ? "修改" : "设置");
                break;
            default:
                break;
        }
    }

    /**
     * 新密码：不能为空，不少于6位，两次输入一致
     */
    private boolean validate(EditText etPwd, EditText etRePwd) {
        // Checks run in order: empty, then length, then match. Input is trimmed first, so "  12345
        // " counts as 5 characters and fails the length rule. "abc123" against "abc124" passes the
        // length rule but fails the match, and focus moves to the second field.
        String strPwd = etPwd.getText().toString().trim();
        String strRePwd = etRePwd.getText().toString().trim();
        if (strPwd.length() == 0 || strRePwd.length() == 0) {
            showCustomToast("请输入密码");
            etPwd.requestFocus();
            return false;
        } else if (strPwd.length() < 6) {
            showCustomToast("密码位数不能少于6位");
            etPwd.requestFocus();
            return false;
        } else if (!strPwd.equals(strRePwd)) {
            showCustomToast("两次输入的密码不一致");
            etRePwd.requestFocus();
            return false;
        }
        return true;
    }

    private void submit(final String action) {
        putAsyncTask(new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = showLoadingDialog();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                String result = UtilsNetRequest.postDataUseConnection(WalletPwdActivity.this,
                        UtilsConfig.URL_POST_MONEY, paramDatas, "utf-8");
                // "1".equals(result) treats a null reply from a failed request as failure.
                return "1".equals(result);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (result) {
                    showCustomToast("钱包密码" + action + "成功");
                    // The screen closes only on success. On failure the fields keep their input so
                    // the user can retry.
                    finish();
                } else if (hasPwd) {
                    showCustomToast("钱包密码修改失败，请检查原密码");
                } else {
                    showCustomToast("钱包密码设置失败");
                }
            }
        });
    }
}
