/*
 * A three-tab bottom bar for a store screen. Tapping a tab's layout recolours the labels through
 * setState, then reports the tab number, 1 to 3, to the optional listener. It has no badge and no
 * static state, so each instance keeps its own context and views.
 */
package com.nornenor.toufangtong.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部栏的封装
 */
public class MyStoreBottomBar extends LinearLayout implements OnClickListener{
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	private TextView text1;
	private TextView text2;
	private TextView text3;
	/**
	 * These tags go on the labels, and setState matches its argument against them.
	 */
	private int TAG_1 = 1;
	private int TAG_2 = 2;
	private int TAG_3 = 3;

	private Context mContext;

	private List<LinearLayout> layouts;

	private OnItemChangedListener onItemChangedListener;

	// 一个接口方法
	public interface OnItemChangedListener {
		public void onItemChanged(int index);
	}

	public MyStoreBottomBar(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public MyStoreBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		// Inflated with no parent, so weighted params are set explicitly before the view is added
		// to this layout.
		View mView = LayoutInflater.from(mContext).inflate(R.layout.bottom_bar_mystore, null,false);
		
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1.0f);
		mView.setLayoutParams(lp);
		
		layout1 = (LinearLayout) mView.findViewById(R.id.ll_activity_mystore_bottom_first);
		layout2 = (LinearLayout) mView.findViewById(R.id.ll_activity_mystore_bottom_second);
		layout3 = (LinearLayout) mView.findViewById(R.id.ll_activity_mystore_bottom_third);
		
		text1 = (TextView) mView.findViewById(R.id.tx_activity_mystore_bottom_first);
		text2 = (TextView) mView.findViewById(R.id.tx_activity_mystore_bottom_second);
		text3 = (TextView) mView.findViewById(R.id.tx_activity_mystore_bottom_third);

		text1.setTag(TAG_1);
		text2.setTag(TAG_2);
		text3.setTag(TAG_3);

		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);

		layouts = new ArrayList<LinearLayout>();
		layouts.add(layout1);
		layouts.add(layout2);
		layouts.add(layout3);

		
		this.addView(mView);
	}

	@Override
	public void onClick(View v) {
		// Styling happens before the listener runs, so the listener sees the new selection already
		// shown.
		switch (v.getId()) {
		case R.id.ll_activity_mystore_bottom_first:
			setState(1);
			if (onItemChangedListener != null) {
				onItemChangedListener.onItemChanged(1);
			}
			break;

		case R.id.ll_activity_mystore_bottom_second:
			setState(2);
			if (onItemChangedListener != null) {
				onItemChangedListener.onItemChanged(2);
			}
			break;

		case R.id.ll_activity_mystore_bottom_third:
			setState(3);
			if (onItemChangedListener != null) {
				onItemChangedListener.onItemChanged(3);
			}
			break;
		}
	}

	private void setState(Integer i) {
		// Compares Integer references, which works because 1, 2 and 3 autobox to cached instances.
		// The chosen label turns red and the other two white; any other value changes nothing.
		if (text1.getTag() == i) {
			text1.setTextColor(0xffdb2121);
			text2.setTextColor(Color.WHITE);
			text3.setTextColor(Color.WHITE);
			
		} else if (text2.getTag() == i) {
			text2.setTextColor(0xffdb2121);
			text1.setTextColor(Color.WHITE);
			text3.setTextColor(Color.WHITE);
			
		} else if (text3.getTag() == i) {
			text3.setTextColor(0xffdb2121);
			text2.setTextColor(Color.WHITE);
			text1.setTextColor(Color.WHITE);
			
		}
	}

	public void setOnItemChangedListener(
			OnItemChangedListener onItemChangedListener) {
		this.onItemChangedListener = onItemChangedListener;
	}

}
