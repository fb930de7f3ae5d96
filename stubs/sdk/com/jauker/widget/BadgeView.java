// Stand-in for jauker's com.jauker.widget.BadgeView (not on Maven Central).
// A small TextView laid over its target view; a null or "0" text hides it.
package com.jauker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT | Gravity.TOP;
		setLayoutParams(params);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setPadding(dip2Px(5), dip2Px(1), dip2Px(5), dip2Px(1));
		// No background is set, so the badge is bare white text; jauker's BadgeView gives it a
		// rounded colored background when built.
		setGravity(Gravity.CENTER);
		setText("0");
	}

	/** setText(CharSequence) ends here; a null or "0" text hides the badge, any other shows it. */
	@Override
	public void setText(CharSequence text, BufferType type) {
		if (text == null || text.toString().equalsIgnoreCase("0")) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}
		super.setText(text, type);
	}

	/** Gravity of the badge inside the frame it shares with its target. */
	public void setBadgeGravity(int gravity) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.gravity = gravity;
		setLayoutParams(params);
	}

	/** Margins in dip. */
	public void setBadgeMargin(int leftDipMargin, int topDipMargin, int rightDipMargin, int bottomDipMargin) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.leftMargin = dip2Px(leftDipMargin);
		params.topMargin = dip2Px(topDipMargin);
		params.rightMargin = dip2Px(rightDipMargin);
		params.bottomMargin = dip2Px(bottomDipMargin);
		setLayoutParams(params);
	}

	/**
	 * Puts the badge over target: if target already sits in a FrameLayout the badge joins it,
	 * otherwise target is replaced in its parent by a FrameLayout (with target's layout params)
	 * holding target and the badge.
	 */
	public void setTargetView(View target) {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (target == null) {
			return;
		}
		if (target.getParent() instanceof FrameLayout) {
			((FrameLayout) target.getParent()).addView(this);
		} else if (target.getParent() instanceof ViewGroup) {
			ViewGroup parentContainer = (ViewGroup) target.getParent();
			int groupIndex = parentContainer.indexOfChild(target);
			parentContainer.removeView(target);

			FrameLayout badgeContainer = new FrameLayout(getContext());
			ViewGroup.LayoutParams parentLayoutParams = target.getLayoutParams();
			badgeContainer.setLayoutParams(parentLayoutParams);
			target.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			parentContainer.addView(badgeContainer, groupIndex, parentLayoutParams);
			badgeContainer.addView(target);
			badgeContainer.addView(this);
		}
	}

	private int dip2Px(float dip) {
		return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}
}
