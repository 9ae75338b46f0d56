/*
 * A Dialog in the given theme that shows progress_layout and stays open when the user taps outside
 * it.
 */
package com.brivovo.wanshida.alertdialog;

import android.app.Dialog;
import android.content.Context;

import com.brivovo.wanshida.R;

/**
 * Full-screen loading dialog (layout progress_layout) shown by Utility.showProgressDialog.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.progress_layout);
		setCanceledOnTouchOutside(false);
	}
}
