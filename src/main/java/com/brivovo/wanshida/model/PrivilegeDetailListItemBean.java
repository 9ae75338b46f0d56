/*
 * One entry in a privilege detail list: content id, title, price, picture URL with timestamp,
 * description, show-price flag and count. Values pass straight through the getters and setters.
 */
package com.brivovo.wanshida.model;

public class PrivilegeDetailListItemBean {
	private String contentid;
	private String title;
	/**
	 * price and count are Strings kept as given, so numeric use needs parsing. showPrice defaults
	 * to false until set.
	 */
	private String price;
	private String picUrl;
	/**
	 * imgDate has a setter only and starts at 0.
	 */
	private long imgDate;
	private String content;
	private boolean showPrice;
	private String count;

	public String getContentid() {
		return contentid;
	}
	public void setContentid(String contentid) {
		this.contentid = contentid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public void setImgDate(long imgDate) {
		this.imgDate = imgDate;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public boolean isShowPrice() {
		return showPrice;
	}
	public void setShowPrice(boolean showPrice) {
		this.showPrice = showPrice;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
}
