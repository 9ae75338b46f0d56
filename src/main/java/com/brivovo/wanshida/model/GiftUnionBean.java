/*
 * Minimal gift reference holding a numeric id, a name and an image URL, each set and returned
 * unchanged.
 */
package com.brivovo.wanshida.model;

public class GiftUnionBean {
	/**
	 * giftId is an int here, unlike the String gift ids in the other gift beans, and it defaults
	 * to 0.
	 */
	private int giftId;
	private String giftName;
	private String giftUrl;

	public int getGiftId() {
		return giftId;
	}
	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}
	public String getGiftName() {
		return giftName;
	}
	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}
	public String getGiftUrl() {
		return giftUrl;
	}
	public void setGiftUrl(String giftUrl) {
		this.giftUrl = giftUrl;
	}
}
