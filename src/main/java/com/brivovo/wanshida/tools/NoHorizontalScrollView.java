/*
 * Decides for each gesture whether to take the drag. From DOWN it sums absolute x and y movement
 * over each MOVE, and it declines to intercept while x travel leads, so children get horizontal
 * swipes. setEnableScroll(false) makes it neither intercept nor handle touches.
 */
package com.brivovo.wanshida.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Vertical ScrollView that leaves mostly horizontal drags to its children (the image pager of the
 * product page) and whose scrolling can be switched off.
 */
public class NoHorizontalScrollView extends ScrollView {
	private boolean enableScroll = true;
	private float xDistance, yDistance, xLast, yLast;

	public NoHorizontalScrollView(Context context) {
		super(context);
	}

	public NoHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setEnableScroll(boolean enableScroll) {
		this.enableScroll = enableScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!enableScroll) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// DOWN resets the totals so each gesture is judged on its own. DOWN still reaches
			// super so the ScrollView can track the gesture.
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			xDistance += Math.abs(ev.getX() - xLast);
			yDistance += Math.abs(ev.getY() - yLast);
			xLast = ev.getX();
			yLast = ev.getY();
			// For example, moves of (12,3) then (5,4) total x 17 and y 7, so the child keeps the
			// events. A tie goes on to super.
			if (xDistance > yDistance) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When disabled this returns false without calling super, so the view neither scrolls nor
		// consumes the touch.
		return enableScroll && super.onTouchEvent(ev);
	}
}
