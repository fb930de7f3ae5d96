/*
 * Wallet menu screen whose four rows open WalletRestActivity, WalletAddActivity, WalletPwdActivity
 * or WalletPwdEnsureActivity, with no data loaded here. initViews must run before initEvents,
 * because initEvents attaches this activity as the click listener of the rows that initViews
 * found.
 */
package com.nornenor.toufangtong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rlDetail;
	private RelativeLayout rlAdd;
	private RelativeLayout rlPwd;
	private RelativeLayout rlPwdEnsure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(R.layout.activity_mywallet,
				null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		rlDetail = (RelativeLayout) findViewById(R.id.rl_activity_mywallet_detail);
		rlAdd = (RelativeLayout) findViewById(R.id.rl_activity_mywallet_add);
		rlPwd = (RelativeLayout) findViewById(R.id.rl_activity_mywallet_pwd);
		rlPwdEnsure = (RelativeLayout) findViewById(R.id.rl_activity_mywallet_pwd_ensure);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initEvents() {
		rlDetail.setOnClickListener(this);
		rlAdd.setOnClickListener(this);
		rlPwd.setOnClickListener(this);
		rlPwdEnsure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Dispatch is by view id. There is no default branch, so a view without a case does
		// nothing.
		switch (v.getId()) {
		case R.id.rl_activity_mywallet_detail:
			intent = new Intent(this, WalletRestActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_activity_mywallet_add:
			intent = new Intent(this, WalletAddActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_activity_mywallet_pwd:
			startActivity(new Intent(this,WalletPwdActivity.class));
			break;
		case R.id.rl_activity_mywallet_pwd_ensure:
			startActivity(new Intent(this,WalletPwdEnsureActivity.class));
			break;
		}
	}
}
