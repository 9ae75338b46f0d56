/*
 * Base screen with shared window setup: no title bar, hidden keyboard and portrait orientation. On
 * create, it restarts the whole app when the static configuration is missing and shows a toast
 * when there is no network. It also provides login gates: setCheckLoginAction and
 * setCheckShareLoginAction store an action and run it at once if a user is logged in. Otherwise
 * they offer LoginActivity, and onActivityResult runs the stored action when login returns result
 * code 10 for request 100. Request code 2 results are passed to QQWeiboHelper.
 */
package com.brivovo.wanshida.custom;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brivovo.wanshida.activity.AppStartActivity;
import com.brivovo.wanshida.activity.LoginActivity;
import com.brivovo.wanshida.alertdialog.AbstractBaseAlert;
import com.brivovo.wanshida.alertdialog.AbstractBaseAlert.OnPressCancelButtonListener;
import com.brivovo.wanshida.alertdialog.AbstractBaseAlert.OnPressOKButtonListener;
import com.brivovo.wanshida.alertdialog.IWooAlertFactory;
import com.brivovo.wanshida.alertdialog.WooAlertDialogFactory;
import com.brivovo.wanshida.utils.SupportDisplay;
import com.brivovo.wanshida.weibohelper.QQWeiboHelper;

/**
 * 共通ACtivity
 * 
 *  com.brivovo.wanshida.custom.BaseActivity
 * 
 */
public class BaseActivity extends FragmentActivity {

	private static final String TAG = BaseActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is set, so subclasses call
		// setContentView after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 统一下面的屏幕比例
		SupportDisplay.initLayoutSetParams(this);

		// The alarm is set before the process is killed because nothing can run afterwards.
		// PendingIntent request code 1 with FLAG_UPDATE_CURRENT reuses any matching pending
		// restart.
		if (Constant.SHOP_ID == null || Constant.getFILE_ROOT() == null) {

			// 配置丢失时 2 秒后重新启动应用
			finish();

			AlarmManager mgr = (AlarmManager) this
					.getSystemService(Context.ALARM_SERVICE);

			Intent restartIntent = new Intent(this, AppStartActivity.class);

			PendingIntent restartPendingIntent = PendingIntent
					.getActivity(this, 1, restartIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
			long ct = System.currentTimeMillis();
			mgr.set(AlarmManager.RTC_WAKEUP, ct + 2000, restartPendingIntent);

			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}

		// Only warns; onCreate carries on without a network.
		if (!CheckHasNet.isNetWorkOk(this)) {
			Utility.showToast(this, "\u5f53\u524d\u65e0\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
		}

	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

	}

	/**
	 * Set by setCheckLoginAction and run either right away or after LoginActivity returns.
	 */
	private CheckLoginAction mCheckLoginAction;

	// 通过mLoginType 让登陆Action 是平常登陆还是分享登陆
	private static final int NORMAL_LOGIN = 0;
	private static final int SHARE_LOGIN = 1;
	private int mLoginType = NORMAL_LOGIN;

	/**
	 * A user counts as logged out if currentUser is null or has an empty id. Pressing cancel on
	 * this alert runs nothing.
	 */
	private void checkLogined() {
		if (Utility.currentUser == null
				|| Utility.currentUser.getUserId().length() == 0) {
			// 调转至登录界面
			String alertContent = "\u60a8\u8fd8\u6ca1\u767b\u5f55\u54e6\uff0c\u73b0\u5728\u767b\u5f55\uff1f";
			IWooAlertFactory factory = new WooAlertDialogFactory();
			AbstractBaseAlert alert = factory.createOkCancelAlert(this,
					alertContent, new OnPressOKButtonListener() {
						@Override
						public void onOKButtonPressed() {
							Intent intent = new Intent();
							intent.putExtra("loginType", "checkLoginForResult");
							intent.setClass(getApplicationContext(),
									LoginActivity.class);
							// Request code 100 is matched in onActivityResult together with result
							// code 10.
							startActivityForResult(intent, 100);
						}
					});
			alert.show();
		} else {
			mCheckLoginAction.onUserLogined();
		}
	}

	private CheckShareLoginAction mCheckShareLoginAction;

	/**
	 * Unlike checkLogined, pressing cancel still runs the share action without logging in.
	 */
	private void checkShareLogined() {
		if (Utility.currentUser == null
				|| Utility.currentUser.getUserId().length() == 0) {
			// 调转至登录界面
			String alertContent = "\u6bcf\u5929\u5206\u4eab\u53ef\u4ee5\u83b7\u5f97\u79ef\u5206\uff0c\u8bf7\u5148\u767b\u5f55\u60a8\u7684\u8d26\u6237";
			IWooAlertFactory factory = new WooAlertDialogFactory();
			AbstractBaseAlert alert = factory.createDoubleAlert("shareLogin",
					this, alertContent, new OnPressOKButtonListener() {
						@Override
						public void onOKButtonPressed() {
							Intent intent = new Intent();
							intent.putExtra("loginType", "checkLoginForResult");
							intent.setClass(getApplicationContext(),
									LoginActivity.class);
							startActivityForResult(intent, 100);
						}
					}, new OnPressCancelButtonListener() {

						@Override
						public void onCancelButtonPressed() {
							// 点击取消 不登录直接分享
							mCheckShareLoginAction.onUserShareLogined();
						}
					});
			alert.show();
		} else {
			mCheckShareLoginAction.onUserShareLogined();
		}
	}

	public interface CheckLoginAction {
		void onUserLogined();
	}

	public interface CheckShareLoginAction {
		void onUserShareLogined();
	}

	protected void showBigImageDialog(String imagePath) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// mLoginType reflects whichever setter was called last, which decides the action to run;
		// only result code 10 counts as a completed login.
		if (requestCode == 100 && resultCode == 10) {
			if (mLoginType == NORMAL_LOGIN) {
				mCheckLoginAction.onUserLogined();
			} else {
				mCheckShareLoginAction.onUserShareLogined();
			}
		}
		// The Tencent weibo authorise page (QQWeiboHelper.qqAuthorize) answers with request code 2.
		if (requestCode == 2 && QQWeiboHelper.instance != null) {
			QQWeiboHelper.instance.qqAuthComplete(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected Button backBtn;
	protected Button topbarRightBtn;
	protected RelativeLayout topbarLL;

	/**
	 * Setting the action also starts the login check immediately.
	 */
	public void setCheckLoginAction(CheckLoginAction checkLoginAction) {
		mCheckLoginAction = checkLoginAction;
		mLoginType = NORMAL_LOGIN;
		checkLogined();
	}

	public void setCheckShareLoginAction(CheckShareLoginAction checkLoginAction) {
		mCheckShareLoginAction = checkLoginAction;
		mLoginType = SHARE_LOGIN;
		checkShareLogined();
	}

}
