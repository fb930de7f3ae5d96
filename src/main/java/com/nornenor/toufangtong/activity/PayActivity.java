/*
 * Sums the amounts of the orders passed in the intent, shows the total, and on a tap of the coin
 * option asks the server for the account balance. If the balance covers the total, one background
 * task per order posts that order's id and sum with the stored credentials. The screen closes
 * after every order reports success, or after the first failure. If the balance is short, the
 * wallet screen opens instead. The request maps, the parsed balance and the success counter are
 * fields that the nested tasks share.
 */
package com.nornenor.toufangtong.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.OrderSimpleBean;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsOther;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页面
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llTouFangBi;
    private LinearLayout llZhiFuBao;
    /**
     * 总支付金额
     */
    private TextView txMoney;
    // 总金额
    private float sumMoney = 0.0f;
    // 每个订单的编号
    private String oId = "";
    /**
     * Holds the credentials put in initData plus the oId and oSum of whichever order a payment
     * task is sending; each task overwrites those two keys.
     */
    private Map<String, String> paramDatas;
    /**
     * Sent with the balance request; only credentials are put into it.
     */
    private Map<String, String> paramRest;
    private List<OrderSimpleBean> simpleBeans;
    private Dialog mProgressDialog;

    /**
     * Number of order payments the server has confirmed on this screen; compared with the order
     * count to decide when to close.
     */
    private int count = 0;
    private Dialog dialog = null;
    /**
     * Balance text from the server's "rest" member, parsed as a float only after a successful
     * fetch.
     */
    String rest = "0";
    private String restMoney;
    private boolean isExist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated into mView before the base class onCreate runs.
        mView = LayoutInflater.from(this).inflate(R.layout.activity_pay, null, false);
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initViews() {
        llTouFangBi = (LinearLayout) findViewById(R.id.ll_activity_pay_toufangbi);
        llZhiFuBao = (LinearLayout) findViewById(R.id.ll_activity_pay_zhifubao);
        txMoney = (TextView) findViewById(R.id.tx_activity_pay_money);
    }

    @Override
    protected void initData() {
        // 初始化intent传过来的数据
        // 获取订单集合
        simpleBeans = (List<OrderSimpleBean>) getIntent().getExtras().get("oId");
        // Adds up the oSum strings: orders of "12.5" and "7.5" give 20.0, shown as "20.0". A sum
        // that is not a number makes parseFloat throw.
        for (int i = 0; i < simpleBeans.size(); i++) {
            sumMoney += Float.parseFloat(simpleBeans.get(i).getoSum());
        }
        txMoney.setText(String.valueOf(sumMoney));

        paramDatas = new HashMap<String, String>();
        paramRest = new HashMap<String, String>();

        // 支付请求参数
        UtilsOther.putIDNPwd(getApplicationContext(), paramDatas);
    }

    @Override
    protected void initEvents() {
        llTouFangBi.setOnClickListener(this);
        llZhiFuBao.setOnClickListener(this);
        txMoney.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the coin option starts payment; every other click falls to the default branch
            // and does nothing.
            case R.id.ll_activity_pay_toufangbi:
                checkRest(sumMoney);
                break;
            default:
                break;
        }
    }

    /**
     * 支付投放币的方法
     * 
     * @param pay 要支付的投放币的数目
     */
    private void checkRest(final float pay) {
        // Works in two stages: this task reads the balance, and its onPostExecute starts the
        // per-order payment tasks only when the balance covers pay.
        putAsyncTask(new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                UtilsOther.putIDNPwd(getApplicationContext(), paramRest);
                dialog = showLoadingDialog();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // The reply must be a JSON object with a "rest" member; a null reply, or a missing
                // or unparsable member, makes the task return false.
                String json = UtilsNetRequest.postDataUseConnection(PayActivity.this, "https://www.app-server.example/android/money.php", paramRest, "utf-8");
                if (json == null) {
                    return false;
                } else {
                    try {
                        JSONObject jsObj = new JSONObject(json);
                        rest = jsObj.getString("rest");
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
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (result) {
                    // With pay 20.0, a rest of "30" starts payment and "15" opens the wallet
                    // screen; an equal balance also counts as enough.
                    if (Float.parseFloat(rest) >= pay) {
                        // 投放币足够支付 开dialog 开AsycnTask 发请求 支付
                        mProgressDialog = showLoadingDialog();
                        // One task per order; each task pays the order at its own index i.
                        for (int i = 0; i < simpleBeans.size(); i++) {
                            // Copied to a final local so that each anonymous task keeps its own
                            // order position.
                            final int index = i;
                            putAsyncTask(new AsyncTask<Void, Void, Boolean>() {

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                }

                                @Override
                                protected Boolean doInBackground(Void... params) {
                                    // The order's id and amount are added to the credential map in
                                    // the background thread, right before its post.
                                    paramDatas.put("oId", simpleBeans.get(index).getoId());
                                    paramDatas.put("oSum", simpleBeans.get(index).getoSum());
                                    String json = UtilsNetRequest.postDataUseConnection(PayActivity.this, "https://www.app-server.example/android/money.php", paramDatas,
                                            "utf-8");
                                    if (json == null) {
                                        return false;
                                    } else {
                                        // Only a body of exactly "1" counts as paid; any other
                                        // text, including an empty reply, is a failure.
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
                                    mProgressDialog.dismiss();
                                    if (result) {
                                        count++;
                                        // Success closes the screen only once the counter equals
                                        // the order count. With three orders, the first two
                                        // successes only increment it, and the third shows the
                                        // toast and finishes.
                                        if (count == simpleBeans.size()) {
                                            if (result) {
                                                showCustomToast("支付成功");
                                                // Raises the static reload flags for orders and cart
                                                // before the screen closes.
                                                BaseApplication.orderReload = true;
                                                BaseApplication.cartReload = true;
                                                finish();
                                            }
                                        }
                                    } else {
                                        // A single failed order closes the screen at once,
                                        // whatever the other tasks return.
                                        showCustomToast("支付失败");
                                        finish();
                                    }
                                }
                            });
                        }
                    } else {
                        // When the balance is short, a toast is shown and the wallet screen is
                        // started; this screen stays open.
                        Toast.makeText(getApplicationContext(), "余额不足,请充值", Toast.LENGTH_SHORT).show();
                        PayActivity.this.startActivity(new Intent(PayActivity.this, WalletRestActivity.class));
                    }
                } else {
                    // Reached when the balance request returned nothing, or a reply without a
                    // readable "rest".
                    Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
