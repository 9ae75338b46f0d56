/*
 * One collected menu item: product id, title, price, text, update time, online and show-price
 * flags, and a picture URL, all stored unchanged.
 */
package com.brivovo.wanshida.model;

public class MenuCollectItemBean {
	private int productId;
	private String title;
	/**
	 * price is text. Whether it is shown is governed separately by showPrice, which the bean never
	 * applies itself.
	 */
	private String price;
	private String content;
	/**
	 * updateTime and online are setter-only, and online defaults to false. showPrice also starts
	 * false, so isShowPrice reports false until it is set.
	 */
	private String updateTime;
	private boolean online;
	private boolean showPrice;
	private String picUrl;

	public int getProductId() {
		return productId;
	}
	public void setProductId(int productId) {
		this.productId = productId;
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public void setOnline(boolean online) {
		this.online = online;
	}
	public boolean isShowPrice() {
		return showPrice;
	}
	public void setShowPrice(boolean showPrice) {
		this.showPrice = showPrice;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
