/*
 * Attaches a count badge to an existing view by rewrapping it. The constructor removes the target
 * from its parent and puts a FrameLayout at the same child index with the target's layout params.
 * It then stacks the target, filling the frame, and this badge on top inside that frame. The badge
 * starts hidden and show, hide and toggle switch it. The position and margin setters rebuild its
 * frame params through applyLayoutParams, converting dip values to pixels with the screen density.
 */
package com.brivovo.wanshida.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small count badge drawn over a corner of a target view. The target is wrapped in a FrameLayout
 * that takes its place (and layout params) in the parent, and the badge sits in that frame.
 */
public class BadgeView extends TextView {

	private static final int POSITION_TOP_LEFT = 1;
	private static final int POSITION_TOP_RIGHT = 2;
	private static final int POSITION_BOTTOM_LEFT = 3;
	private static final int POSITION_BOTTOM_RIGHT = 4;
	private static final int POSITION_CENTER = 5;

	private int badgePosition = POSITION_TOP_RIGHT;
	private int badgeMargin;
	private GradientDrawable background = new GradientDrawable();

	public BadgeView(Context context, View target) {
		super(context);
		// A 5 dip gap from the chosen corner; on a density 2.0 screen this is 10 px.
		badgeMargin = dipToPixels(5);
		background.setColor(Color.RED);
		background.setCornerRadius(dipToPixels(8));
		// The GradientDrawable is kept in a field so the color and radius setters can change it
		// after construction.
		setBackgroundDrawable(background);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		setGravity(Gravity.CENTER);
		setPadding(dipToPixels(5), 0, dipToPixels(5), 0);
		// Stays hidden until show() is called, even after text is set.
		setVisibility(View.GONE);

		// The target must already have a ViewGroup parent, or getParent returns null and this line
		// throws.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		// Removing the target first and inserting the frame at the saved index keeps sibling
		// order. Reusing lp gives the frame the target's size and any parent-specific params, such
		// as a weight.
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		parent.addView(container, index, lp);
		// The target fills the frame, so the frame is the target's size. It is added before the
		// badge, so the badge draws on top.
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this);
		applyLayoutParams();
	}

	private void applyLayoutParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Unknown position values fall through to the top-right default. The centre case sets no
		// margin.
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.setMargins(badgeMargin, badgeMargin, 0, 0);
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			lp.setMargins(badgeMargin, 0, 0, badgeMargin);
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			lp.setMargins(0, 0, badgeMargin, badgeMargin);
			break;
		case POSITION_CENTER:
			lp.gravity = Gravity.CENTER;
			break;
		case POSITION_TOP_RIGHT:
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			lp.setMargins(0, badgeMargin, badgeMargin, 0);
			break;
		}
		setLayoutParams(lp);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void toggle() {
		if (getVisibility() == View.VISIBLE) {
			hide();
		} else {
			show();
		}
	}

	public void setBadgePosition(int layoutPosition) {
		this.badgePosition = layoutPosition;
		applyLayoutParams();
	}

	/** Distance in dip between the badge and the corner of the target. */
	public void setBadgeMargin(int badgeMargin) {
		// The argument is in dip; for example setBadgeMargin(3) at density 3.0 stores 9 px. The
		// params are then re-applied so the new margin takes effect.
		this.badgeMargin = dipToPixels(badgeMargin);
		applyLayoutParams();
	}

	/** Corner radius in dip of the badge background. */
	public void setBadgeCornerRadius(int radius) {
		// Changes only the shared drawable, so no layout pass is needed.
		background.setCornerRadius(dipToPixels(radius));
	}

	public void setBadgeBackgroundColor(int badgeColor) {
		background.setColor(badgeColor);
	}

	private int dipToPixels(int dip) {
		// applyDimension returns a float that the cast truncates; for example 5 dip at density 1.5
		// is 7.5 and becomes 7 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
	}
}
