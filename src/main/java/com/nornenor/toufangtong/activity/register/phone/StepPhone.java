/*
 * First registration step: it collects a phone number, checks it and asks the SMS service to text
 * a verification code to it. The caller is expected to call validate first, which fills the
 * inherited strPhone, and then doNext, which requests the code for country code 86 and clears the
 * change flag. Any later edit to the field sets the flag again, so isChange tells the caller
 * whether the number was edited since a code was last requested. Tapping the agreement text opens
 * ProtocolActivity.
 */
package com.nornenor.toufangtong.activity.register.phone;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;
import cn.smssdk.SMSSDK;

import com.nornenor.toufangtong.activity.ProtocolActivity;
import com.nornenor.toufangtong.util.UtilsWidget;

import java.util.HashMap;
import java.util.Map;

public class StepPhone extends RegisterStep implements View.OnClickListener, TextWatcher {
    private EditText etPhone;
    private TextView txProtcal;
    private TextView txService;
    private Map<String, String> paramDatas;
    private String mAreaCode = "+86";
    private String[] mCountryCodes;
    private boolean mIsChange = true;

    public StepPhone(RegisterActivity activity, View contentRootView) {
        super(activity, contentRootView);
    }

    @Override
    public void initViews() {
        etPhone = (EditText) findViewById(R.id.et_register_step_phone_phone);
        txProtcal = (TextView) findViewById(R.id.tx_register_step_phone_agree);
        txService = (TextView) findViewById(R.id.tx_register_step_phone_service);
        // Turns a fixed span of the agreement text into a link whose clicks come back to onClick
        // in this step.
        UtilsWidget.addHyperlinks(txProtcal, 8, 15, this);
    }

    @Override
    public void initData() {
        paramDatas = new HashMap<String, String>();
    }

    @Override
    public void initEvents() {
        etPhone.addTextChangedListener(this);
        txProtcal.setOnClickListener(this);
    }

    @Override
    public void doNext() {
        // Reads the field again instead of reusing what validate stored, so the number sent is
        // what is on screen now; the country code is passed as the literal "86".
        strPhone = etPhone.getText().toString().trim();
        SMSSDK.getVerificationCode("86", strPhone);
        // Marks the number as submitted until the next edit to the field.
        mIsChange = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit, even one that restores the earlier number, flags the step as changed.
        mIsChange = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_register_step_phone_agree:
                mActivity.startActivity(new Intent(mActivity, ProtocolActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean validate() {
        boolean flag = false;
        // Cleared first so that a failed check never leaves an earlier number behind for
        // getPhoneNumber.
        strPhone = null;
        if (isNull(etPhone)) {
            Toast.makeText(mActivity, "请填写手机号码", Toast.LENGTH_LONG).show();
            etPhone.requestFocus();
        } else {
            String phone = etPhone.getText().toString().trim();
            // matchPhone is inherited, and only a number that passes it is stored.
            if (matchPhone(phone)) {
                strPhone = phone;
                flag = true;
            } else {
                Toast.makeText(mActivity, "手机号码格式不正确", Toast.LENGTH_LONG).show();
                etPhone.requestFocus();
            }
        }
        return flag;
    }

    @Override
    public boolean isChange() {
        return mIsChange;
    }

    @Override
    public String getPhoneNumber() {
        return strPhone;
    }
}
