/*
 * Wraps Sina Weibo SDK authorization. sinaAuthorize starts the SDK's authorize flow and, on
 * completion, builds an Oauth2AccessToken from the returned access_token and expires_in values and
 * passes it to the caller's listener. Exceptions, dialog errors and cancellation are only printed
 * or logged, so the listener is never called in those cases.
 */
package com.brivovo.wanshida.weibohelper;

import android.content.Context;
import android.os.Bundle;

import com.brivovo.wanshida.custom.Debug;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

public class SinaWeiboHelper {

	private final String TAG = SinaWeiboHelper.class.getSimpleName();

	/**
	 * 新浪微博授权
	 * 
	 * @param weibo
	 * @param context
	 * @param listener
	 */
	public void sinaAuthorize(Weibo weibo, Context context, final SinaAuthorizeCompleteListener listener) {

		weibo.anthorize(context, new WeiboAuthListener() {

			@Override
			public void onWeiboException(WeiboException arg0) {
				arg0.printStackTrace();
			}

			@Override
			public void onError(WeiboDialogError arg0) {
				arg0.printStackTrace();
			}

			@Override
			public void onComplete(Bundle values) {

				Debug.println(values);
				// Both values are read from the result Bundle as strings and go unchanged into the
				// token constructor.
				String token = values.getString("access_token");
				String expires_in = values.getString("expires_in");
				Oauth2AccessToken sinaAccessToken = new Oauth2AccessToken(token, expires_in);

				// The listener is used without a null check, so callers must pass a non-null one.
				listener.onAuthorizeComplete(sinaAccessToken);
			}

			@Override
			public void onCancel() {
				Debug.d(TAG, "SinaAuthorize onCancel...");
			}
		});
	}

	public interface SinaAuthorizeCompleteListener {

		public void onAuthorizeComplete(Oauth2AccessToken oAuth);
	}
}
