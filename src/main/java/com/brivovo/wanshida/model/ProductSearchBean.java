/*
 * One product hit from a search: id, name, current and original price, text, picture, update time
 * and two price-visibility flags.
 */
package com.brivovo.wanshida.model;

public class ProductSearchBean {
	private String id;
	private String name;
	private String price;
	/**
	 * id, originPrice, updateTime and showOriginPrice can be set but have no getters here. Only
	 * name, price, content, picUrl and showPrice are readable.
	 */
	private String originPrice;
	private String content;
	private String picUrl;
	private String updateTime;
	/**
	 * showPrice starts false until set.
	 */
	private boolean showPrice;
	private boolean showOriginPrice;

	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setOriginPrice(String originPrice) {
		this.originPrice = originPrice;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public boolean isShowPrice() {
		return showPrice;
	}
	public void setShowPrice(boolean showPrice) {
		this.showPrice = showPrice;
	}
	public void setShowOriginPrice(boolean showOriginPrice) {
		this.showOriginPrice = showOriginPrice;
	}
}
