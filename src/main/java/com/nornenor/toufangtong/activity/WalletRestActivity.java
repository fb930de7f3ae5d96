/*
 * Shows the wallet balance and links to the top-up screen. initData builds the request map with
 * stored credentials and hands an AsyncTask to putAsyncTask. That task shows a loading dialog,
 * posts the map as UTF-8, takes the "rest" field from the JSON reply and writes it into txRest.
 * Tapping txAdd opens WalletAddActivity.
 */
package com.nornenor.toufangtong.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsOther;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类用于实现 资金余额相关内容
 */
public class WalletRestActivity extends BaseActivity implements View.OnClickListener {

    private TextView txRest, txAdd;

    private Map<String, String> paramDatas;
    /**
     * Written by doInBackground and read in onPostExecute, which runs after it, so it is displayed
     * only when the parse succeeded.
     */
    private String rest;
    /**
     * Kept so that onPostExecute can close the loading dialog shown in onPreExecute.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mView = LayoutInflater.from(this).inflate(
                R.layout.activity_wallet_rest, null, false);
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initViews() {
        txAdd = (TextView) findViewById(R.id.tx_activity_wallet_rest_add);
        txRest = (TextView) findViewById(R.id.tx_activity_wallet_rest_rest);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initData() {
        paramDatas = new HashMap<String, String>();
        // The map is filled once here and reused by the task unchanged.
        UtilsOther.putIDNPwd(getApplicationContext(), paramDatas);

        putAsyncTask(new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = showLoadingDialog();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                String result = UtilsNetRequest
                        .postDataUseConnection(WalletRestActivity.this, "https://www.service-host.example/android/money.php", paramDatas, "utf-8");
                // A null reply, bad JSON, or a reply without a "rest" key all end in false, since
                // getString throws JSONException when the key is missing.
                if (result == null) {
                    return false;
                } else {
                    try {
                        JSONObject jsObj = new JSONObject(result);
                        rest = jsObj.getString("rest");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // The dialog is closed whatever the outcome. On false, the balance text is left as
                // it was and no message is shown.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (result) {
                    txRest.setText(rest);
                }
            }
        });
    }

    @Override
    protected void initEvents() {
        txAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_activity_wallet_rest_add:
                startActivity(new Intent(this, WalletAddActivity.class));
                break;
        }
    }
}
