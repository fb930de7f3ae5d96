/*
 * A plain Activity, not a BaseActivity, that sets no layout and only registers itself with the
 * BaseApplication instance when created.
 */
package com.nornenor.toufangtong.activity;

import android.app.Activity;
import android.os.Bundle;

import com.nornenor.toufangtong.base.BaseApplication;

public class TransactionActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

}
