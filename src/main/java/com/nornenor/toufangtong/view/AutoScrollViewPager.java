/*
 * Advances the pager with a main-thread Handler loop: startAutoScroll posts scrollTask after
 * interval, each run moves one page and reposts itself while isAutoScroll is true. stopAutoScroll
 * clears the flag and the pending post; detaching from the window removes only the pending post.
 */
package com.nornenor.toufangtong.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动翻页的ViewPager：startAutoScroll()后每隔interval毫秒翻到下一页，stopAutoScroll()停止
 */
public class AutoScrollViewPager extends ViewPager {

	/** 默认翻页间隔（毫秒） */
	public static final int DEFAULT_INTERVAL = 1500;

	private long interval = DEFAULT_INTERVAL;
	private boolean isAutoScroll = false;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			if (isAutoScroll) {
				handler.postDelayed(this, interval);
			}
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 开始自动翻页，第一次翻页在interval毫秒后
	 */
	public void startAutoScroll() {
		isAutoScroll = true;
		// Removing before posting means repeated start calls never run two loops at once.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	/**
	 * 停止自动翻页
	 */
	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	/**
	 * Takes effect at the next repost; a delay already posted keeps its old length.
	 */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	/**
	 * 翻到下一页；到最后一页时回到第一页
	 */
	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next >= adapter.getCount()) {
			// Wrapping jumps without animation: with 3 pages, page 2 goes straight to page 0.
			setCurrentItem(0, false);
		} else {
			setCurrentItem(next, true);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// isAutoScroll keeps its value here, so scrolling resumes only after another
		// startAutoScroll call.
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}
}
