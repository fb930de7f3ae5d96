/*
 * Puts a pull-down panel in front of the list as its first header, hidden by a negative top
 * padding equal to its height. onTouchEvent records a start Y once the top row is visible and
 * turns finger travel divided by RATIO into an offset; onPull moves mState from DONE through
 * PULL_To_REFRESH to RELEASE_To_REFRESH and reveals the header by shrinking that padding. Lifting
 * the finger either collapses the header or enters REFRESHING and calls onRefresh, and
 * changeHeaderView sets the arrow, spinner, cancel button and title for each state.
 */
package com.nornenor.toufangtong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.view.pulldown.IPullDownElastic;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新的ListView。
 * 第一行是下拉头（include_pull_to_refreshing_header），所以列表项的position比数据下标大1。
 * 设置了OnRefreshListener后才能下拉：拉过下拉头的高度再松开时进入刷新状态并回调onRefresh()，
 * 刷新完成后由使用者调用onRefreshComplete()；刷新时点击下拉头上的取消按钮结束刷新并回调onCancel()。
 */
public class MyRefreshListView extends ListView {

	/** 下拉距离与手指移动距离之比 */
	private static final int RATIO = 3;

	/** 第一个可见项，由使用者的OnScrollListener写入 */
	public int mFirstVisibleItem;
	/** 是否滚动到顶部，由使用者的OnScrollListener写入 */
	public boolean mIsTop;
	/** 是否滚动到底部，由使用者的OnScrollListener写入 */
	public boolean mIsBottom;

	private View mHeader;
	private ImageView mIvArrow;
	private ImageView mIvLoading;
	private ImageView mIvCancel;
	private TextView mTvTitle;
	private TextView mTvTime;
	private RotateAnimation mArrowUp;
	private RotateAnimation mArrowDown;

	/**
	 * Measured once in init; it is both the pull offset needed to reach RELEASE_To_REFRESH and the
	 * padding that hides the header.
	 */
	private int mHeaderHeight;
	/** 下拉头的状态，取值为IPullDownElastic中的状态码 */
	private int mState = IPullDownElastic.DONE;
	/** 本次手势是否从列表顶部开始记录 */
	private boolean mIsRecored;
	/**
	 * Y at which recording began; every pull offset is measured from it.
	 */
	private int mStartY;

	private OnRefreshListener mOnRefreshListener;
	private OnCancelListener mOnCancelListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnCancelListener {
		void onCancel();
	}

	public MyRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public MyRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeader = LayoutInflater.from(context).inflate(
				R.layout.include_pull_to_refreshing_header, this, false);
		mIvArrow = (ImageView) mHeader.findViewById(R.id.refreshing_header_iv_arrow);
		mIvLoading = (ImageView) mHeader.findViewById(R.id.refreshing_header_iv_loading);
		mIvCancel = (ImageView) mHeader.findViewById(R.id.refreshing_header_iv_cancel);
		mTvTitle = (TextView) mHeader.findViewById(R.id.refreshing_header_htv_title);
		mTvTime = (TextView) mHeader.findViewById(R.id.refreshing_header_htv_time);
		mIvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling collapses the header just as completion does, updating the time too,
				// and only then notifies the listener.
				onRefreshComplete();
				if (mOnCancelListener != null) {
					mOnCancelListener.onCancel();
				}
			}
		});

		// An unspecified measure gives the header's natural height before the list is laid out,
		// which the padding below needs.
		mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeader.getMeasuredHeight();
		// Negative top padding equal to the height pushes the header's content above its own top,
		// so it shows nothing until pulled.
		mHeader.setPadding(0, -mHeaderHeight, 0, 0);
		// Not selectable, so the header cannot be clicked as an item, though it still takes
		// position 0.
		addHeaderView(mHeader, null, false);

		mArrowUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mArrowUp.setInterpolator(new LinearInterpolator());
		mArrowUp.setDuration(250);
		// Keeps the arrow turned when the animation ends.
		mArrowUp.setFillAfter(true);
		mArrowDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mArrowDown.setInterpolator(new LinearInterpolator());
		mArrowDown.setDuration(200);
		mArrowDown.setFillAfter(true);

		setLastUpdateTime();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	public void setOnCancelListener(OnCancelListener onCancelListener) {
		mOnCancelListener = onCancelListener;
	}

	/**
	 * 刷新完成：收起下拉头并记下刷新时间
	 */
	public void onRefreshComplete() {
		mState = IPullDownElastic.DONE;
		setLastUpdateTime();
		changeHeaderView(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mOnRefreshListener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only gestures starting with the header row visible are recorded; the flag stops
				// the start point moving mid-gesture.
				if (getFirstVisiblePosition() == 0 && !mIsRecored) {
					mIsRecored = true;
					mStartY = (int) ev.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int y = (int) ev.getY();
				// A gesture that began lower starts recording once scrolling brings the top into
				// view, so the offset grows from 0 from there.
				if (!mIsRecored && getFirstVisiblePosition() == 0) {
					mIsRecored = true;
					mStartY = y;
				}
				// While refreshing, moves leave the header alone and the list scrolls normally.
				if (mIsRecored && mState != IPullDownElastic.REFRESHING) {
					// A 300 px downward move gives offset 100; with an 80 px header that is
					// RELEASE_To_REFRESH. Moves under 3 px give 0.
					int offset = (y - mStartY) / RATIO;
					onPull(offset);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Released before the header was fully out: collapse without refreshing.
				if (mState == IPullDownElastic.PULL_To_REFRESH) {
					mState = IPullDownElastic.DONE;
					changeHeaderView(false);
				} else if (mState == IPullDownElastic.RELEASE_To_REFRESH) {
					// The header stays pinned open at padding 0 until onRefreshComplete or the
					// cancel button.
					mState = IPullDownElastic.REFRESHING;
					changeHeaderView(false);
					mOnRefreshListener.onRefresh();
				}
				mIsRecored = false;
				break;
			}
		}
		// Events always reach ListView as well, so normal scrolling continues beside the pull.
		return super.onTouchEvent(ev);
	}

	/**
	 * 手指下拉了offset像素（已除以RATIO）时改变状态并拉出下拉头
	 */
	private void onPull(int offset) {
		switch (mState) {
		case IPullDownElastic.DONE:
			// DONE is left only on a downward pull.
			if (offset > 0) {
				mState = IPullDownElastic.PULL_To_REFRESH;
				changeHeaderView(false);
			}
			break;
		case IPullDownElastic.PULL_To_REFRESH:
			// Holding the list at its top makes further pulling grow the header instead of
			// scrolling items.
			setSelection(0);
			if (offset >= mHeaderHeight) {
				mState = IPullDownElastic.RELEASE_To_REFRESH;
				changeHeaderView(false);
			} else if (offset <= 0) {
				mState = IPullDownElastic.DONE;
				changeHeaderView(false);
			}
			break;
		case IPullDownElastic.RELEASE_To_REFRESH:
			setSelection(0);
			if (offset > 0 && offset < mHeaderHeight) {
				mState = IPullDownElastic.PULL_To_REFRESH;
				// True because the state falls back from RELEASE_To_REFRESH, so the arrow turns
				// back down.
				changeHeaderView(true);
			} else if (offset <= 0) {
				mState = IPullDownElastic.DONE;
				changeHeaderView(false);
			}
			break;
		}
		if (mState == IPullDownElastic.PULL_To_REFRESH
				|| mState == IPullDownElastic.RELEASE_To_REFRESH) {
			// With an 80 px header, offset 30 sets padding -50 and shows 30 px; offset 120 sets
			// 40, so the header can be pulled past its own height.
			mHeader.setPadding(0, offset - mHeaderHeight, 0, 0);
		}
	}

	/**
	 * 按当前状态显示下拉头
	 *
	 * @param isBack 是否从"松开刷新"退回"下拉刷新"（箭头转回向下）
	 */
	private void changeHeaderView(boolean isBack) {
		// DONE and REFRESHING set the header padding here; the two pull states leave it to onPull.
		switch (mState) {
		case IPullDownElastic.RELEASE_To_REFRESH:
			mIvArrow.setVisibility(View.VISIBLE);
			mIvLoading.clearAnimation();
			mIvLoading.setVisibility(View.GONE);
			mIvCancel.setVisibility(View.GONE);
			mIvArrow.clearAnimation();
			mIvArrow.startAnimation(mArrowUp);
			mTvTitle.setText(R.string.release_to_refresh);
			break;
		case IPullDownElastic.PULL_To_REFRESH:
			mIvArrow.setVisibility(View.VISIBLE);
			mIvLoading.clearAnimation();
			mIvLoading.setVisibility(View.GONE);
			mIvCancel.setVisibility(View.GONE);
			mIvArrow.clearAnimation();
			// Entering PULL_To_REFRESH from DONE leaves the arrow still; only a return from
			// RELEASE_To_REFRESH animates it.
			if (isBack) {
				mIvArrow.startAnimation(mArrowDown);
			}
			mTvTitle.setText(R.string.pull_to_refresh);
			break;
		case IPullDownElastic.REFRESHING:
			mHeader.setPadding(0, 0, 0, 0);
			mIvArrow.clearAnimation();
			mIvArrow.setVisibility(View.GONE);
			mIvLoading.setVisibility(View.VISIBLE);
			mIvLoading.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.loading));
			mIvCancel.setVisibility(View.VISIBLE);
			mTvTitle.setText(R.string.refreshing);
			break;
		case IPullDownElastic.DONE:
			mHeader.setPadding(0, -mHeaderHeight, 0, 0);
			mIvArrow.clearAnimation();
			mIvArrow.setVisibility(View.VISIBLE);
			mIvLoading.clearAnimation();
			mIvLoading.setVisibility(View.GONE);
			mIvCancel.setVisibility(View.GONE);
			mTvTitle.setText(R.string.pull_to_refresh);
			break;
		}
	}

	private void setLastUpdateTime() {
		// Month-day hour:minute in the device's default locale, set at init and at each completion
		// or cancel.
		mTvTime.setText("最近更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
				.format(new Date()));
	}
}
