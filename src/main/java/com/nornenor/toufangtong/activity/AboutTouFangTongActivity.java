/*
 * Shows a static screen from a layout and opens ProtocolActivity when its protocol text is tapped.
 * initEvents attaches the click listener to the view that initViews looked up, so initViews must
 * have run first or txProtocol would still be null.
 */
package com.nornenor.toufangtong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;

public class AboutTouFangTongActivity extends BaseActivity implements View.OnClickListener {

    private TextView txProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inflated with no parent and assigned to mView ahead of super.onCreate, so the view
        // already exists when the base onCreate runs.
        mView = LayoutInflater.from(this).inflate(R.layout.activity_about_toufangtong, null, false);
        super.onCreate(savedInstanceState);

        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initViews() {
        txProtocol = (TextView) findViewById(R.id.tx_activity_about_toufangtong_protocol);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {
        txProtocol.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tx_activity_about_toufangtong_protocol:
            startActivity(new Intent(this, ProtocolActivity.class));
            break;
        default:
            break;
        }
    }

}
