/*
 * Draws a horizontal row of dots centred in the view, one per item up to roundCount, with the dot
 * at currentIndex drawn larger in its own color and grown frame by frame from radius 0 after each
 * index change. setCurrentIndex resets the grow and starts a background thread that keeps posting
 * invalidate. Each draw adds to processR and, once it passes bigRoundR, clamps it and clears
 * anminRuning, which ends that thread. draw also records each dot's top-left corner, and
 * onTouchEvent tests touches against those corners to report the tapped index to the listener.
 * Size, radius, spacing and color setters schedule a redraw.
 */
package com.brivovo.wanshida.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PagerIndicator extends View {

	private Paint bigRoundPaint; // 大圆画笔
	private Paint smallRoundPaint; // 小圆画笔
	private int bigRoundColor = Color.GREEN; // 选中大圆颜色
	private int bigRoundR = 10; // 选中大圆半径
	private int currentIndex = 0; // 选中的当前位置
	/**
	 * Current and previous size as last given by onSizeChanged; draw centres the row on newWidth
	 * and newHeight, and the setters below can override them.
	 */
	private int newHeight;
	private int newWidth;
	private int oldHeight;
	private int oldWidth;
	private int roundCount = 0; // 滚动广告总数
	private int smallRoundColor = Color.RED; // 小圆颜色
	private int smallRoundR = 5; // 小圆半径
	private int spacing = 15; // 每个圆点间的间隔
	/**
	 * Cleared by draw once processR passes bigRoundR; the refresh thread loops only while this is
	 * true.
	 */
	private boolean anminRuning = true; // 开始动画
	/**
	 * Radius actually drawn for the selected dot; setCurrentIndex sets it to 0 and each draw grows
	 * it until it is clamped to bigRoundR.
	 */
	private float processR = bigRoundR; // 大圆半径
	private int refreshTime = 10; // 线程休眠时间
	/**
	 * Passed as d to interpolationAlgorithm; since draw always passes t = 0, every nonzero value
	 * gives the same step.
	 */
	private float durationTime = 50f;
	private IRoundClickListener roundClickListener;
	/**
	 * Top-left corners of each dot's hit box from the last draw, indexed by dot position; read by
	 * onTouchEvent.
	 */
	private List<Float> xRounds = new ArrayList<Float>();
	private List<Float> yRounds = new ArrayList<Float>();

	public PagerIndicator(Context context) {
		super(context);
		InitializePaint(bigRoundColor, smallRoundColor);
	}

	/**
	 * Reads settings from unprefixed layout attributes (null namespace), with the colors
	 * defaulting here to #cc0000 and white. The paints are built before the colors are read, but
	 * draw rebuilds them, so the attribute colors still show.
	 */
	public PagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitializePaint(bigRoundColor, smallRoundColor);
		smallRoundR = attrs.getAttributeIntValue(null, "small_round_r", 5);
		bigRoundR = attrs.getAttributeIntValue(null, "big_round_r", 10);
		bigRoundColor = attrs.getAttributeIntValue(null, "big_round_color",
				Color.parseColor("#cc0000"));
		smallRoundColor = attrs
				.getAttributeIntValue(null, "small_round_color", Color.WHITE);
		spacing = attrs.getAttributeIntValue(null, "spacing", 15);
		currentIndex = attrs.getAttributeIntValue(null, "currentIndex", 0);
		roundCount = attrs.getAttributeIntValue(null, "roundCount", 0);
		durationTime = attrs.getAttributeFloatValue(null, "durationTime", 50);
	}

	/**
	 * Unlike the two-argument constructor, this one reads none of the custom attributes, so the
	 * field defaults stay in effect.
	 */
	public PagerIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		InitializePaint(bigRoundColor, smallRoundColor);
	}

	public void setOnRoundClickListener(IRoundClickListener roundClickListener) {
		this.roundClickListener = roundClickListener;
	}

	public float getDurationTime() {
		return durationTime;
	}

	public void setDurationTime(float durationTime) {
		this.durationTime = durationTime;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		// Paints are rebuilt from the current color fields on every draw, which is how
		// setBigRoundColor and setSmallRoundColor take effect.
		InitializePaint(bigRoundColor, smallRoundColor);
		// Each draw stores the boxes anew, one per dot in order.
		xRounds.clear();
		yRounds.clear();

		// Centre x of the first dot: half the row's estimated width is taken off the view's
		// centre. With the field defaults (3 dots, small radius 5, big radius 10, spacing 15) and
		// width 200, the total is 20 + 20 + 15 + 0 = 55, so x = 100 - 27 + 5 = 78 and the dots
		// fall at 78, 103 and 128.
		int x = this.newWidth / 2
				- ((this.roundCount - 1) * 2 * smallRoundR + this.bigRoundR * 2
						+ (this.roundCount - 2) * spacing + (this.bigRoundR
						+ this.smallRoundR - spacing) * 2) / 2 + smallRoundR;

		for (int i = 0; i < this.roundCount; i++) {
			if (i == this.currentIndex) {
				// 绘制大圆
				this.processR += interpolationAlgorithm(0f, 1f, 5f, durationTime);
				if (processR > bigRoundR) {
					anminRuning = false;
					processR = this.bigRoundR;
				}
				// Hit boxes are stored as top-left corners in draw order, so index i in
				// xRounds/yRounds matches dot i, the selected one too while it grows.
				xRounds.add((float) (x - bigRoundR));
				yRounds.add((float) (this.newHeight / 2 - bigRoundR));
				canvas.drawCircle(x, this.newHeight / 2, this.processR,
						this.bigRoundPaint);
			} else {
				// 绘制小圆
				canvas.drawCircle(x, this.newHeight / 2, this.smallRoundR,
						this.smallRoundPaint);
				xRounds.add((float) (x - smallRoundR));
				yRounds.add((float) (this.newHeight / 2 - smallRoundR));
			}

			// The step between centres ignores the big radius, so every dot, the selected one too,
			// sits on the same pitch, 25 px with default values.
			x += this.spacing + this.smallRoundR * 2;
		}

	}

	public int getBigRoundColor() {
		return bigRoundColor;
	}

	public int getBigRoundR() {
		return bigRoundR;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public int getNewHeight() {
		return newHeight;
	}

	public int getNewWidth() {
		return newWidth;
	}

	public int getOldHeight() {
		return oldHeight;
	}

	public int getOldWidth() {
		return oldWidth;
	}

	public int getRoundCount() {
		return roundCount;
	}

	public int getSmallRoundColor() {
		return smallRoundColor;
	}

	public int getSmallRoundR() {
		return smallRoundR;
	}

	public int getSpacing() {
		return spacing;
	}

	/**
	 * Builds new anti-aliased paints from the given colors, replacing the previous ones; called
	 * from each constructor and from each draw.
	 */
	private void InitializePaint(int _bigRoundColor, int _smallRoundColor) {
		this.smallRoundPaint = new Paint();
		this.smallRoundPaint.setColor(_smallRoundColor);
		this.smallRoundPaint.setSubpixelText(true);
		this.smallRoundPaint.setAntiAlias(true);
		this.bigRoundPaint = new Paint();
		this.bigRoundPaint.setColor(_bigRoundColor);
		this.bigRoundPaint.setSubpixelText(true);
		this.bigRoundPaint.setAntiAlias(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.newWidth = w;
		this.newHeight = h;
		this.oldWidth = oldw;
		this.oldHeight = oldh;
	}

	/**
	 * Background thread that posts invalidate every refreshTime ms while anminRuning is true and
	 * the view is shown (draw, which ends the animation, runs only then); invalidate is posted
	 * because views must be redrawn from the UI thread. Each call to setCurrentIndex starts
	 * another thread, and so does an unfinished grow when the view is shown again.
	 */
	private void autoRefreshUI() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (anminRuning && isShown()) {
					try {
						// The sleep sets the frame interval; an interrupt is only logged and the
						// loop carries on.
						Thread.sleep(refreshTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					PagerIndicator.this.post(new Runnable() {
						@Override
						public void run() {
							PagerIndicator.this.invalidate();
						}
					});
				}

			}
		}).start();

	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (anminRuning && processR < bigRoundR && isShown()) {
			autoRefreshUI();
		}
	}

	/**
	 * Quadratic ease-out: as t runs from 0 to d the result rises from b to b + c, fast at first
	 * and slowing near d; t = d gives -c * 1 * (1 - 2) + b = b + c.
	 */
	private float interpolationAlgorithm(float t, float b, float c, float d) {
		t /= d;
		return -c * t * (t - 2) + b;
	}

	public void setBigRoundColor(int bigRoundColor) {
		clearXY();
		
		this.bigRoundColor = bigRoundColor;
		invalidate();
	}

	/**
	 * Changes the hit box size as well as the drawn size, since both draw and onTouchEvent read
	 * bigRoundR.
	 */
	public void setBigRoundR(int bigRoundR) {
		clearXY(); 
		
		this.bigRoundR = bigRoundR;
		invalidate();
	}

	/**
	 * Unlike the other setters this does not invalidate directly: it restarts the grow from radius
	 * 0 and the refresh thread supplies the redraws. An index outside 0 to roundCount - 1 draws no
	 * big dot.
	 */
	public void setCurrentIndex(int currentIndex) {
		clearXY();
		
		this.currentIndex = currentIndex;
		anminRuning = true;
		processR = 0;
		autoRefreshUI();
	}

	public void setNewHeight(int newHeight) {
		clearXY();
		
		this.newHeight = newHeight;
		invalidate();
	}

	/**
	 * Overrides the width draw centres on; the next onSizeChanged replaces it.
	 */
	public void setNewWidth(int newWidth) {
		clearXY();
		
		this.newWidth = newWidth;
		invalidate();
	}

	public void setOldHeight(int oldHeight) {
		clearXY();
		
		this.oldHeight = oldHeight;
		invalidate();
	}

	public void setOldWidth(int oldWidth) {
		clearXY();
		
		this.oldWidth = oldWidth;
		invalidate();
	}

	/**
	 * With 0 the draw loop draws nothing and the touch scan matches nothing.
	 */
	public void setRoundCount(int roundCount) {
		clearXY();
		
		this.roundCount = roundCount;
		invalidate();
	}

	public void setSmallRoundColor(int smallRoundColor) {
		clearXY();
		
		this.smallRoundColor = smallRoundColor;
		invalidate();
	}

	public void setSmallRoundR(int smallRoundR) {
		clearXY();
		
		this.smallRoundR = smallRoundR;
		invalidate();
	}

	public void setSpacing(int spacing) {
		clearXY();
		
		this.spacing = spacing;
		invalidate();
	}

	/**
	 * Scans dots in order and reports the first box containing the touch. The boxes come from the
	 * last draw, so the index lookup relies on draw having run with the current roundCount.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		for (int i = 0; i < roundCount; i++) {
			// The selected dot is tested first against its full 2 * bigRoundR square.
			if (i == currentIndex
					&& x > xRounds.get(i) && x < (xRounds.get(i) + bigRoundR * 2)
					&& y > yRounds.get(i)
					&& y < yRounds.get(i) + bigRoundR * 2) {
				if (roundClickListener != null) {
					roundClickListener.onRoundClick(i);
				}
				break;
			}
			// 不在大圆范围内时按小圆范围判断
			if (x > (xRounds.get(i) - spacing / 2)
					&& x < (xRounds.get(i) + spacing / 2 + smallRoundR * 2)
					&& y > yRounds.get(i)
					&& y < yRounds.get(i) + smallRoundR * 2) {
				// Reached when the touch lies in dot i's small box, widened by spacing / 2 on each
				// side so gaps count too: with defaults the dot centred at 103 has corner 98 and
				// accepts x from 91 to 115, spacing / 2 being 7 by integer division.
				if (roundClickListener != null) {
					roundClickListener.onRoundClick(i);
				}
				break;
			}

		}
		// Whatever the scan found, the event is still handed to the base View and its result
		// returned.
		return super.onTouchEvent(event);
	}

	private void clearXY() {
	}
}
