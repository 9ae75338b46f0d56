/*
 * Scales sizes from a 640×960 design to the real screen. initLayoutSetParams must run first: it
 * measures the default display and stores width and height ratios in static fields, which the
 * calculate and text-size methods read. Before it runs, both ratios are 0, so every scaled size
 * and text size comes out 0.
 */
package com.brivovo.wanshida.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brivovo.wanshida.custom.Debug;

public class SupportDisplay {
	
	private static final String TAG = SupportDisplay.class.getSimpleName();
	
	private static final float BASIC_SCREEN_WIDTH = 640;
	private static final float BASIC_SCREEN_HEIGHT = 960;
	private static final float COMPLEMENT_VALUE = 0.5f;
	
	private static int mDisplayWidth = 0;
	private static int mDisplayHeight = 0;
	private static float mLayoutScale;
	private static float mVerticalScale;

	public static void initLayoutSetParams(Context context) {
		if (null != context) {
			// 只在第一次的时候进行计算即可
			if (mDisplayWidth == 0 || mDisplayHeight == 0) {
				Debug.v(TAG, "开始计算屏幕高度...");

				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				Display disp = wm.getDefaultDisplay();
				Point point = new Point();
				getSize(disp, point);
				mDisplayWidth = point.x;
				mDisplayHeight = point.y;

				// These are float divisions, so a 720-pixel-wide screen gives a ratio of 1.125.
				mLayoutScale = mDisplayWidth / BASIC_SCREEN_WIDTH;
				mVerticalScale = mDisplayHeight / BASIC_SCREEN_HEIGHT;

			} else {
				Debug.v(TAG, "屏幕高度已经计算过");
			}
		}
	}
	@SuppressLint("NewApi")
	public static void getSize(Display display, Point outSize) {
		// API 11 and later use Display.getSize, and older platforms fall back to getWidth and
		// getHeight.
		if (Build.VERSION.SDK_INT >= 11) {
			display.getSize(outSize);
		} else {
			outSize.x = display.getWidth();
			outSize.y = display.getHeight();
		}
	}

	/**
	 * 为了兼容分辨率，此处将设计图的控件大小转换为当前屏幕的控件大小
	 * 
	 * @param sizedp
	 *            old size
	 * @return new size
	 */
	public static int calculateActualControlerSize(float sizedp) {
		// The value is scaled by the width ratio and rounded by adding 0.5 before truncation. With
		// ratio 1.125, a size of 30 gives (int)(33.75 + 0.5) = 34.
		return (int) (mLayoutScale * sizedp + COMPLEMENT_VALUE);
	}

	/**
	 * 计算当前控件的y值
	 * 
	 * @param sizedp
	 * @return
	 */
	public static int calculateActualControlerSizeY(float sizedp) {
		// The value is scaled by the height ratio. On a 1280-pixel-tall screen the ratio is
		// 1.333…, so 30 gives (int)(40.0 + 0.5) = 40.
		return (int) (mVerticalScale * sizedp + COMPLEMENT_VALUE);
	}

	/**
	 * 计算TextView大小
	 * 
	 * @param textView
	 * @param textSizedp
	 *            设计图中的字体大小
	 */
	public static void resetContrlerTextSize(TextView textView, float textSizedp) {
		// 单位必须定义为像素，为了进行进一步计算
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutScale * textSizedp);
	}

	/**
	 * 计算Button大小
	 * 
	 * @param button
	 * @param textSizedp
	 */
	public static void resetContrlerTextSize(Button button, float textSizedp) {
		// Button extends TextView, so the cast selects the TextView overload. Without it this call
		// would resolve to itself and recurse.
		resetContrlerTextSize((TextView) button, textSizedp);
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @return
	 */
	public static int getDisplayWidth() {
		// This returns 0 until initLayoutSetParams has measured the display.
		return mDisplayWidth;
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @return
	 */
	public static int getDisplayHeight() {
		return mDisplayHeight;
	}

}
