/*
 * Two-option toggle view. It inflates common_switcher into itself and routes clicks on both text
 * views to its own onClick. It keeps one SwitcherButtonState, which showState mirrors onto image
 * visibility and text selection. A click on the side already chosen does nothing. A click on the
 * other side updates the state, redraws, and then tells the listener, if one is set, which side is
 * now chosen.
 */
package com.nornenor.toufangtong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

/**
 * 左右两个选项的切换按钮（布局common_switcher），默认选中左边
 */
public class SwitcherButton extends FrameLayout implements View.OnClickListener {

	public enum SwitcherButtonState {
		LEFT, RIGHT
	}

	/** 选中的一边改变时回调 */
	public interface onSwitcherButtonClickListener {
		void onClick(SwitcherButtonState state);
	}

	private TextView mTvLeft;
	private TextView mTvRight;
	private ImageView mIvLeft;
	private ImageView mIvRight;
	private SwitcherButtonState mState = SwitcherButtonState.LEFT;
	private onSwitcherButtonClickListener mListener;

	public SwitcherButton(Context context) {
		super(context);
		init(context);
	}

	public SwitcherButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SwitcherButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// attachToRoot true puts the layout's views under this FrameLayout, so the findViewById
		// calls below can find them. showState must come after those lookups because it touches
		// all four views.
		LayoutInflater.from(context).inflate(R.layout.common_switcher, this, true);
		mTvLeft = (TextView) findViewById(R.id.switcher_tv_left_text);
		mTvRight = (TextView) findViewById(R.id.switcher_tv_right_text);
		mIvLeft = (ImageView) findViewById(R.id.switcher_iv_left_image);
		mIvRight = (ImageView) findViewById(R.id.switcher_iv_right_image);
		mTvLeft.setOnClickListener(this);
		mTvRight.setOnClickListener(this);
		showState();
	}

	public void setLeftText(String text) {
		mTvLeft.setText(text);
	}

	public void setRightText(String text) {
		mTvRight.setText(text);
	}

	public void setOnSwitcherButtonClickListener(onSwitcherButtonClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Only the two text views are registered, so any view that is not the left one is taken as
		// the right.
		SwitcherButtonState state = v == mTvLeft ? SwitcherButtonState.LEFT
				: SwitcherButtonState.RIGHT;
		// A repeated click on the chosen side returns here, so the listener only hears real
		// changes and never gets the same state twice in a row.
		if (state == mState) {
			return;
		}
		mState = state;
		showState();
		if (mListener != null) {
			mListener.onClick(mState);
		}
	}

	/**
	 * 选中的一边显示背景图，文字为选中状态
	 */
	private void showState() {
		boolean left = mState == SwitcherButtonState.LEFT;
		// INVISIBLE rather than GONE keeps the hidden image's place in the layout, so switching
		// sides only swaps which image shows.
		mIvLeft.setVisibility(left ? View.VISIBLE : View.INVISIBLE);
		mIvRight.setVisibility(left ? View.INVISIBLE : View.VISIBLE);
		mTvLeft.setSelected(left);
		mTvRight.setSelected(!left);
	}
}
