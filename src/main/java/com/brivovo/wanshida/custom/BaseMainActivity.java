/*
 * Screen base that consumes the back key so it cannot close the screen; other keys get default
 * handling.
 */
package com.brivovo.wanshida.custom;

import android.view.KeyEvent;

public class BaseMainActivity extends BaseActivity {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 拦截后退键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	

}
