/*
 * Always measures to the full height of all its rows, ignoring the parent's height spec, so an
 * enclosing ScrollView does the scrolling.
 */
package com.nornenor.toufangtong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可以放在ScrollView中的GridView：按全部内容的高度测量
 */
public class GridViewForScrollView extends GridView {

	public GridViewForScrollView(Context context) {
		super(context);
	}

	public GridViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不设上限，让所有子项都被测量出来
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// MAX_VALUE >> 2 is the largest size a MeasureSpec can hold; with AT_MOST the grid sums
		// its row heights, so every row fits and none scrolls inside it.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
