/*
 * Single-button alert with no title; the caller supplies the message, the OK label and an optional
 * listener.
 */
package com.brivovo.wanshida.alertdialog;

import com.brivovo.wanshida.custom.BaseActivity;

/**
 * 只带一个OK按钮、无标题的alert
 */
public class WooOkAlertDialog extends AbstractBaseAlert {

	private String mMessage;
	private String mOkName;
	private OnPressOKButtonListener mOKListener;

	public WooOkAlertDialog(BaseActivity activity, String message, String okName,
			OnPressOKButtonListener OKListener) {
		super(activity);
		mMessage = message;
		mOkName = okName;
		mOKListener = OKListener;
	}

	@Override
	public void show() {
		// Null title hides the title view; the cancel label and listener are unused in
		// single-button mode.
		showDialog(null, mMessage, BUTTON_MODE_OK, mOkName, null, mOKListener, null);
	}

}
