/*
 * Collects a user's third-party authorization details together with a phone number, verification
 * code and password. It is one Serializable object, so it can be stored or passed in serialized
 * form.
 */
package com.brivovo.wanshida.model;

import java.io.Serializable;

public class ThirdPartyUserBean implements Serializable {
	/**
	 * Fixed at 1L. Changing it makes earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * authorize_type and authorizeId are separate Strings, and nothing here checks that they are
	 * set together.
	 */
	private String authorize_type;
	private String authorizeId;
	private String userNickname;
	private String userSex;
	private String userProvince;
	private String phoneNumber;
	/**
	 * validCode and password are plain Strings held in memory. Neither is marked transient, so
	 * both are included in any serialized form of this object.
	 */
	private String validCode;
	private String password;

	public String getAuthorize_type() {
		return authorize_type;
	}
	public void setAuthorize_type(String authorize_type) {
		this.authorize_type = authorize_type;
	}
	public String getAuthorizeId() {
		return authorizeId;
	}
	public void setAuthorizeId(String authorizeId) {
		this.authorizeId = authorizeId;
	}
	public String getUserNickname() {
		return userNickname;
	}
	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}
	public String getUserSex() {
		return userSex;
	}
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
	public String getUserProvince() {
		return userProvince;
	}
	public void setUserProvince(String userProvince) {
		this.userProvince = userProvince;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getValidCode() {
		return validCode;
	}
	public void setValidCode(String validCode) {
		this.validCode = validCode;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
