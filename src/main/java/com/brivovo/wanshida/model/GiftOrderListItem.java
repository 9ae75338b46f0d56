/*
 * Describes one gift order as shown in an order list. It holds the order and gift ids, count,
 * delivery type, gift name, integral spent, address, remark, date, branch, state, exchange code,
 * image and gift type. It only holds values, and no field is computed from another.
 */
package com.brivovo.wanshida.model;

public class GiftOrderListItem {
	private String orderID;
	/**
	 * giftID, address and branchID have setters only, so they can be filled, but nothing in this
	 * class reads them.
	 */
	private String giftID;
	/**
	 * Count, integral, date and state are all plain Strings, so parsing and validating them is
	 * left to whoever reads them.
	 */
	private String giftCount;
	private String typeOfSend;
	private String giftName;
	private String integralCount;
	private String address;
	private String remark;
	private String orderDate;
	private String branchID;
	private String state;
	/**
	 * exchangeCode stays null until set, so callers that display it must handle null.
	 */
	private String exchangeCode;
	private String imageUrl;
	/**
	 * giftType is the only int field here, and it defaults to 0.
	 */
	private int giftType;

	public String getOrderID() {
		return orderID;
	}
	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
	public void setGiftID(String giftID) {
		this.giftID = giftID;
	}
	public String getGiftCount() {
		return giftCount;
	}
	public void setGiftCount(String giftCount) {
		this.giftCount = giftCount;
	}
	public String getTypeOfSend() {
		return typeOfSend;
	}
	public void setTypeOfSend(String typeOfSend) {
		this.typeOfSend = typeOfSend;
	}
	public String getGiftName() {
		return giftName;
	}
	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}
	public String getIntegralCount() {
		return integralCount;
	}
	public void setIntegralCount(String integralCount) {
		this.integralCount = integralCount;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
	public void setBranchID(String branchID) {
		this.branchID = branchID;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getExchangeCode() {
		return exchangeCode;
	}
	public void setExchangeCode(String exchangeCode) {
		this.exchangeCode = exchangeCode;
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
