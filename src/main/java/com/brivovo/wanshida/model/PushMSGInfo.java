/*
 * Holds one push message: id, title, content, a type string, a URL, a read marker and a date
 * string, all passed through unchanged.
 */
package com.brivovo.wanshida.model;

public class PushMSGInfo {
	private String msg_id;
	private String title;
	private String content;
	/**
	 * type is free text, and the class does not check it against any set of values.
	 */
	private String type;
	private String url;
	/**
	 * isread is an int that starts at 0 until set, and any int is accepted.
	 */
	private int isread;
	private String date;

	public String getMsg_id() {
		return msg_id;
	}
	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getIsread() {
		return isread;
	}
	public void setIsread(int isread) {
		this.isread = isread;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
}
