/*
 * Plain holder for a bound Sina account's token, secret and expiry, all kept as strings without
 * parsing or checks.
 */
package com.brivovo.wanshida.model;

/**
 *
 * 说明：绑定sina信息
 * 
 */
@SuppressWarnings("serial")
public class BindSinaInfo {

	/**
	 * Leaves every field null; values arrive only through the setters.
	 */
	public BindSinaInfo() {
		
		
	}

	private String SINA_TOKEN;
	private String SINA_SECRET;
	private String SINA_EXPIRES_IN;

	public String getSINA_TOKEN() {
		return SINA_TOKEN;
	}

	public void setSINA_TOKEN(String sINA_TOKEN) {
		SINA_TOKEN = sINA_TOKEN;
	}

	public String getSINA_SECRET() {
		return SINA_SECRET;
	}

	public void setSINA_SECRET(String sINA_SECRET) {
		SINA_SECRET = sINA_SECRET;
	}

	public String getSINA_EXPIRES_IN() {
		return SINA_EXPIRES_IN;
	}

	public void setSINA_EXPIRES_IN(String sINA_EXPIRES_IN) {
		SINA_EXPIRES_IN = sINA_EXPIRES_IN;
	}

}
