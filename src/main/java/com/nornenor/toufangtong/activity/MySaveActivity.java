/*
 * Switches between two saved-item lists, goods and stores, inside one container, driven by a
 * SwitcherButton. showDetails hides whichever fragments already exist, then shows the chosen one
 * or creates and adds it on first use, all in one faded transaction. As a result, each fragment is
 * made only once and stays alive with its state while hidden.
 */
package com.nornenor.toufangtong.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.base.BaseFragmentActivity;
import com.nornenor.toufangtong.fragments.SaveGoodFragment;
import com.nornenor.toufangtong.fragments.SaveStoreFragment;
import com.nornenor.toufangtong.view.SwitcherButton;

/**
 * 我的店铺和宝贝
 */
public class MySaveActivity extends BaseFragmentActivity {

	private SwitcherButton swButton;
	private RelativeLayout rlList;
	private Fragment fragment1;
	private Fragment fragment2;

	public static boolean isSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(R.layout.activity_mysave,
				null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);

	}

	@Override
	protected void initViews() {
		swButton = (SwitcherButton) findViewById(R.id.sb_activity_mysave);
		rlList = (RelativeLayout) findViewById(R.id.rl_activity_mysave);
	}

	@Override
	protected void initData() {
		// The left label 宝贝 pairs with SaveGoodFragment and the right label 店铺 with
		// SaveStoreFragment; the goods side is shown first.
		swButton.setLeftText("宝贝");
		swButton.setRightText("店铺");
		showDetails(1);
	}

	@Override
	protected void initEvents() {
		swButton
				.setOnSwitcherButtonClickListener(new SwitcherButton.onSwitcherButtonClickListener() {
					@Override
					public void onClick(SwitcherButton.SwitcherButtonState state) {
						if (state.equals(SwitcherButton.SwitcherButtonState.LEFT)) {
							showDetails(1);
						} else {
							showDetails(2);
						}
					}
				});
	}

	/**
	 * Any value other than 1 or 2 only hides the existing fragments and commits.
	 */
	private void showDetails(int which) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		hideFragments(ft);
		switch (which) {
		case 1:
			if (fragment1 != null) {
				ft.show(fragment1);
			} else {
				fragment1 = new SaveGoodFragment();
				ft.add(R.id.rl_activity_mysave, fragment1);
			}
			break;
		case 2:
			if (fragment2 != null) {
				ft.show(fragment2);
			} else {
				fragment2 = new SaveStoreFragment();
				ft.add(R.id.rl_activity_mysave, fragment2);
			}
			break;
		}
		ft.commit();
	}

	/**
	 * The null checks skip fragments not yet created. Hiding both before showing one leaves only
	 * the chosen fragment visible.
	 */
	public void hideFragments(FragmentTransaction ft) {
		if (fragment1 != null) {
			ft.hide(fragment1);
		}
		if (fragment2 != null) {
			ft.hide(fragment2);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
