/*
 * Plain record of one postal address for a contact: region parts from province down to district, a
 * street line, a zip code and a default flag. Each field has a getter and a setter, with no checks
 * or derived values.
 */
package com.brivovo.wanshida.model;

public class ContactAddressBean {
	private String addressID;
	private String province;
	private String city;
	private String district;
	private String address;
	/**
	 * zipCode is kept as text, so leading zeros survive.
	 */
	private String zipCode;
	/**
	 * isDefault is an int, not a boolean. It is 0 until setIsDefault is called, and the class puts
	 * no limit on which values callers store or compare against.
	 */
	private int isDefault;

	public String getAddressID() {
		return addressID;
	}
	public void setAddressID(String addressID) {
		this.addressID = addressID;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getZipCode() {
		return zipCode;
	}
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
	public int getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
}
