// Stand-in for the QQ Connect SDK (QQ sign-in): the user cancels every sign-in unless a test called signInAs.
package com.tencent.tauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.QQToken;

import org.json.JSONObject;

import java.util.Collections;

public class Tencent {
	private static String nextOpenId;
	private static JSONObject nextProfile;
	private String openId;
	private QQToken token;

	/** For tests only: the next login succeeds as this user (then back to "cancelled"). */
	public static void signInAs(String openId, JSONObject profile) {
		nextOpenId = openId;
		nextProfile = profile;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return token != null;
	}

	public void logout(Context context) {
		openId = null;
		token = null;
	}

	/**
	 * Ignores scope, and the answer holds only openid, while the real login answer also carries
	 * the access token and its expiry.
	 */
	public void login(Context context, String scope, final IUiListener listener) {
		final String id = nextOpenId;
		final JSONObject profile = nextProfile;
		nextOpenId = null;
		nextProfile = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (id == null) {
					listener.onCancel();
				} else {
					openId = id;
					token = new QQToken(profile);
					listener.onComplete(new JSONObject(Collections.singletonMap("openid", id)));
				}
			}
		});
	}

	public String getOpenId() {
		return openId;
	}

	public QQToken getQQToken() {
		return token;
	}
}
