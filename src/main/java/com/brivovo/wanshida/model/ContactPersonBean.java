/*
 * Holds one contact's id, name and phone number plus an int default flag, each with a plain getter
 * and setter.
 */
package com.brivovo.wanshida.model;

public class ContactPersonBean {
	private String contactID;
	private String contactName;
	/**
	 * The phone number is kept as a String, so formatting and leading zeros stay as given.
	 */
	private String contactPhone;
	/**
	 * isDefault starts at 0, and any int is accepted.
	 */
	private int isDefault;

	public String getContactID() {
		return contactID;
	}
	public void setContactID(String contactID) {
		this.contactID = contactID;
	}
	public String getContactName() {
		return contactName;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	public String getContactPhone() {
		return contactPhone;
	}
	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}
	public int getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
}
