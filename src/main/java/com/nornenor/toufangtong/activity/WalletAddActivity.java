/*
 * Recharge screen: it checks the entered amount, then a background task calls BillingStandIn.pay
 * first. Only if that call returns true does it post type=add with the amount to URL_POST_MONEY.
 * The paid field is set on the background thread and read in onPostExecute to choose one of three
 * messages. strMoney is captured when the button is tapped and used for both the payment and the
 * server request, so both always carry the same text.
 */
package com.nornenor.toufangtong.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import billing.BillingStandIn;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.util.UtilsConfig;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsOther;

import java.util.HashMap;
import java.util.Map;

/**
 * 钱包充值：输入金额，通过支付宝支付，支付成功后把金额加到投放币余额
 */
public class WalletAddActivity extends BaseActivity implements View.OnClickListener {

    private EditText etMoney;
    private TextView txZhiFuBao;

    private Map<String, String> paramDatas;
    /**
     * The trimmed text is sent exactly as entered, not rebuilt from the parsed float. For example,
     * "10.50" is sent as "10.50".
     */
    private String strMoney;
    // 支付是否完成；未完成时不向服务器加款
    private boolean paid;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mView = LayoutInflater.from(this).inflate(
                R.layout.activity_wallet_add, null, false);
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initViews() {
        etMoney = (EditText) findViewById(R.id.et_activity_wallet_add_money);
        txZhiFuBao = (TextView) findViewById(R.id.tx_activity_wallet_zhifubao);
    }

    @Override
    protected void initData() {
        paramDatas = new HashMap<String, String>();
    }

    @Override
    protected void initEvents() {
        txZhiFuBao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_activity_wallet_zhifubao:
                strMoney = etMoney.getText().toString().trim();
                if (strMoney.length() == 0) {
                    showCustomToast("请输入充值金额");
                    break;
                }
                float money;
                try {
                    // Unparseable input such as "abc" or "1.2.3" becomes 0 and is then rejected by
                    // the positive-amount check, just as "-5" or "0" are.
                    money = Float.parseFloat(strMoney);
                } catch (NumberFormatException e) {
                    money = 0;
                }
                if (money <= 0) {
                    showCustomToast("请输入正确的充值金额");
                    break;
                }
                recharge();
                break;
            default:
                break;
        }
    }

    /**
     * 先支付，支付成功后再请求服务器把充值金额加到余额
     */
    private void recharge() {
        putAsyncTask(new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // paid is reset and paramDatas is cleared on every attempt. Otherwise an earlier
                // success or leftover keys could carry into this one.
                paid = false;
                paramDatas.clear();
                UtilsOther.putIDNPwd(getApplicationContext(), paramDatas);
                paramDatas.put("type", "add");
                paramDatas.put("money", strMoney);
                dialog = showLoadingDialog();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // The payment call blocks on the background thread and reports completion as a
                // boolean.
                paid = BillingStandIn.pay("subject=投放币充值&total_fee=" + strMoney);
                // The server is contacted only after payment reports success, so a cancelled
                // payment never asks for the balance to be raised.
                if (!paid) {
                    return false;
                }
                String result = UtilsNetRequest.postDataUseConnection(WalletAddActivity.this,
                        UtilsConfig.URL_POST_MONEY, paramDatas, "utf-8");
                // Comparing "1".equals(result) handles a null reply from a failed request as
                // failure.
                return "1".equals(result);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (dialog != null) {
                    dialog.dismiss();
                }
                // paid must be checked before result, because result is false both when payment
                // was not made and when the server rejected the top-up.
                if (!paid) {
                    showCustomToast("支付未完成，余额未变");
                } else if (result) {
                    showCustomToast("充值成功");
                    finish();
                } else {
                    // Reached only after a completed payment whose server update failed. The
                    // screen stays open and no retry is attempted.
                    showCustomToast("充值失败，请联系客服");
                }
            }
        });
    }
}
