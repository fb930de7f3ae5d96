/*
 * Middle registration step: it shows the number held in the inherited strPhone, lets the user ask
 * for the SMS code again, and submits the typed code to the SMS service for country code 86.
 * validate always passes, so doNext runs with no local check of the code. doNext only starts the
 * submission and does not itself look at its outcome.
 */
package com.nornenor.toufangtong.activity.register.phone;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;
import cn.smssdk.SMSSDK;

public class StepVerify extends RegisterStep implements View.OnClickListener {
    private static final String TAG = "StepVerify";
    private TextView txService;
    private TextView txPhone;
    private TextView txCounter;
    private EditText etVerify;
    private boolean mIsChange = true;

    public StepVerify(RegisterActivity activity, View contentRootView) {
        super(activity, contentRootView);
    }

    @Override
    public void initViews() {
        txService = (TextView) findViewById(R.id.tx_register_step_verify_service);
        txPhone = (TextView) findViewById(R.id.tx_register_step_verify_phone);
        txCounter = (TextView) findViewById(R.id.tx_register_step_verify_counter);
        etVerify = (EditText) findViewById(R.id.et_register_step_verify_code);
    }

    @Override
    public void initData() {
        // strPhone is filled by the phone step; while it is still null the label keeps its layout
        // text.
        if (strPhone != null) {
            txPhone.setText(strPhone);
        }
    }

    @Override
    public void initEvents() {
        txCounter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_register_step_verify_counter:
                // Resends to the same number held in strPhone, with no countdown or limit enforced
                // here.
                SMSSDK.getVerificationCode("86", strPhone);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean validate() {
        // Accepts anything, including an empty code; the check is left to the SMS service.
        return true;
    }

    @Override
    public boolean isChange() {
        return mIsChange;
    }

    @Override
    public void doNext() {
        Log.v(TAG, "strPhone:" + strPhone);
        // The code is trimmed, so " 1234 " is submitted as "1234".
        SMSSDK.submitVerificationCode("86", strPhone, etVerify.getText().toString().trim());
    }

}
