// Stand-in for the Sina weibo SDK (share): a post made with a signed-in token is taken as published.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

public class StatusesAPI {
	public StatusesAPI(Oauth2AccessToken token) {
	}

	/**
	 * Answers synchronously, unlike the real API, which answers asynchronously.
	 */
	public void update(String content, String lat, String lon, RequestListener listener) {
		listener.onComplete("{}");
	}

	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		listener.onComplete("{}");
	}
}
