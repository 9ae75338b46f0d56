// Stand-in for the Tencent weibo SDK: its OAuth 2 helpers.
package com.brivovo.wanshida.qq.weibo.oauthv2;

import android.net.Uri;

import com.brivovo.wanshida.qq.weibo.utils.QHttpClient;

public class OAuthV2Client {
	private static final QHttpClient Q_HTTP_CLIENT = new QHttpClient();

	public static QHttpClient getQHttpClient() {
		return Q_HTTP_CLIENT;
	}

	/** Reads the authorise page's redirect data ("access_token=..&expires_in=..&openid=..&code=..&seqid=..") into oAuth. */
	public static boolean parseAccessTokenAndOpenId(String responseData, OAuthV2 oAuth) {
		Uri data = Uri.parse("?" + responseData);
		oAuth.accessToken = data.getQueryParameter("access_token");
		oAuth.expiresIn = data.getQueryParameter("expires_in");
		oAuth.openid = data.getQueryParameter("openid");
		oAuth.authorizeCode = data.getQueryParameter("code");
		oAuth.seqId = data.getQueryParameter("seqid");
		oAuth.status = oAuth.accessToken == null ? 1 : 0;
		return oAuth.status == 0;
	}
}
