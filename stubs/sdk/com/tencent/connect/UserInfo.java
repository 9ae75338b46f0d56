// Stand-in for the QQ Connect SDK: reads the signed-in user's profile (nickname, gender, province, city).
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	/**
	 * Makes no network call and never calls onError or onCancel; the stored profile always
	 * arrives.
	 */
	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(token.profile);
			}
		});
	}
}
