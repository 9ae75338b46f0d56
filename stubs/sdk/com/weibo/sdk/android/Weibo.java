// Stand-in for the Sina weibo SDK (weibo sign-in): the user cancels every sign-in unless a test called signInAs.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Weibo {
	private static Bundle nextAnswer;

	/** For tests only: the next sign-in succeeds with this token (then back to "cancelled"). */
	public static void signInAs(String accessToken, String expiresIn) {
		nextAnswer = new Bundle();
		nextAnswer.putString("access_token", accessToken);
		nextAnswer.putString("expires_in", expiresIn);
	}

	/**
	 * Ignores all its arguments and returns a new object on each call, while the real SDK keeps
	 * one shared instance.
	 */
	public static Weibo getInstance(String appKey, String redirectUrl, String scope) {
		return new Weibo();
	}

	public void anthorize(Context context, final WeiboAuthListener listener) {
		final Bundle values = nextAnswer;
		nextAnswer = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (values == null)
					listener.onCancel();
				else
					listener.onComplete(values);
			}
		});
	}
}
