/*
 * Hosts the home, cart and mine tabs as fragments inside R.id.details and switches between them
 * from a bottom bar. Each fragment is created on first use and afterwards only hidden or shown in
 * a single transaction, so it keeps its state. Tab 3 opens PostProductActivity instead of
 * switching tabs. On resume, static flags in BaseApplication that other screens set make the mine
 * and cart fragments refresh. Back must be pressed twice within two seconds to exit.
 */
package com.nornenor.toufangtong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.base.BaseFragmentActivity;
import com.nornenor.toufangtong.fragment.home.CartListFragment;
import com.nornenor.toufangtong.fragment.home.HomeFragment;
import com.nornenor.toufangtong.fragment.home.MineFragment;
import com.nornenor.toufangtong.update.HomeCheckUpdate;
import com.nornenor.toufangtong.view.HomeBottomBar;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener{
	/**
	 * Static, so the two-press window is shared by every instance until the timer resets it.
	 */
	private static Boolean isExit = false;
	private HomeBottomBar bottomBar;
	private HomeCheckUpdate mCheckUpdate;
	private Fragment fragment1;
	private Fragment fragment2;
	private Fragment fragment3;
	private Fragment fragment4;
	private int lastIndex = 0;
	/**
	 * Tab currently on screen; 0 before the first call, so the first showDetails never returns
	 * early.
	 */
	private int currentIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(R.layout.activity_main, null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
		
	}
	
	@Override
	protected void initViews() {
		bottomBar = (HomeBottomBar) findViewById(R.id.main_bottom_bar);
	}
	
	@Override
	protected void initData() {
		// Defaults to tab 1, the home fragment, when no index extra is given; LoginActivity passes
		// 5.
		showDetails(getIntent().getIntExtra("index", 1));
		mCheckUpdate = new HomeCheckUpdate(MainActivity.this);
		mCheckUpdate.check();
	}
	
	@Override
	protected void initEvents() {
		bottomBar.setOnItemChangedListener(new HomeBottomBar.OnItemChangedListener() {
			@Override
			public void onItemChanged(int index) {
				if (index == 3) {
					startActivity(new Intent(MainActivity.this, PostProductActivity.class));
				} else {
					lastIndex = index;
					showDetails(index);
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		bottomBar.onClick(v);
	}
	
	private void showDetails(int index) {
		bottomBar.setState(index);
		FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		hideFragments(ft);
		// Only 1, 4 and 5 are handled. Any other index hides every fragment and commits with none
		// shown.
		switch (index) {
		case 1:
			// Returning here skips commit, so the hide operations already added to ft are dropped
			// and the current tab stays visible.
			if(currentIndex == 1){
				return;
			}
			if (fragment1 != null) {
				ft.show(fragment1);
			} else {
				fragment1 = new HomeFragment();
				ft.add(R.id.details, fragment1);
			}
			currentIndex = 1;
			break;
		case 4:
			if(currentIndex == 4){
				return;
			}
			if (fragment3 != null) {
				ft.show(fragment3);
			} else {
				fragment3 = new CartListFragment();
				ft.add(R.id.details, fragment3);
			}
			currentIndex = 4;
			break;
		case 5:
			if(currentIndex == 5){
				return;
			}
			if (fragment4 != null) {
				ft.show(fragment4);
			} else {
				fragment4 = new MineFragment();
				ft.add(R.id.details, fragment4);
			}
			currentIndex = 5;
			break;
		}
		ft.commit();
	}

	public void hideFragments(FragmentTransaction ft) {
		if (fragment1 != null)
			ft.hide(fragment1);
		if (fragment2 != null)
			ft.hide(fragment2);
		if (fragment3 != null)
			ft.hide(fragment3);
		if (fragment4 != null)
			ft.hide(fragment4);
	}
	
	@Override
	protected void onResume() {
		if (BaseApplication.login) {
			if (fragment4 != null) {
				// The fragment's onResume is called directly so it reloads after a login.
				fragment4.onResume();
			}
			BaseApplication.login = false;
		}

		if (BaseApplication.cartReload) {
			if (fragment3 == null) {
				BaseApplication.cartReload = false; // the cart loads when its tab is first shown
			} else {
				// In this branch the flag stays set; only the branch for a missing fragment clears
				// it here.
				fragment3.onResume();
			}
		}
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	private void exitBy2Click() {
		// Example: presses at 0 ms and 1500 ms exit the app. A second press at 2500 ms comes after
		// the timer has reset the flag, so it only shows the toast again.
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer timer = new Timer();
			// The TimerTask runs on the timer's own background thread, not the UI thread.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; 
				}
			}, 2000);
		} else {
			// The process ends with System.exit(0) right after BaseApplication's exit call.
			BaseApplication.getInstance().exit();
			System.exit(0);
		}
	}
}
