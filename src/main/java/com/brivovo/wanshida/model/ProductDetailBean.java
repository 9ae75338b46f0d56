/*
 * Holds the full detail of one product: id, name, current and original price, description, two
 * image collections, update time and type, visibility flags for both prices, a state code and an
 * integral amount. It is a passive container. Every getter returns exactly what the matching
 * setter stored, and no field is derived from another.
 */
package com.brivovo.wanshida.model;

import java.util.List;

public class ProductDetailBean {
	private int productId;
	private String productName;
	private String price;
	/**
	 * price and originPrice are text. showPrice and showOriginPrice separately decide whether each
	 * is meant to be shown, and both start false.
	 */
	private String originPrice;
	private String content;
	/**
	 * pics holds ImageExtend objects, while picUrls holds plain URLs. The two lists are
	 * independent, nothing keeps them in step, and both are stored and returned by reference.
	 */
	private List<ImageExtend> pics;
	private List<String> picUrls;
	private String updateTime;
	/**
	 * updateType and state are int codes that start at 0, and the class defines no allowed values
	 * for them.
	 */
	private int updateType;
	private boolean showPrice;
	private boolean showOriginPrice;
	private int state;
	/**
	 * presentIntegral is an int that defaults to 0.
	 */
	private int presentIntegral;

	public int getProductId() {
		return productId;
	}
	public void setProductId(int productId) {
		this.productId = productId;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getOriginPrice() {
		return originPrice;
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
	public List<ImageExtend> getPics() {
		return pics;
	}
	public void setPics(List<ImageExtend> pics) {
		this.pics = pics;
	}
	public List<String> getPicUrls() {
		return picUrls;
	}
	public void setPicUrls(List<String> picUrls) {
		this.picUrls = picUrls;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public int getUpdateType() {
		return updateType;
	}
	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}
	public boolean isShowPrice() {
		return showPrice;
	}
	public void setShowPrice(boolean showPrice) {
		this.showPrice = showPrice;
	}
	public boolean isShowOriginPrice() {
		return showOriginPrice;
	}
	public void setShowOriginPrice(boolean showOriginPrice) {
		this.showOriginPrice = showOriginPrice;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getPresentIntegral() {
		return presentIntegral;
	}
	public void setPresentIntegral(int presentIntegral) {
		this.presentIntegral = presentIntegral;
	}
}
