/*
 * Tracks scrolling in a three-tab message pager and moves an underline image beneath the tab
 * labels. onCreateView builds the view in a fixed order: find views, read the underline's layout
 * params and the screen width, then register this fragment as the page listener. onPageSelected
 * records the settled page in currentIndex, and onPageScrolled uses that value with the scroll
 * offset to work out the underline's left margin.
 */
package com.nornenor.toufangtong.fragment.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.util.UtilsOther;

public class MyStoreMsgFragment extends Fragment implements ViewPager.OnPageChangeListener{
	private TextView txMsg, txEvaluate, txInform;
	private ImageView tabLine;
	private int screenWidth, currentIndex;
	private int currentItem;
	private ViewPager mViewPager;
	private LinearLayout.LayoutParams linearParams;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		// With no parent container there is nothing to attach to, so no view is built and none of
		// the init steps run.
		if (container == null) {
			return null;
		}
		view = inflater.inflate(R.layout.fragment_mystore_msg, container, false);
		initViews(view);
		initData();
		initEvents();
		return view;
	}
	private void initViews(View view) {
		txMsg = (TextView) view.findViewById(R.id.tx_fragment_mystore_msg_first);
		txEvaluate = (TextView) view.findViewById(R.id.tx_fragment_mystore_msg_second);
		txInform = (TextView) view.findViewById(R.id.tx_fragment_mystore_msg_third);
		tabLine = (ImageView) view.findViewById(R.id.iv_fragment_mystore_msg_tab_line);
		mViewPager = (ViewPager) view.findViewById(R.id.vp_fragment_mystore_msg);
		
	}
	private void initData() {
		// The same LayoutParams object is kept and changed on every scroll. Each tab is treated as
		// one third of the screen width.
		linearParams = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
		screenWidth = UtilsOther.getScreenWidth(getActivity());
	}
	private void initEvents() {
		mViewPager.setOnPageChangeListener(this);
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	// Slides the tab indicator across the three tabs as the pager scrolls
	@Override
	public void onPageScrolled(int position, float offset, int offsetPixel) {
		// Example with screenWidth 1080: from tab 0 at offset 0.5 the margin is 1080*0.5/3 = 180.
		// Going back from tab 1 at offset 0.25 it is 360 - 1080*0.75/3 = 90. Position/index pairs
		// not listed here leave the margin unchanged.
		if (currentIndex == 0 && position == 0) {
			linearParams.leftMargin = (int) (screenWidth * offset/3.0f);
		}else if (currentIndex == 1 && position == 0) {
			linearParams.leftMargin = (int) (screenWidth /3 - screenWidth *(1 - offset)/3.0f);
		}else if (currentIndex == 2 && position == 1) {
			linearParams.leftMargin = (int) (screenWidth/3 + screenWidth * offset/3.0f);
		}else if (currentIndex == 1 && position ==1) {
			linearParams.leftMargin = (int) (screenWidth /3 + screenWidth * offset/3.0f);
		}
		// The params are reapplied even when no branch matched, which requests a new layout pass
		// on every scroll callback.
		tabLine.setLayoutParams(linearParams);
	}
	@Override
	public void onPageSelected(int position) {
		// Updated only once a page is selected, so during a drag currentIndex still holds the page
		// the drag started from.
		currentIndex = position;
	}
}
