// Stand-in for the Tencent weibo SDK's authorise web page: shows nothing and answers that the user
// cancelled, unless a test called setNextAnswer.
package com.brivovo.wanshida.qq.weibo.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivovo.wanshida.qq.weibo.oauthv2.OAuthV2;
import com.brivovo.wanshida.qq.weibo.oauthv2.OAuthV2Client;

public class OAuthV2AuthorizeWebView extends Activity {
	private static String nextAnswer;

	/** For tests only: the redirect data of the next authorisation, e.g. "access_token=T&expires_in=604800&openid=O". */
	public static void setNextAnswer(String responseData) {
		nextAnswer = responseData;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OAuthV2 oAuth = (OAuthV2) getIntent().getSerializableExtra("oauth");
		String answer = nextAnswer;
		nextAnswer = null;
		boolean ok = answer != null && OAuthV2Client.parseAccessTokenAndOpenId(answer, oAuth);
		setResult(ok ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("oauth", oAuth));
		finish();
	}
}
