/*
 * Implements the alert factory by returning unshown alert objects; the caller must call show() on
 * the result. The single-button overloads build WooOkAlertDialog, and createDoubleAlert maps a
 * type string to a preset two-button alert.
 */
package com.brivovo.wanshida.alertdialog;

import com.brivovo.wanshida.custom.BaseActivity;

public class WooAlertDialogFactory implements IWooAlertFactory {

	@Override
	public AbstractBaseAlert createOkAlert(BaseActivity activity, AbstractBaseAlert.OnPressOKButtonListener okListener) {
		
		// Message and label are fixed here; only the listener comes from the caller.
		return new WooOkAlertDialog(activity, "你OK吗", "OK", okListener);
	}

	@Override
	public AbstractBaseAlert createOkCancelAlert(BaseActivity activity, String message,
			AbstractBaseAlert.OnPressOKButtonListener okListener) {
		return new WooOkCancelAlertDialog(activity, message, okListener);
	}

	@Override
	public AbstractBaseAlert createOkAlert(BaseActivity activity, String message, String OKName,
			AbstractBaseAlert.OnPressOKButtonListener okListener) {
		return new WooOkAlertDialog(activity, message, OKName, okListener);
	}

	@Override
	public AbstractBaseAlert createOkAlert(BaseActivity activity, String message, String OKName) {
		// With a null listener, pressing OK only closes the dialog.
		return new WooOkAlertDialog(activity, message, OKName, null);
	}

	@Override
	public AbstractBaseAlert createDoubleAlert(String type, BaseActivity activity,
			String message,
			AbstractBaseAlert.OnPressOKButtonListener pressOKButtonListener,
			AbstractBaseAlert.OnPressCancelButtonListener pressCancelButtonListener) {
		// Stays null when type matches no branch, so callers receive null; a null type throws
		// NullPointerException at the first equals call.
		AbstractBaseAlert baseAlert = null;
		if (type.equals(BindPhoneAlert.TAG)) {
			baseAlert = new BindPhoneAlert(activity,
					message,
					pressOKButtonListener, 
					pressCancelButtonListener);
		} else if (type.equals(CommonOkCancelAlert.TAG)) {
			baseAlert = new CommonOkCancelAlert(activity,
					message,
					pressOKButtonListener, 
					pressCancelButtonListener);
		} else if (type.equals("shareLogin")) {
			// 2 equals BUTTON_MODE_OK_CANCEL, so these presets show two buttons and differ only in
			// their labels.
			baseAlert = new WooDoubleAlert(activity, "提示", message, 2, 
					"登录", "不登录", pressOKButtonListener, 
					pressCancelButtonListener);
		} else if (type.equals("forceUpdate")) {
			baseAlert = new WooDoubleAlert(activity, "提示", message, 2, 
					"立即升级", "退出程序", pressOKButtonListener, 
					pressCancelButtonListener);
		} else if (type.equals("normalUpdate")) {
			baseAlert = new WooDoubleAlert(activity, "提示", message, 2, 
					"立即升级", "暂不升级", pressOKButtonListener, 
					pressCancelButtonListener);
		}
		return baseAlert;
	}

}
