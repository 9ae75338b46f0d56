/*
 * Mutable holder for device details: model, OS version, MAC, device id and a channel string, plus
 * two integer codes that both start at 1. The constructor fills four strings. umChannel stays null
 * until set, and os and devType keep 1 unless a setter changes them.
 */
package com.brivovo.wanshida.utils;

public class PhoneInfo {
	private String devModel;
	private int os = 1;
	private String osVer;
	private String mac;
	private int devType = 1;
	private String umChannel;
	private String deviceId;

	public PhoneInfo(String devModel, String osVer, String mac, String deviceId) {
		super();
		this.devModel = devModel;
		this.osVer = osVer;
		this.mac = mac;
		this.deviceId = deviceId;
	}

	public String getDevModel() {
		return devModel;
	}

	public void setDevModel(String devModel) {
		this.devModel = devModel;
	}

	public int getOs() {
		return os;
	}

	public void setOs(int os) {
		this.os = os;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public int getDevType() {
		return devType;
	}

	public void setDevType(int devType) {
		this.devType = devType;
	}

	public String getOsVer() {
		return osVer;
	}

	public void setOsVer(String osVer) {
		this.osVer = osVer;
	}

	public String getUmChannel() {
		return umChannel;
	}

	public void setUmChannel(String umChannel) {
		this.umChannel = umChannel;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

}
