/*
 * Holds one image record made of a timestamp, a remote address and a local storage path. The
 * fields are set either all at once through the three-argument constructor or one by one through
 * the setters, and toString prints all three so lists of these read clearly in logs.
 */
package com.brivovo.wanshida.model;

public class ImageExtend {
	/**
	 * No unit is fixed here; the no-argument constructor leaves this 0 and both strings null.
	 */
	private long updateTime;
	private String url;
	private String sdcardPath;
	/* 默认构造器 */
	public ImageExtend() {
		super();
	}
	/**
	 * 构造器
	 * 
	 * @param updateTime
	 * @param url
	 * @param sdcardPath
	 */
	public ImageExtend(long updateTime, String url, String sdcardPath) {
		super();
		this.updateTime = updateTime;
		this.url = url;
		this.sdcardPath = sdcardPath;
	}
	public long getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getSdcardPath() {
		return sdcardPath;
	}
	public void setSdcardPath(String sdcardPath) {
		this.sdcardPath = sdcardPath;
	}
	@Override
	public String toString() {
		return "ImageExtend [updateTime=" + updateTime + ", url=" + url
				+ ", sdcardPath=" + sdcardPath + "]";
	}
	
	

}
