/*
 * One message in an order detail thread: display time text, message body and sender label, held
 * without processing.
 */
package com.brivovo.wanshida.model;

public class OrderDetailMessageBean {
	/**
	 * timeForShow is already display text, not a parsed time value.
	 */
	private String timeForShow;
	private String msg;
	private String msgFrom;

	public String getTimeForShow() {
		return timeForShow;
	}
	public void setTimeForShow(String timeForShow) {
		this.timeForShow = timeForShow;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getMsgFrom() {
		return msgFrom;
	}
	public void setMsgFrom(String msgFrom) {
		this.msgFrom = msgFrom;
	}
}
