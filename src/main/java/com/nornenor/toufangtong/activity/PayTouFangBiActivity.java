/*
 * Pays one order with coins. The order id and amount come from the intent, and tapping submit
 * posts them to the payment endpoint together with the stored credentials. A reply of exactly "1"
 * shows a success toast, raises the order and cart reload flags and closes the screen. Any other
 * reply, or none, shows a failure toast and leaves the screen open so the user can try again.
 */
package com.nornenor.toufangtong.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsOther;

import java.util.HashMap;
import java.util.Map;

/**
 * 投放币支付页面
 */
public class PayTouFangBiActivity extends BaseActivity implements View.OnClickListener {
    private TextView txSubmit;
    /**
     * Read from the intent extras "oId" and "oSum"; a missing extra leaves the field null.
     */
    private String oId;
    private Map<String, String> paramDatas;
    private EditText etName;
    private String oSum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mView = LayoutInflater.from(this).inflate(R.layout.activity_pay_toufangbi, null, false);
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initViews() {
        txSubmit = (TextView) findViewById(R.id.tx_activity_pay_toufangbi_submit);
    }

    @Override
    protected void initData() {
        // intent传递过来的参数
        oId = getIntent().getStringExtra("oId");
        oSum = getIntent().getStringExtra("oSum");
        paramDatas = new HashMap<String, String>();
    }

    @Override
    protected void initEvents() {
        txSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_activity_pay_toufangbi_submit:
                // The same map is reused on every tap: credentials are put first, then the two
                // order keys are overwritten.
                UtilsOther.putIDNPwd(getApplicationContext(), paramDatas);
                // 再加上其他参数
                paramDatas.put("oId", oId);
                paramDatas.put("oSum", oSum);
                putAsyncTask(new AsyncTask<Void, Void, Boolean>() {

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        String json = UtilsNetRequest.postDataUseConnection(PayTouFangBiActivity.this, "https://www.app-server.example/android/money.php", paramDatas,
                                "utf-8");
                        if (json == null) {
                            return false;
                        } else {
                            // Only the exact body "1" means the payment went through.
                            if (json.equals("1")) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        super.onPostExecute(result);
                        if (result) {
                            showCustomToast("支付成功");
                            BaseApplication.orderReload = true;
                            BaseApplication.cartReload = true;
                            finish();
                        } else {
                            // Failure keeps the activity open, while success finishes it.
                            showCustomToast("支付失败");
                        }
                    }
                });
                break;
            default:
                break;
        }
    }
}
