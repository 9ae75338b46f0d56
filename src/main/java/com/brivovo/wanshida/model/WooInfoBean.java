/*
 * Carries a member's coin and point figures: the account, both balances, the two exchange figures,
 * two display settings and the transfer count. Balances and exchange figures are longs, while the
 * settings and the count are ints. No method here validates them or converts between coins and
 * points.
 */
package com.brivovo.wanshida.model;

/**
 * 沃沃币信息实体类
 * @explain WooInfoBean
 */
public class WooInfoBean {
	/**
	 * 会员账号
	 */
	private String wooAccount;
	/**
	 * 沃沃币
	 */
	private long woo;
	/**
	 * 沃沃币兑换积分
	 */
	private long woo2credits;
	/**
	 * 个人设置（是否公开沃沃币）
	 */
	private int pWoo;
	/**
	 * 个人设置（是否公开积分）
	 */
	private int pCredits;
	/**
	 * 当前积分
	 */
	private long credits;
	/**
	 * 积分兑换沃沃币
	 */
	private long credits2woo;
	/**
	 * 转让次数
	 */
	private int change_count;
	
	public String getWooAccount() {
		return wooAccount;
	}
	public void setWooAccount(String wooAccount) {
		this.wooAccount = wooAccount;
	}
	public long getWoo() {
		return woo;
	}
	public void setWoo(long woo) {
		this.woo = woo;
	}
	public long getWoo2credits() {
		return woo2credits;
	}
	public void setWoo2credits(long woo2credits) {
		this.woo2credits = woo2credits;
	}
	public int getpWoo() {
		return pWoo;
	}
	public void setpWoo(int pWoo) {
		this.pWoo = pWoo;
	}
	public int getpCredits() {
		return pCredits;
	}
	public void setpCredits(int pCredits) {
		this.pCredits = pCredits;
	}
	public long getCredits() {
		return credits;
	}
	public void setCredits(long credits) {
		this.credits = credits;
	}
	public long getCredits2woo() {
		return credits2woo;
	}
	public void setCredits2woo(long credits2woo) {
		this.credits2woo = credits2woo;
	}
	/**
	 * Starts at 0 and changes only through the setter; nothing here increments it.
	 */
	public int getChange_count() {
		return change_count;
	}
	public void setChange_count(int change_count) {
		this.change_count = change_count;
	}
}
