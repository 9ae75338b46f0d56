// Stand-in for the Tencent weibo SDK: an OAuth 2 authorisation (status 0 once authorised).
package com.brivovo.wanshida.qq.weibo.oauthv2;

import com.brivovo.wanshida.qq.weibo.beans.OAuth;

public class OAuthV2 extends OAuth {
	private static final long serialVersionUID = 1L;
	final String redirectUri;
	String clientId;
	String clientSecret;
	String accessToken;
	String expiresIn;
	String openid;
	String authorizeCode;
	String seqId;
	int status = 1;

	public OAuthV2(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public String getOpenid() {
		return openid;
	}

	public String getAuthorizeCode() {
		return authorizeCode;
	}

	public String getSeqId() {
		return seqId;
	}

	public String getOauthVersion() {
		return "2.a";
	}

	public int getStatus() {
		return status;
	}
}
