/*
 * Gives a ViewPager one page per Fragment in the supplied list, in list order, and keys each page
 * by the Fragment object itself.
 */
package com.nornenor.toufangtong.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器：第 i 页显示 fragments 中的第 i 个 Fragment
 */
public class CommentFragmentAdapter extends FragmentPagerAdapter {

	private Context context;
	private List<Fragment> fragments;

	public CommentFragmentAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
		super(fm);
		this.context = context;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter only calls this when no fragment is already stored under
		// getItemId(position).
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	/**
	 * 搜索、切换城市时调用者会新建一组 Fragment 和一个新的适配器，
	 * 按 Fragment 本身取 id，新的 Fragment 不会被同一位置上旧的 Fragment 顶替
	 */
	@Override
	public long getItemId(int position) {
		return System.identityHashCode(fragments.get(position));
	}

}
