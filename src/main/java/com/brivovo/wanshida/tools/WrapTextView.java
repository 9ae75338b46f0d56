/*
 * Adds a zero-width space after each character of the displayed text through a
 * TransformationMethod. This gives the line breaker a break point after every character while the
 * stored text stays as it was.
 */
package com.brivovo.wanshida.tools;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * TextView that may break lines after any character instead of only between words, so mixed
 * Chinese, Latin and digit text fills each line. Only the shown text changes; getText() is as set.
 */
public class WrapTextView extends TextView {

	public WrapTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTransformationMethod(new TransformationMethod() {

			@Override
			public CharSequence getTransformation(CharSequence source, View view) {
				// a zero-width space after each character is a line-break opportunity
				StringBuilder sb = new StringBuilder(source.length() * 2);
				for (int i = 0; i < source.length(); i++) {
					char c = source.charAt(i);
					sb.append(c);
					// No break point goes after a newline, which already breaks, or after a high
					// surrogate, where it would split one code point. For example "ab\n" is shown
					// as a, zero-width space, b, zero-width space, newline.
					if (c != '\n' && !Character.isHighSurrogate(c)) {
						sb.append('\u200B');
					}
				}
				// The shown text is up to twice as long, so offsets in the layout do not match
				// offsets in getText().
				return sb;
			}

			@Override
			public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
			}
		});
	}
}
