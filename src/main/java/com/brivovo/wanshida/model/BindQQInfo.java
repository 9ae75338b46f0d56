/*
 * Plain holder for the string credentials of a bound QQ account, with one getter and setter per
 * field and no validation. Every field stays null until its setter runs, and the accessors store
 * and return values unchanged, so any formatting of the token, nonce or timestamp is up to the
 * caller.
 */
package com.brivovo.wanshida.model;

/**
 *
 * 说明：绑定qq账号信息
 * 
 */
@SuppressWarnings("serial")
public class BindQQInfo {

	private String QQ_OPEN_ID;
	private String QQ_TOKEN;
	private String QQ_SIGNATURE_METHOD;
	private String QQ_VERITIER ;
	private String QQ_NONCE;
	private String QQ_TIME_STAMP;

	public String getQQ_OPEN_ID() {
		return QQ_OPEN_ID;
	}

	public void setQQ_OPEN_ID(String qQ_OPEN_ID) {
		QQ_OPEN_ID = qQ_OPEN_ID;
	}

	public String getQQ_TOKEN() {
		return QQ_TOKEN;
	}

	public void setQQ_TOKEN(String qQ_TOKEN) {
		QQ_TOKEN = qQ_TOKEN;
	}

	public String getQQ_SIGNATURE_METHOD() {
		return QQ_SIGNATURE_METHOD;
	}

	public void setQQ_SIGNATURE_METHOD(String qQ_SIGNATURE_METHOD) {
		QQ_SIGNATURE_METHOD = qQ_SIGNATURE_METHOD;
	}

	public String getQQ_VERITIER() {
		return QQ_VERITIER;
	}

	public void setQQ_VERITIER(String qQ_VERITIER) {
		QQ_VERITIER = qQ_VERITIER;
	}

	public String getQQ_NONCE() {
		return QQ_NONCE;
	}

	public void setQQ_NONCE(String qQ_NONCE) {
		QQ_NONCE = qQ_NONCE;
	}

	public String getQQ_TIME_STAMP() {
		return QQ_TIME_STAMP;
	}

	public void setQQ_TIME_STAMP(String qQ_TIME_STAMP) {
		QQ_TIME_STAMP = qQ_TIME_STAMP;
	}

}
