/*
 * Reports the scroll position to one listener on every scroll change: onBottom when the visible
 * window reaches the end of the content, onTop at offset 0, and onScroll otherwise. Nothing is
 * reported until a listener is set and getView has captured the child.
 */
package com.brivovo.wanshida.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView for the waterfall layout that tells its listener when it is scrolled to the top, to
 * the bottom of its content, or anywhere in between. getView() must be called once the content
 * child is in place.
 */
public class LazyScrollView extends ScrollView {
	private View view;
	private OnScrollListener onScrollListener;

	public LazyScrollView(Context context) {
		super(context);
	}

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LazyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Takes the content child that the bottom is measured against.
	 */
	public void getView() {
		// If called before the child is added, this stores null and reports stay off.
		this.view = getChildAt(0);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener == null || view == null) {
			return;
		}
		// Bottom is checked first, so content shorter than the view reports onBottom even at
		// offset 0. For example, with 2000 px of content and an 800 px view, t = 1200 gives 2000
		// <= 2000, which counts as the bottom.
		if (view.getMeasuredHeight() <= t + getHeight()) {
			onScrollListener.onBottom();
		} else if (t == 0) {
			onScrollListener.onTop();
		} else {
			onScrollListener.onScroll();
		}
	}

	public interface OnScrollListener {
		void onBottom();

		void onTop();

		void onScroll();
	}
}
