/*
 * Alert whose title, message, button mode, labels and listeners are all set by the caller and
 * passed unchanged to showDialog.
 */
package com.brivovo.wanshida.alertdialog;

import com.brivovo.wanshida.custom.BaseActivity;

/**
 * 可自定义标题、内容、按钮模式和按钮文字的alert
 */
public class WooDoubleAlert extends AbstractBaseAlert {

	private String title;
	private String message;
	private int buttonMode;
	private String okName;
	private String cancelName;
	private OnPressOKButtonListener pressOKButtonListener;
	private OnPressCancelButtonListener pressCancelButtonListener;

	public WooDoubleAlert(BaseActivity activity, String title, String message, 
			int buttonMode, String okName, String cancelName, OnPressOKButtonListener OKListener,
			OnPressCancelButtonListener cancelListener) {
		super(activity);
		this.title = title;
		this.message = message;
		// Raw int, not checked here; only 1 or 2 leads to a shown dialog.
		this.buttonMode = buttonMode;
		this.okName = okName;
		this.cancelName = cancelName;
		this.pressOKButtonListener = OKListener;
		this.pressCancelButtonListener = cancelListener;
	}

	@Override
	public void show() {
		// Null title or message hides that view; null labels keep the layout defaults.
		showDialog(title, message, buttonMode, okName, cancelName, 
				pressOKButtonListener, pressCancelButtonListener);
	}

}
