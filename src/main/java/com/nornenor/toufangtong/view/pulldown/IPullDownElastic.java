/*
 * Contract for an elastic pull-down header: a caller moves it between the four state constants and
 * toggles its tip, last-update text, arrow, progress bar and animation.
 */
package com.nornenor.toufangtong.view.pulldown;

import android.view.View;
import android.view.animation.Animation;

public interface IPullDownElastic {
	/**
	 * The four states use distinct values 0 to 3, so an int passed to changeElasticState can be
	 * compared against them directly.
	 */
	public static final int RELEASE_To_REFRESH = 0;
	public static final int PULL_To_REFRESH = 1;
	public static final int REFRESHING = 2;
	public static final int DONE = 3;
	/**下拉头的View*/
	public View getElasticLayout();
	/**下拉头的高度*/
	public int getElasticHeight();
	/**改变下拉头的状态*/
	public void changeElasticState(int state, boolean isBack);
	
	
	
	public void setTips(String tips);
	
	public void setLastUpdateText(String text);
	
	public void showArrow(int visibility);
	
	public void showProgressBar(int visibility);
	
	public void showLastUpdate(int visibility);
	
	/**
	 * Paired with clearAnimation.
	 */
	public void startAnimation(Animation animation);
	
	public void clearAnimation();
}
