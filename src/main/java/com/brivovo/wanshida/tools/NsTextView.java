/*
 * Lets the TextView scroll its own text with ScrollingMovementMethod, and resets the scroll to the
 * top whenever the text is replaced.
 */
package com.brivovo.wanshida.tools;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that scrolls its own text vertically, for long text placed without a ScrollView. New
 * text starts at the top.
 */
public class NsTextView extends TextView {

	public NsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// Without this, replaced text would keep the previous scroll offset, which may be past the
		// new text's end.
		scrollTo(0, 0);
	}
}
