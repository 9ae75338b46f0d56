/*
 * Builds and shows a non-cancelable dialog from the common_dialog layout; each subclass stores its
 * texts and listeners and calls showDialog from its show(). showDialog hides the title or message
 * view when that text is null, picks one or two buttons by buttonMode, and wires each button to
 * dismiss the dialog and then call its listener. The dialog is shown only for modes 1 and 2; any
 * other mode builds the views but shows nothing.
 */
package com.brivovo.wanshida.alertdialog;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.BaseActivity;

/**
 * 抽象AlertDialog.
 * 该类提供AlertDialog定制的模板方法
 * 这个AlertDialog可以是任意类型，比如（OK/Cancel）,上面
 * 可以放图片, 可以只显示标题等
 * 然后由继承该类的子类implement show()方法来显示出
 * 特定风格的AlertDialog
 *
 */
public abstract class  AbstractBaseAlert {

	// 为了区分AlertDialog的不同风格，其下面的共有表现为button的数量
	// 目前有两种风格，一种是带单个按钮，另一种带两个按钮（OK/Cancel） 
	protected static final int BUTTON_MODE_OK = 1;
	/**
	 * Button modes that showDialog switches on; subclasses and the factory pass 1 or 2 as
	 * buttonMode.
	 */
	protected static final int BUTTON_MODE_OK_CANCEL = 2;
	
	/**
	 * Host activity, used to inflate the layout and create the dialog, and checked for finishing
	 * before each show.
	 */
	private BaseActivity mBaseActivity;

	/**
	 * OK键响应接口
	 */
	public interface OnPressOKButtonListener {
		
		void onOKButtonPressed();
	}
	
	/**
	 * Cancel键响应接口
	 */
	public interface OnPressCancelButtonListener {
		
		void onCancelButtonPressed();
	}

	public AbstractBaseAlert(BaseActivity activity) {
		mBaseActivity = activity;
	}

	/**
	 * 每一个AlertDialog风格不同，其具体的显示由子类实现
	 */
	abstract public void show();
	
	
	/**
	 * 子类delegate AlertDialog显示在这个方法中做primary
	 * 业务操作
	 */
	protected void showDialog(String title, String message, int buttonMode,
			String okName, String cancelName,
			final OnPressOKButtonListener pressOKButtonListener,
			final OnPressCancelButtonListener pressCancelButtonListener) {

		// Stops before inflating anything, so no dialog is attached to an activity that is
		// closing.
		if (mBaseActivity.isFinishing()) {
			return;
		}

		// Inflated with a null parent; setContentView below attaches it to the dialog.
		View dialogContent = LayoutInflater.from(mBaseActivity).inflate(
				R.layout.common_dialog, null);

		final TextView titleTv = (TextView) dialogContent
				.findViewById(R.id.dialog_title);
		final TextView messageTv = (TextView) dialogContent
				.findViewById(R.id.dialog_message);
		final Button cancelBtn = (Button) dialogContent
				.findViewById(R.id.dialog_cancel);
		final Button sureBtn = (Button) dialogContent
				.findViewById(R.id.dialog_sure);
		final TextView line1Tv = (TextView) dialogContent
				.findViewById(R.id.dialog_line1);
		final TextView line2Tv = (TextView) dialogContent
				.findViewById(R.id.dialog_line2);
		final TextView line3Tv = (TextView) dialogContent
				.findViewById(R.id.dialog_line3);
		
		final Dialog dialog = new Dialog(mBaseActivity, R.style.blank_dialog);
		dialog.setContentView(dialogContent);
		// The back key cannot dismiss the dialog, so a button press is the only way to close it.
		dialog.setCancelable(false);

		// 根据显示内容决定标题和提示内容的显示$隐藏
		if (title != null) {
			titleTv.setText(title);
			// line1Tv is hidden whether or not a title is given; only the title view's visibility
			// depends on the null check.
			line1Tv.setVisibility(View.GONE);
		} else {
			titleTv.setVisibility(View.GONE);
			line1Tv.setVisibility(View.GONE);
		}

		// A null message hides the message view; an empty string still shows it, just blank.
		if (message != null) {
			messageTv.setText(message);
			line2Tv.setVisibility(View.GONE);
		} else {
			messageTv.setVisibility(View.GONE);
			line2Tv.setVisibility(View.GONE);
		}
		
		// Any buttonMode other than 1 or 2 falls to default, and dialog.show() is never called.
		switch (buttonMode) {
		
		case BUTTON_MODE_OK : {
			sureBtn.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.GONE);
			line3Tv.setVisibility(View.GONE);
			// A null label keeps whatever text the layout gives the button.
			if (okName != null) {
				sureBtn.setText(okName);
			}
			sureBtn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// The dialog is dismissed before the listener runs, so the callback sees it
					// already closed; a null listener makes the button only close the dialog.
					dialog.dismiss();
					if (null != pressOKButtonListener) {
						pressOKButtonListener.onOKButtonPressed();
					}
				}
			});
			dialog.show();
			break;
		}
		
		case BUTTON_MODE_OK_CANCEL: {
			sureBtn.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.VISIBLE);
			// line3Tv is shown only in the two-button mode and hidden in the single-button mode.
			line3Tv.setVisibility(View.VISIBLE);
			if (okName != null) {
				sureBtn.setText(okName);
			}

			if (cancelName != null) {
				cancelBtn.setText(cancelName);
			}
			
			sureBtn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					dialog.dismiss();
					if (null != pressOKButtonListener) {
						pressOKButtonListener.onOKButtonPressed();
					}
				}
			});
	
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					dialog.dismiss();
					if (null != pressCancelButtonListener) {
						pressCancelButtonListener.onCancelButtonPressed();
					}
				}
			});
			dialog.show();
			break;
		}

		default : break;
		}
	}

}
