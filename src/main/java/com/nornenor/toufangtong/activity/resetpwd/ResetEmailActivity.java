/*
 * First screen of the email password reset: it checks that an address is well formed, asks the
 * server whether it belongs to an account, then sends a four-digit code to it and opens
 * ResetVerifyActivity. The lookup runs on an AsyncTask registered through putAsyncTask. On a
 * matching reply, onPostExecute shows a loading dialog and generates the code, and a plain Thread
 * calls the send endpoint. On success the code and address are left in static fields of
 * BaseApplication for the next screen; any send failure goes through handler to the main thread,
 * which shows a toast and closes the dialog. The phone registration layout is reused, with its
 * phone field holding the email.
 */
package com.nornenor.toufangtong.activity.resetpwd;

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
import java.util.regex.Pattern;

// 通过邮箱验证
public class ResetEmailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llBottom;
    private Button btBack;
    private LinearLayout llProtocol;
    private Button btNext;
    private EditText etEmail;
    private TextView txProtocol;
    private CommonHeader mCommonHeader;

    /**
     * Result of the last format check, set again on every Next tap.
     */
    private boolean isEmail = false;
    /**
     * Query parameters for the account lookup, holding uEmail.
     */
    private Map<String, String> paramDatas;
    private String strPhone;
    private Dialog dialog;
    /**
     * Code for the current attempt; it is copied to BaseApplication only after the server confirms
     * the send.
     */
    private String verifyCode;
    /**
     * Query parameters for the send request, holding email and verify.
     */
    private Map<String, String> paramSend;
    private String Email = "support@adservice.example";
    private String pwd = "<EMAIL_PASSWORD>";
    /**
     * Reply to the lookup, written in doInBackground and read again in onPostExecute.
     */
    private String json;
    /**
     * Created while the activity is built on the main thread, so handleMessage runs there; every
     * message, whatever its what value, means the send failed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Toast.makeText(getApplicationContext(), "发送失败，请重试", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mView is set before super.onCreate so it is already in place when the base class's
        // onCreate runs.
        mView = LayoutInflater.from(this).inflate(R.layout.register_step_phone, null, false);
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
        // Shows the bottom bar and the header and hides the agreement row of the shared layout.
        llBottom.setVisibility(View.VISIBLE);
        mCommonHeader = (CommonHeader) findViewById(R.id.ch_register_phone);
        llProtocol = (LinearLayout) findViewById(R.id.ll_register_step_phone_protocol);
        llProtocol.setVisibility(View.GONE);
        mCommonHeader.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        etEmail.setHint("输入要重置密码的邮箱");
        paramDatas = new HashMap<String, String>();
        paramSend = new HashMap<String, String>();
    }

    @Override
    protected void initEvents() {
        btNext.setOnClickListener(this);
        btBack.setOnClickListener(this);
        txProtocol.setOnClickListener(this);
    }

    protected boolean matchEmail(String text) {
        Pattern pattern = Pattern.compile("\\w[\\w.-]*@[\\w.-]+\\.\\w+");
        return pattern.matcher(text).matches();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_register_step_phone_agree:
                startActivity(new Intent(this, ProtocolActivity.class));
                break;
            case R.id.bt_register_phone_pre:
                showAlertDialog("提示", "确定退出重置密码吗", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.bt_register_phone_next:
                final String strEmail = etEmail.getText().toString().trim();
                // An empty field is reported without running the format check.
                if (strEmail.length() == 0) {
                    Toast.makeText(getApplicationContext(), "请填写邮箱", Toast.LENGTH_SHORT).show();
                    isEmail = false;
                } else {
                    isEmail = matchEmail(strEmail);
                    if (isEmail) {// 提交服务器到验证邮箱是否被注册
                        paramDatas.put("uEmail", strEmail);
                        putAsyncTask(new AsyncTask<Void, Void, Boolean>() {
                            protected void onPreExecute() {
                                super.onPreExecute();
                            }

                            @Override
                            protected Boolean doInBackground(Void... params) {
                                json = UtilsNetRequest.getDataUseConnection(ResetEmailActivity.this,
                                        "https://www.adservice.example/android/verifyEmail.php", paramDatas, "utf-8");
                                if (json == null) {
                                    return false;
                                } else if (json.equals("-20")) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }

                            @Override
                            protected void onPostExecute(Boolean result) {
                                super.onPostExecute(result);
                                if (result) {
                                    dialog = showLoadingDialog();
                                    // Touching outside cannot close the dialog; only handler or a
                                    // successful send dismisses it.
                                    dialog.setCanceledOnTouchOutside(false);
                                    paramSend.put("email", strEmail);
                                    // random(4) gives four distinct digits, e.g. "3705".
                                    verifyCode = random(4);
                                    paramSend.put("verify", verifyCode);
                                    Thread thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String result = UtilsNetRequest
                                                    .getDataUseConnection(getApplicationContext(),
                                                            "https://www.adservice.example/android/sendVerify.php",
                                                            paramSend, "utf-8");
                                            // A null reply and any reply other than "1" both reach
                                            // handler as a send failure.
                                            if (result == null) {
                                                handler.sendEmptyMessage(0);
                                            } else {
                                                if (result.equals("1")) {
                                                    dialog.dismiss();
                                                    // The code and address are kept in static fields of
                                                    // BaseApplication, and the address is also passed as
                                                    // the email extra.
                                                    BaseApplication.EMAIL_VERIFYCODE = verifyCode;
                                                    BaseApplication.EMAIL_VERIFY = strEmail;
                                                    Intent intent = new Intent(ResetEmailActivity.this,
                                                            ResetVerifyActivity.class);
                                                    intent.putExtra("email", strEmail);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    handler.sendEmptyMessage(0);
                                                }
                                            }

                                        }
                                    });
                                    thread.start();
                                } else {
                                    // A null lookup reply ends here with no message; any non-null
                                    // reply other than "-20" is reported as an unregistered email.
                                    if (json != null) {
                                        if (!json.equals("-20")) {
                                            showCustomToast("邮箱未注册");
                                        }
                                    }
                                }
                            }

                        });
                    } else {
                        Toast.makeText(getApplicationContext(), "邮箱格式不正确", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * 获取随机n位数
     *
     * @param n 要生成的位数
     * @return 长度为n的随机数
     */
    private String random(int n) {
        // More than 10 is refused because only ten distinct digits exist, so the loop below could
        // never fill an eleventh place.
        if (n < 1 || n > 10)
            throw new IllegalArgumentException("cannot random " + n + " bit number");
        Random ran = new SecureRandom();
        // A single digit needs no uniqueness tracking.
        if (n == 1) {
            return String.valueOf(ran.nextInt(10));
        }
        // Bit k is set once digit k has been used, so each digit appears at most once.
        int bitField = 0;
        char[] chs = new char[n];
        for (int i = 0; i < n; i++) {
            // Draws until an unused digit turns up: for n=4, the draws 3, 3, 7, 0, 5 give "3705",
            // with the second 3 rejected. A leading 0 is kept, as in "0371".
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

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the tasks registered through putAsyncTask when the screen leaves the foreground;
        // the send thread is not one of them.
        clearAsyncTask();
    }
}
