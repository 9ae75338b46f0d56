/*
 * Carries the result of a payment request: a payment type code, an error code, a request string
 * and seven WeChat request fields. Every string field starts as an empty string instead of null,
 * so the getters return non-null text until a setter is given null.
 */
package com.brivovo.wanshida.model;

public class PayInfoBean {
	/**
	 * Starts at -1, outside the 1 to 5 payment codes named in OrderListItemBean, so an unset value
	 * is told apart from any real payment type.
	 */
	private int payment = -1;
	private String request_data = "";
	/**
	 * Defaults to 0 because it has no initialiser.
	 */
	private int error_code;
	/**
	 * Each WeChat value, the timestamp included, is kept as a String and passed on unchanged.
	 */
	private String wechatAppId = "";
	private String wechatPartnerId = "";
	private String wechatPrepayId = "";
	private String wechatNonceStr = "";
	private String wechatTimeStamp = "";
	private String wechatPackageValue = "";
	private String wechatSha1 = "";

	public int getPayment() {
		return payment;
	}

	public void setPayment(int payment) {
		this.payment = payment;
	}

	public String getRequest_data() {
		return request_data;
	}

	public void setRequest_data(String request_data) {
		this.request_data = request_data;
	}

	public int getError_code() {
		return error_code;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	public String getWechatAppId() {
		return wechatAppId;
	}

	public void setWechatAppId(String wechatAppId) {
		this.wechatAppId = wechatAppId;
	}

	public String getWechatPartnerId() {
		return wechatPartnerId;
	}

	public void setWechatPartnerId(String wechatPartnerId) {
		this.wechatPartnerId = wechatPartnerId;
	}

	public String getWechatPrepayId() {
		return wechatPrepayId;
	}

	public void setWechatPrepayId(String wechatPrepayId) {
		this.wechatPrepayId = wechatPrepayId;
	}

	public String getWechatNonceStr() {
		return wechatNonceStr;
	}

	public void setWechatNonceStr(String wechatNonceStr) {
		this.wechatNonceStr = wechatNonceStr;
	}

	public String getWechatTimeStamp() {
		return wechatTimeStamp;
	}

	public void setWechatTimeStamp(String wechatTimeStamp) {
		this.wechatTimeStamp = wechatTimeStamp;
	}

	public String getWechatPackageValue() {
		return wechatPackageValue;
	}

	public void setWechatPackageValue(String wechatPackageValue) {
		this.wechatPackageValue = wechatPackageValue;
	}

	public String getWechatSha1() {
		return wechatSha1;
	}

	public void setWechatSha1(String wechatSha1) {
		this.wechatSha1 = wechatSha1;
	}

}
