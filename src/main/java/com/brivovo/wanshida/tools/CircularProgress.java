/*
 * Draws a spinning partial ring: a 270-degree arc whose start angle a ValueAnimator sweeps from 0
 * to 360 once a second while the view is attached. onSizeChanged fits the arc's rectangle inside
 * the padding, and onAttachedToWindow starts the animator. Each update stores the angle and calls
 * invalidate, and onDraw then paints the arc from that angle. onDetachedFromWindow cancels the
 * animator so a removed view stops asking to redraw.
 */
package com.brivovo.wanshida.tools;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.brivovo.wanshida.R;

/**
 * Indeterminate circular loading indicator: a rotating arc whose stroke width comes from the
 * borderWidth attribute (a dimension, default 3dp).
 */
public class CircularProgress extends View {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mBounds = new RectF();
	private float mBorderWidth;
	private float mAngle;
	private ValueAnimator mAnimator;

	public CircularProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgress);
		// The default is 3 dp converted by density, for example 9 px at density 3.0.
		mBorderWidth = a.getDimension(R.styleable.CircularProgress_borderWidth, 3 * getResources().getDisplayMetrics().density);
		a.recycle();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(mBorderWidth);
		// The color is fixed in code and not read from attributes.
		mPaint.setColor(Color.parseColor("#ff8820"));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The rectangle is inset by half the stroke because a stroke is centred on its path. For
		// example, a 100 px view with no padding and a 6 px stroke gets bounds 3 to 97, so the
		// whole stroke stays inside.
		float half = mBorderWidth / 2;
		mBounds.set(getPaddingLeft() + half, getPaddingTop() + half, w - getPaddingRight() - half, h - getPaddingBottom() - half);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A new animator is built on every attach, so a view that is detached and attached again
		// starts a fresh rotation.
		mAnimator = ValueAnimator.ofFloat(0f, 360f);
		mAnimator.setDuration(1000);
		mAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mAngle = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelled before super so the infinite animator stops invalidating a view that is no
		// longer in a window.
		mAnimator.cancel();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// useCenter is false, so only the arc is drawn and not a wedge. The missing 90 degrees is
		// the gap that makes the rotation visible.
		canvas.drawArc(mBounds, mAngle, 270, false, mPaint);
	}
}
