// Stand-in for the Tencent weibo SDK's "t" API (posting a weibo): no weibo server, every post answers
// "cancelled" unless a test called setNextAnswer.
package com.brivovo.wanshida.qq.weibo.api;

import com.brivovo.wanshida.qq.weibo.oauthv2.OAuthV2;

public class TAPI {
	private static String nextAnswer;

	/** For tests only: the server's JSON answer to the next post, e.g. {"ret":0,"msg":"ok"} (then back to "cancelled"). */
	public static void setNextAnswer(String response) {
		nextAnswer = response;
	}

	public TAPI(String oauthVersion) {
	}

	/**
	 * All arguments are ignored, so a test cannot see what was posted.
	 */
	public String add(OAuthV2 oAuth, String format, String content, String clientip) throws Exception {
		return answer();
	}

	public String addPic(OAuthV2 oAuth, String format, String content, String clientip, String picpath) throws Exception {
		return answer();
	}

	private static String answer() {
		String response = nextAnswer != null ? nextAnswer : "{\"ret\":4,\"msg\":\"cancelled\"}";
		nextAnswer = null;
		return response;
	}

	public void shutdownConnection() {
	}
}
