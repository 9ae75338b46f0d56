/*
 * OK/Cancel alert with the fixed title "提示" and labels "确定" and "取消"; the caller supplies the
 * message and both listeners.
 */
package com.brivovo.wanshida.alertdialog;

import com.brivovo.wanshida.custom.BaseActivity;

/** 
 * @ClassName: CommonOkCancelAlert 
 * @Description: 自定义alert：提示信息
 */
public class CommonOkCancelAlert extends AbstractBaseAlert {
	
	/**
	 * Simple class name, used as the type key in WooAlertDialogFactory.createDoubleAlert.
	 */
	public static final  String TAG = CommonOkCancelAlert.class.getSimpleName();
	
	private String message;
	private OnPressOKButtonListener pressOKButtonListener;
	private OnPressCancelButtonListener pressCancelButtonListener;

	public CommonOkCancelAlert(BaseActivity baseActivity,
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
		// Listeners pass through unchanged; if either is null, its button only dismisses the
		// dialog.
		showDialog("提示", message, BUTTON_MODE_OK_CANCEL, "确定", "取消",
				pressOKButtonListener, pressCancelButtonListener);
	}

}
