/*
 * A ScrollView that never intercepts touch events, so nested children such as a list handle their
 * own gestures; its three constructors only pass through to ScrollView.
 */
package com.nornenor.toufangtong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewForListView extends ScrollView {

	public ScrollViewForListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollViewForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewForListView(Context context) {
		super(context);
	}

	// Never intercept, so touch events always reach the children
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
}
