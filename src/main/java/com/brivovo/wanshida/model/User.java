/*
 * Holds one user's account state: id, email, password, nickname, phone, integral balance, a bound
 * QQ id, and whether login went through a third party. It also holds a Woo binding with its own
 * user name, password and integral. Every getter returns exactly what the matching setter stored.
 */
package com.brivovo.wanshida.model;

public class User {
	private String userId;
	private String userEmail;
	private String userPassword;
	private String userNickName;
	private String phoneNumber;
	/**
	 * integral and wooIntegral are separate int balances, both 0 until set, and the class never
	 * adds or syncs them.
	 */
	private int integral;
	private String bindQQId;
	/**
	 * Both flags start false.
	 */
	private boolean loginByThird;
	/**
	 * bindWoo is independent of wooUserName and wooPassword. It can be true while they are null,
	 * so check both before using the credentials.
	 */
	private boolean bindWoo;
	private String wooUserName;
	/**
	 * Both passwords in this class are held as plain Strings.
	 */
	private String wooPassword;
	private int wooIntegral;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserEmail() {
		return userEmail;
	}
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
	public String getUserPassword() {
		return userPassword;
	}
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	public String getUserNickName() {
		return userNickName;
	}
	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public int getIntegral() {
		return integral;
	}
	public void setIntegral(int integral) {
		this.integral = integral;
	}
	public String getBindQQId() {
		return bindQQId;
	}
	public void setBindQQId(String bindQQId) {
		this.bindQQId = bindQQId;
	}
	public boolean isLoginByThird() {
		return loginByThird;
	}
	public void setLoginByThird(boolean loginByThird) {
		this.loginByThird = loginByThird;
	}
	public boolean isBindWoo() {
		return bindWoo;
	}
	public void setBindWoo(boolean bindWoo) {
		this.bindWoo = bindWoo;
	}
	public String getWooUserName() {
		return wooUserName;
	}
	public void setWooUserName(String wooUserName) {
		this.wooUserName = wooUserName;
	}
	public String getWooPassword() {
		return wooPassword;
	}
	public void setWooPassword(String wooPassword) {
		this.wooPassword = wooPassword;
	}
	public int getWooIntegral() {
		return wooIntegral;
	}
	public void setWooIntegral(int wooIntegral) {
		this.wooIntegral = wooIntegral;
	}
}
