/*
 * Receives the user profile once a QQ or WeChat login finishes.
 */
package com.brivovo.wanshida.custom.thirdpartylogin;

public interface IThirdPartyLoginCallback {
	public void loginSuccess(String openId, String name, String sex,
			String province);
}
