/*
 * Holds one user message together with the shop's reply and the time of each. Every field is a
 * String, including the id whose value tells whether a reply exists. The fields can be filled
 * either through the five-argument constructor or through the setters.
 */
package com.brivovo.wanshida.model;

public class MyLeaveMessageBean {
	private String myTime;
	private String myLeaveMessage;
	private String shopResponse;
	private String shopTime;
	//myuser_suggestion 表id 没回复显示为0 有回复则为大于0
	private String id;

	/**
	 * Leaves every field null, so a bean built this way has no id at all rather than "0".
	 */
	public MyLeaveMessageBean() {
	}

	public String getMyTime() {
		return myTime;
	}

	public void setMyTime(String myTime) {
		this.myTime = myTime;
	}

	public String getMyLeaveMessage() {
		return myLeaveMessage;
	}

	public void setMyLeaveMessage(String myLeaveMessage) {
		this.myLeaveMessage = myLeaveMessage;
	}

	public String getShopResponse() {
		return shopResponse;
	}

	public void setShopResponse(String shopResponse) {
		this.shopResponse = shopResponse;
	}

	public String getShopTime() {
		return shopTime;
	}

	public void setShopTime(String shopTime) {
		this.shopTime = shopTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param id
	 * @param myTime
	 * @param myLeaveMessage
	 * @param shopResponse
	 * @param shopTime
	 */
	public MyLeaveMessageBean(String id,
			String myTime,
			String myLeaveMessage, 
			String shopResponse, 
			String shopTime) {
		// Parameters arrive in the order id, user time, message, reply, reply time, which differs
		// from the field order above; callers must follow this order.
		super();
		this.id = id;
		this.myTime = myTime;
		this.myLeaveMessage = myLeaveMessage;
		this.shopResponse = shopResponse;
		this.shopTime = shopTime;
	}
}
