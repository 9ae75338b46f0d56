/*
 * Shows a title-less maintenance screen, records the status bar height once for the whole app, and
 * saves exit info when the user backs out.
 */
package com.brivovo.wanshida.activity;

import android.graphics.Rect;
import android.os.Bundle;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.Utility;

public class MaintainActivity extends BaseActivity {
	public static final String TAG = MaintainActivity.class.getSimpleName();

	/**
	 * Set in onCreate and passed to storeInfoWhenExitApp on back press.
	 */
	public static MaintainActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintain);
		instance = this;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Measured only while the shared value is still 0; once the window has focus, the visible
		// frame's top edge sits right below the status bar, e.g. rect.top 63 stores 63.
		if (Utility.statusBarHeight == 0) {
			Rect rect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			Utility.statusBarHeight = rect.top;
			Debug.println("statusBarHeight:" + Utility.statusBarHeight);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		Utility.storeInfoWhenExitApp(instance);
	}
}
