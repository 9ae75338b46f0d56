/*
 * Compact summary of a gift for list display: id, title, integral count, text, one image URL and a
 * type code. All of them are set and read back unchanged.
 */
package com.brivovo.wanshida.model;

public class GiftListItemBean {
	private String id;
	private String title;
	/**
	 * integralCount is held as text, so numeric use needs parsing first.
	 */
	private String integralCount;
	private String content;
	private String imageUrl;
	/**
	 * giftType is an int code that defaults to 0, and the class does not restrict its range.
	 */
	private int giftType;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIntegralCount() {
		return integralCount;
	}
	public void setIntegralCount(String integralCount) {
		this.integralCount = integralCount;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public int getGiftType() {
		return giftType;
	}
	public void setGiftType(int giftType) {
		this.giftType = giftType;
	}
}
