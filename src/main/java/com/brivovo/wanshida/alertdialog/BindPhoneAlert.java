/*
 * OK/Cancel alert with the fixed title "提示" and fixed button labels "现在激活" and "稍后再说"; only the
 * message and both listeners come from the caller.
 */
package com.brivovo.wanshida.alertdialog;

import com.brivovo.wanshida.custom.BaseActivity;

/**
 * @ClassName: BindPhoneAlert
 * @Description: 自定义alert：提示信息
 */
public class BindPhoneAlert extends AbstractBaseAlert {
	
	/**
	 * Simple class name, matched by WooAlertDialogFactory.createDoubleAlert to pick this alert.
	 */
	public static final String TAG = BindPhoneAlert.class.getSimpleName();

	private String message;
	private OnPressOKButtonListener pressOKButtonListener;
	private OnPressCancelButtonListener pressCancelButtonListener;

	public BindPhoneAlert(BaseActivity baseActivity,
			String message, 
			OnPressOKButtonListener pressOKButtonListener ,
			OnPressCancelButtonListener pressCancelButtonListener) {
		super(baseActivity);
		this.message = message;
		this.pressOKButtonListener = pressOKButtonListener;
		this.pressCancelButtonListener = pressCancelButtonListener;
	}


	@Override
	public void show() {
		// Both listeners are passed on as given, so a null one makes its button just close the
		// dialog.
		showDialog("提示", message, BUTTON_MODE_OK_CANCEL, 
				"现在激活", "稍后再说", pressOKButtonListener, pressCancelButtonListener);
	}


}
