/*
 * Holds a location's two coordinates and its city name, set and read through plain getters and
 * setters.
 */
package com.brivovo.wanshida.model;

public class MyLocationInfo {
	/**
	 * The spelling loactionAlt is shared by this field and its accessors, so code elsewhere must
	 * use it exactly.
	 */
	private double loactionAlt;
	private double locationLong;
	/**
	 * 城市
	 */
	private String locationCity;
	public String getLocationCity() {
		return locationCity;
	}
	public void setLocationCity(String locationCity) {
		this.locationCity = locationCity;
	}
	public double getLoactionAlt() {
		return loactionAlt;
	}
	public void setLoactionAlt(double loactionAlt) {
		this.loactionAlt = loactionAlt;
	}
	public double getLocationLong() {
		return locationLong;
	}
	public void setLocationLong(double locationLong) {
		this.locationLong = locationLong;
	}
	
}
