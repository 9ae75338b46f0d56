/*
 * Carries the full detail of one gift: its identity, name, price, brand, integral cost,
 * description, delivery type, image list, stock and the shop it comes from. Every value passes
 * through unchanged. giftID can be set but has no getter, while the other fields have both.
 */
package com.brivovo.wanshida.model;

import java.util.List;

public class GiftDetailBean {
	private String giftID;
	private String giftName;
	/**
	 * Price, integral and stock are Strings, so callers must parse them before comparing them or
	 * doing arithmetic. A non-numeric value fails at that parse, not here.
	 */
	private String giftPrice;
	private String brand;
	private String giftIntegral;
	private String content;
	private String typeOfSend;
	/**
	 * The list reference is stored and returned as is, so changes a caller makes to it later show
	 * through the bean.
	 */
	private List<String> picUrls;
	private String stock;
	/**
	 * fromShopid is an int that starts at 0 until set, unlike fromShopName, which starts as null.
	 */
	private int fromShopid;
	private String fromShopName;

	public void setGiftID(String giftID) {
		this.giftID = giftID;
	}
	public String getGiftName() {
		return giftName;
	}
	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}
	public String getGiftPrice() {
		return giftPrice;
	}
	public void setGiftPrice(String giftPrice) {
		this.giftPrice = giftPrice;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getGiftIntegral() {
		return giftIntegral;
	}
	public void setGiftIntegral(String giftIntegral) {
		this.giftIntegral = giftIntegral;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTypeOfSend() {
		return typeOfSend;
	}
	public void setTypeOfSend(String typeOfSend) {
		this.typeOfSend = typeOfSend;
	}
	public List<String> getPicUrls() {
		return picUrls;
	}
	public void setPicUrls(List<String> picUrls) {
		this.picUrls = picUrls;
	}
	public String getStock() {
		return stock;
	}
	public void setStock(String stock) {
		this.stock = stock;
	}
	public int getFromShopid() {
		return fromShopid;
	}
	public void setFromShopid(int fromShopid) {
		this.fromShopid = fromShopid;
	}
	public String getFromShopName() {
		return fromShopName;
	}
	public void setFromShopName(String fromShopName) {
		this.fromShopName = fromShopName;
	}
}
