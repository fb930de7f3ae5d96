/*
 * Measures as tall as all its items unless the parent imposes an exact height, which it then keeps
 * and scrolls within.
 */
package com.nornenor.toufangtong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 展开的ListView：高度没有固定时按全部内容的高度测量；
 * 布局参数给了固定高度（如MyOrderListActivity设为屏幕高度）时以该高度为上限，在其中滚动
 */
public class ExpandedListView extends ListView {

	public ExpandedListView(Context context) {
		super(context);
	}

	public ExpandedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// EXACTLY comes from a fixed height or match_parent inside a sized parent; the normal
		// ListView measure then applies.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// 高度不设上限，让所有子项都被测量出来
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// MAX_VALUE >> 2 is the largest size that fits beside the mode bits of a MeasureSpec; with
		// AT_MOST, ListView sums all item heights up to that bound.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
