/*
 * One reservation in a list: id, state, date, time, weekday, party size, shop name and address,
 * all kept as text.
 */
package com.brivovo.wanshida.model;

public class ReservationListItem {
	/**
	 * The fields are protected, so subclasses can read and write them directly and bypass the
	 * setters.
	 */
	protected String reserveId;
	protected String state;
	protected String reserveDate;
	protected String reserveTime;
	/**
	 * weekday is stored separately from reserveDate. Nothing here derives one from the other, so
	 * callers must keep them consistent.
	 */
	protected String weekday;
	/**
	 * personCount is a String, so numeric checks need parsing first.
	 */
	protected String personCount;
	protected String shopName;
	protected String address;

	public String getReserveId() {
		return reserveId;
	}
	public void setReserveId(String reserveId) {
		this.reserveId = reserveId;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getReserveDate() {
		return reserveDate;
	}
	public void setReserveDate(String reserveDate) {
		this.reserveDate = reserveDate;
	}
	public String getReserveTime() {
		return reserveTime;
	}
	public void setReserveTime(String reserveTime) {
		this.reserveTime = reserveTime;
	}
	public String getWeekday() {
		return weekday;
	}
	public void setWeekday(String weekday) {
		this.weekday = weekday;
	}
	public String getPersonCount() {
		return personCount;
	}
	public void setPersonCount(String personCount) {
		this.personCount = personCount;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
}
