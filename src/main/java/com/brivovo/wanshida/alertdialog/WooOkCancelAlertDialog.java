/*
 * OK/Cancel alert with fixed title and labels; only OK has a callback.
 */
package com.brivovo.wanshida.alertdialog;

import com.brivovo.wanshida.custom.BaseActivity;

/**
 * 带确定/取消按钮的alert，取消键无回调
 */
public class WooOkCancelAlertDialog extends AbstractBaseAlert {

	private String mMessage;
	private OnPressOKButtonListener mOKListener;

	public WooOkCancelAlertDialog(BaseActivity activity, String message,
			OnPressOKButtonListener OKListener) {
		super(activity);
		mMessage = message;
		mOKListener = OKListener;
	}

	@Override
	public void show() {
		// Null cancel listener: pressing Cancel only dismisses the dialog.
		showDialog("提示", mMessage, BUTTON_MODE_OK_CANCEL, "确定", "取消", mOKListener, null);
	}

}
