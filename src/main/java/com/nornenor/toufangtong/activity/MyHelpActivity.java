/*
 * Shows a help screen whose text comes entirely from the activity_myhelp layout. It only inflates
 * the layout, registers with BaseApplication and binds the header; there is no data loading or
 * click handling.
 */
package com.nornenor.toufangtong.activity;

import android.os.Bundle;
import android.view.LayoutInflater;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.view.CommonHeader;

/**
 * 我的页面：帮助，帮助内容写在布局中
 */
public class MyHelpActivity extends BaseActivity {
	private CommonHeader mCommonHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(R.layout.activity_myhelp,
				null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		mCommonHeader = (CommonHeader) findViewById(R.id.ch_activity_myhelp);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvents() {

	}

}
