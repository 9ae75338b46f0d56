/*
 * Holds one resolved address: formatted text, business area, city code, coordinates, and the
 * province, city, district, street and street-number parts. In the code shown, fields are written
 * only through their setters, one per field.
 */
package com.brivovo.wanshida.model;

public class BaiduCityBean {
	private String formatted_address;
	private String bussiness;
	private int cityCode;
	/**
	 * Latitude and longitude as plain doubles, 0 until they are set.
	 */
	private double lat;
	private double lng;
	private String city;
	private String district;
	private String province;
	private String street;
	private String street_number;

	public void setFormatted_address(String formatted_address) {
		this.formatted_address = formatted_address;
	}
	public void setBussiness(String bussiness) {
		this.bussiness = bussiness;
	}
	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public void setStreet_number(String street_number) {
		this.street_number = street_number;
	}
}
