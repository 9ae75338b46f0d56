package com.brivovo.wanshida.alertdialog;

import com.brivovo.wanshida.custom.BaseActivity;

/**
 * Factory contract for alert objects: three createOkAlert overloads for single-button alerts, one
 * for an OK/Cancel alert with only an OK callback, and createDoubleAlert, which picks a two-button
 * alert by a type string.
 */
public interface IWooAlertFactory {

	AbstractBaseAlert createOkAlert(BaseActivity activity, AbstractBaseAlert.OnPressOKButtonListener okListener);
	
	AbstractBaseAlert createOkAlert(BaseActivity activity, String message, String OKName);
	
	AbstractBaseAlert createOkAlert(BaseActivity activity, String message, String OKName, AbstractBaseAlert.OnPressOKButtonListener okListener);
	
	AbstractBaseAlert createOkCancelAlert(BaseActivity activity, String message, AbstractBaseAlert.OnPressOKButtonListener okListener);
	
	AbstractBaseAlert createDoubleAlert(String type, BaseActivity activity,
			String message,
			AbstractBaseAlert.OnPressOKButtonListener pressOKButtonListener,
			AbstractBaseAlert.OnPressCancelButtonListener pressCancelButtonListener);
}
