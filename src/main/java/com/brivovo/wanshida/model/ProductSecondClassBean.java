/*
 * Describes one second-level product class under a first-level class, with a title, picture URL,
 * update time, an ordering number and a type code.
 */
package com.brivovo.wanshida.model;

public class ProductSecondClassBean {
	/**
	 * Both class ids are ints that default to 0, so an unset parent reads as 0 rather than null.
	 */
	private int firstclassId;
	private int secondclassId;
	private String title;
	private String pic_url;
	private String updateTime;
	/**
	 * orderBy is only stored, so any sorting by it happens outside this class.
	 */
	private int orderBy;
	private int type;

	public int getFirstclassId() {
		return firstclassId;
	}
	public void setFirstclassId(int firstclassId) {
		this.firstclassId = firstclassId;
	}
	public int getSecondclassId() {
		return secondclassId;
	}
	public void setSecondclassId(int secondclassId) {
		this.secondclassId = secondclassId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public int getOrderBy() {
		return orderBy;
	}
	public void setOrderBy(int orderBy) {
		this.orderBy = orderBy;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
