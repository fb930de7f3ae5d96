/*
 * Lays every adapter item out in one row and scrolls them by shifting child positions, not by
 * scrolling the view. A data change sets mDataChanged and requests layout; onMeasure then rebuilds
 * children, measures them all, and positionChildren places them left to right, moved left by
 * mScrollX clamped to [0, mMaxScrollX]. Touches pass to a GestureDetector: drags change mScrollX
 * directly, flings run mScroller, which computeScroll reads each frame, and taps or long presses
 * hit-test children.
 */
package com.nornenor.toufangtong.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向排列的列表：把适配器的每一项从左到右排开，可以左右拖动和甩动，点击某一项时回调
 * OnItemClickListener，长按时回调OnItemLongClickListener。
 * 每一项都会创建成子View（适合项数不多的列表）。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** 内容向左滚过的距离 */
	private int mScrollX;
	/** 能滚动的最大距离 */
	private int mMaxScrollX;
	/**
	 * Set by setAdapter and the observer; cleared only by rebuildChildren, which onMeasure runs.
	 */
	private boolean mDataChanged;
	/**
	 * Drives flings only; stopped on a new touch, a new adapter or setSelection.
	 */
	private Scroller mScroller;
	private GestureDetector mGestureDetector;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			// Invalidated data restarts at the left edge; onChanged keeps the offset, which
			// positionChildren clamps if the content shrank.
			mScrollX = 0;
			mDataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		// mOnGesture is a field initializer, and those run before the constructor body, so it is
		// already set here.
		mGestureDetector = new GestureDetector(context, mOnGesture);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Keeps the old adapter from triggering rebuilds of this view.
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		mScrollX = 0;
		// Stops a running fling so computeScroll cannot overwrite the reset offset.
		mScroller.forceFinished(true);
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * 滚动到让第position项靠在左边
	 */
	@Override
	public void setSelection(int position) {
		// Every item is a child, so an adapter position is also a child index; positions out of
		// range are ignored.
		if (position >= 0 && position < getChildCount()) {
			mScroller.forceFinished(true);
			// A child's left already includes -mScrollX, so adding mScrollX back gives its content
			// offset: padding 10, mScrollX 50, left 260 give mScrollX 300, then clamped.
			mScrollX = getChildAt(position).getLeft() + mScrollX - getPaddingLeft();
			positionChildren();
			invalidate();
		}
	}

	/**
	 * 按适配器重新创建子View，尽量复用原来的子View
	 */
	private void rebuildChildren() {
		View[] oldChildren = new View[getChildCount()];
		for (int i = 0; i < oldChildren.length; i++) {
			oldChildren[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// Old views are handed back only with a single view type; with several, child i could be
		// the wrong type for item i.
		boolean reuse = mAdapter != null && mAdapter.getViewTypeCount() == 1;
		for (int i = 0; i < count; i++) {
			View convertView = reuse && i < oldChildren.length ? oldChildren[i] : null;
			// The adapter builds a view for every item, not only the visible ones.
			View child = mAdapter.getView(i, convertView, this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = generateDefaultLayoutParams();
			}
			// Adding in layout with no new layout request avoids starting another pass from inside
			// onMeasure.
			addViewInLayout(child, -1, params, true);
		}
		mDataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Rebuilding here means children exist before they are measured; setAdapter and the
		// observer request the layout that leads here.
		if (mDataChanged) {
			rebuildChildren();
		}
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int innerWidth = widthSize - getPaddingLeft() - getPaddingRight();
		int innerHeight = heightSize - getPaddingTop() - getPaddingBottom();

		int contentWidth = 0;
		int maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			// Fixed widths are exact; MATCH_PARENT fills the inner width when this view's width is
			// bounded; WRAP_CONTENT, or any width under an unbounded parent, is measured freely.
			int childWidthSpec;
			if (params.width > 0) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
			} else if (params.width == ViewGroup.LayoutParams.MATCH_PARENT
					&& widthMode != MeasureSpec.UNSPECIFIED) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
			} else {
				childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			}
			// Fixed heights are exact; an unbounded parent leaves children free; MATCH_PARENT is
			// exact only under an exact height; otherwise children get at most the inner height.
			int childHeightSpec;
			if (params.height > 0) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
			} else if (heightMode == MeasureSpec.UNSPECIFIED) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			} else if (params.height == ViewGroup.LayoutParams.MATCH_PARENT
					&& heightMode == MeasureSpec.EXACTLY) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
			} else {
				childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
			}
			child.measure(childWidthSpec, childHeightSpec);
			contentWidth += child.getMeasuredWidth();
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}

		int width = widthSize;
		// Without an exact width the view wraps its content: three 100 px children with 8 px
		// padding each side need 316 px, cut to 250 under AT_MOST 250.
		if (widthMode != MeasureSpec.EXACTLY) {
			width = contentWidth + getPaddingLeft() + getPaddingRight();
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}
		int height = heightSize;
		if (heightMode != MeasureSpec.EXACTLY) {
			// Likewise the height wraps the tallest child plus vertical padding.
			height = maxChildHeight + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		positionChildren();
	}

	/**
	 * 从左到右排开子View，整体左移mScrollX
	 */
	private void positionChildren() {
		int contentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			contentWidth += getChildAt(i).getMeasuredWidth();
		}
		int visibleWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		// Content 600 px in a 400 px view gives a maximum of 200; mScrollX is forced into [0,
		// 200], so drags and flings stop at either end, and narrower content cannot scroll.
		mMaxScrollX = Math.max(0, contentWidth - visibleWidth);
		mScrollX = Math.max(0, Math.min(mScrollX, mMaxScrollX));

		// All children share the top padding as their top edge.
		int childLeft = getPaddingLeft() - mScrollX;
		int childTop = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(childLeft, childTop, childLeft + w, childTop + child.getMeasuredHeight());
			childLeft += w;
		}
	}

	@Override
	public void computeScroll() {
		// While a fling runs, each frame copies the scroller's x and places children again;
		// postInvalidate brings the next frame, which calls this again until the fling ends.
		if (mScroller.computeScrollOffset()) {
			mScrollX = mScroller.getCurrX();
			positionChildren();
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children still receive every event, e.g. for pressed states, while the detector sees it
		// too; returning true keeps the gesture's later events coming even when no child took the
		// down.
		super.dispatchTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		return true;
	}

	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// Touching stops a fling where it is.
			mScroller.forceFinished(true);
			// Returning true is needed for the detector to report the later scroll, fling and tap.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Only mainly horizontal drags claim the gesture from the parent; vertical ones still
			// add distanceX.
			if (Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null) {
				// 横向拖动时不让外层的ScrollView拦截
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// distanceX is the previous x minus the current x, so a finger moving left raises
			// mScrollX and reveals items further right; positionChildren clamps it.
			mScrollX += (int) distanceX;
			positionChildren();
			invalidate();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Velocity is negated because a finger moving right must lower mScrollX; the bounds 0
			// and mMaxScrollX keep the fling within the content.
			mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxScrollX, 0, 0);
			invalidate();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int position = childIndexAt(e);
			if (position >= 0) {
				// performItemClick calls the OnItemClickListener if one is set.
				performItemClick(getChildAt(position), position, mAdapter.getItemId(position));
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			int position = childIndexAt(e);
			if (position >= 0 && getOnItemLongClickListener() != null) {
				getOnItemLongClickListener().onItemLongClick(HorizontalListView.this,
						getChildAt(position), position, mAdapter.getItemId(position));
			}
		}
	};

	/**
	 * 触点所在的子View的下标，没有时返回-1
	 */
	private int childIndexAt(MotionEvent e) {
		// Event coordinates are relative to this view, the same frame as child bounds, so hits
		// match positions after scrolling.
		int x = (int) e.getX();
		int y = (int) e.getY();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
					&& y < child.getBottom()) {
				return i;
			}
		}
		return -1;
	}
}
