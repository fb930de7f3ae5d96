/*
 * Settings screen where four rows are handled by a single onClick switch. The rows open the about
 * page, clear both of ImageLoader's caches, run CheckUpdate, and log out. Logging out clears
 * UtilsPreferences, flags the cart for reload and closes the screen. The logout row is hidden when
 * no user is logged in, and this is decided once in initData.
 */
package com.nornenor.toufangtong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.update.CheckUpdate;
import com.nornenor.toufangtong.util.UtilsOther;
import com.nornenor.toufangtong.util.UtilsPreferences;
import com.nornenor.toufangtong.view.CommonHeader;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的页面：设置（关于、清除缓存、检查更新、退出登录）
 */
public class MySettingActivity extends BaseActivity implements
		View.OnClickListener {
	private CommonHeader mCommonHeader;
	private RelativeLayout rlAbout;
	private RelativeLayout rlClear;
	private RelativeLayout rlUpdate;
	private TextView txExit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(R.layout.activity_mysetting,
				null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		mCommonHeader = (CommonHeader) findViewById(R.id.ch_activity_mysetting);
		rlAbout = (RelativeLayout) findViewById(R.id.rl_activity_mysetting_about);
		rlClear = (RelativeLayout) findViewById(R.id.rl_activity_mysetting_clear);
		rlUpdate = (RelativeLayout) findViewById(R.id.rl_activity_mysetting_update);
		txExit = (TextView) findViewById(R.id.tx_activity_mysetting_exit);
	}

	@Override
	protected void initData() {
		// 未登录时没有可退出的账号
		if (!UtilsOther.isLogin(getApplicationContext())) {
			txExit.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initEvents() {
		rlAbout.setOnClickListener(this);
		rlClear.setOnClickListener(this);
		rlUpdate.setOnClickListener(this);
		txExit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_activity_mysetting_about:// 关于投放通
			startActivity(new Intent(this, AboutTouFangTongActivity.class));
			break;
		case R.id.rl_activity_mysetting_clear:// 清除图片缓存
			// Both caches are cleared, so images are fetched again from the network instead of
			// being served from memory or disk.
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			showCustomToast("缓存已清除");
			break;
		case R.id.rl_activity_mysetting_update:// 检查更新
			new CheckUpdate(this).check();
			break;
		case R.id.tx_activity_mysetting_exit:// 退出登录
			// Other screens here read uId, uPwd and sId from UtilsPreferences. Clearing it is what
			// ends the session on the device; no server request is made.
			UtilsPreferences.clear(getApplicationContext());
			// 购物车属于当前用户，回到主界面时重新加载
			BaseApplication.cartReload = true;
			showCustomToast("已退出登录");
			finish();
			break;
		default:
			break;
		}
	}

}
