/*
 * One product in a shopping cart: id, title, price, quantity, text, scan marker, update time,
 * online flag, picture and a selected flag. It is Serializable, so a cart item can be stored or
 * passed in serialized form.
 */
package com.brivovo.wanshida.model;

import java.io.Serializable;

public class ShopCartProductBean implements Serializable {
	/**
	 * Keep this at 1L across compatible field changes, because changing it stops earlier
	 * serialized items from being read.
	 */
	private static final long serialVersionUID = 1L;
	private int productid;
	private String title;
	private String price;
	/**
	 * count is an int with no bounds, so zero or negative values are accepted. price stays text,
	 * so a line total needs price parsed first.
	 */
	private int count;
	private String content;
	private String hasscan;
	private String updateTime;
	private boolean online;
	private String picUrl;
	/**
	 * selected starts false, so a new item is unselected until setSelected(true) is called.
	 */
	private boolean selected;

	public int getProductid() {
		return productid;
	}
	public void setProductid(int productid) {
		this.productid = productid;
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
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setHasscan(String hasscan) {
		this.hasscan = hasscan;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public boolean isOnline() {
		return online;
	}
	public void setOnline(boolean online) {
		this.online = online;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
