/*
 * Shows a fixed set of full-screen guide images in a ViewPager, with one indicator dot per image
 * underneath. The start button appears only on the last page; tapping it opens MainActivity and
 * closes the guide. The page views and dots are built once in initData. OnViewChange keeps the
 * dots and the button in step with the current page, both at start-up and on every page selection.
 * initData uses llPoints and btStart, so it needs initViews to have bound them first.
 */
package com.nornenor.toufangtong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面：第一次进入软件时显示，左右滑动翻页，最后一页点击按钮进入主界面
 */
public class GuideActivity extends BaseActivity implements
		View.OnClickListener, OnViewChangeListener {

	// 引导页图片
	private static final int[] IMAGES = { R.drawable.first, R.drawable.second,
			R.drawable.third, R.drawable.forth };

	private ViewPager mViewPager;
	private LinearLayout llPoints;
	private Button btStart;

	private List<View> pages;
	private ImageView[] points;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is inflated with no parent, so it is created standalone rather than attached
		// to a container.
		mView = LayoutInflater.from(this).inflate(R.layout.guide, null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		mViewPager = (ViewPager) findViewById(R.id.ScrollLayout);
		llPoints = (LinearLayout) findViewById(R.id.llayout);
		btStart = (Button) findViewById(R.id.startBtn);
	}

	@Override
	protected void initData() {
		LayoutInflater inflater = LayoutInflater.from(this);
		pages = new ArrayList<View>();
		// The array is sized from IMAGES, so index i in IMAGES, pages and points always refers to
		// the same page.
		points = new ImageView[IMAGES.length];
		for (int i = 0; i < IMAGES.length; i++) {
			// Each page gets its own inflated view because a View can have only one parent. The
			// adapter re-adds these same instances rather than creating new ones.
			View page = inflater.inflate(R.layout.fragment_guide, null, false);
			ImageView ivPage = (ImageView) page.findViewById(R.id.iv_fragment_guide);
			ivPage.setImageResource(IMAGES[i]);
			pages.add(page);

			// 页面指示点
			ImageView point = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// LayoutParams margins are in pixels, so the gap between dots is 20 px whatever the
			// screen density.
			params.leftMargin = 10;
			params.rightMargin = 10;
			point.setLayoutParams(params);
			llPoints.addView(point);
			points[i] = point;
		}
		mViewPager.setAdapter(new GuidePagerAdapter());
		// ViewPager does not call onPageSelected for the first page. Without this explicit call
		// for page 0, no dot would be lit and the button would keep its layout visibility.
		OnViewChange(0);
	}

	@Override
	protected void initEvents() {
		btStart.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				OnViewChange(position);
			}
		});
	}

	/**
	 * 翻到第page页：点亮对应的指示点，只有最后一页显示进入按钮
	 */
	@Override
	public void OnViewChange(int page) {
		// Exactly one dot gets the enabled drawable. A page number outside 0..points.length-1
		// would leave every dot disabled.
		for (int i = 0; i < points.length; i++) {
			points[i].setImageResource(i == page ? R.drawable.tab_guide_round_enabled
					: R.drawable.tab_guide_round_disabled);
		}
		// With the four images, only page 3 shows the button. Pages 0 to 2 set it to GONE, so it
		// also takes no space.
		if (page == pages.size() - 1) {
			btStart.setVisibility(View.VISIBLE);
		} else {
			btStart.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startBtn:
			// 进入主界面并结束引导页
			startActivity(new Intent(this, MainActivity.class));
			// Finishing here means pressing back in MainActivity does not return to the guide.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The page View itself serves as the key object returned from instantiateItem, which is why
	 * isViewFromObject compares by identity.
	 */
	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = pages.get(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached from the pager. It stays in pages and is added again by
			// instantiateItem when the user swipes back to it.
			container.removeView((View) object);
		}
	}
}
