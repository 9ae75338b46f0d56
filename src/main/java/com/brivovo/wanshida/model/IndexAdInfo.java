/*
 * Carries one advertisement entry: an id and type, a title, a target address, a picture address
 * with its local path and date, and either a decoded Drawable or raw bytes for the picture. Fields
 * are read and written only through getters and setters.
 */
package com.brivovo.wanshida.model;

import android.graphics.drawable.Drawable;

/**
 * 广告信息实体类
 * 
 */
public class IndexAdInfo {
	/**
	 * Capitalised field name, so setAdDrawable assigns it without this.
	 */
	private Drawable AdDrawable;
	/**
	 * Raw picture bytes kept next to AdDrawable; nothing here keeps the two in step, so the caller
	 * sets whichever it uses.
	 */
	private byte[] adbyte;
	private int adid;
	
	private int ad_type;
	public int getAdid() {
		return adid;
	}

	public void setAdid(int adid) {
		this.adid = adid;
	}

	public byte[] getAdbyte() {
		return adbyte;
	}

	public void setAdbyte(byte[] adbyte) {
		this.adbyte = adbyte;
	}

	public int getAd_type() {
		return ad_type;
	}

	public void setAd_type(int ad_type) {
		this.ad_type = ad_type;
	}

	public String getAd_url() {
		return ad_url;
	}

	public void setAd_url(String ad_url) {
		this.ad_url = ad_url;
	}

	public int getIsnew() {
		return Isnew;
	}

	public void setIsnew(int isnew) {
		// Capitalised field name, so it needs no this. prefix even though the parameter is
		// lowercase.
		Isnew = isnew;
	}

	private String ad_url;
	private String picUrl;
	private String ad_title;// 广告标题
	private String updateDate;// 醒目上传日期
	/**
	 * Only 0 and 1 are meant, per its comment, but any int is accepted; the default is 0.
	 */
	private int Isnew;// 是否是新的 0不是 1是
	private long imgDate;

	
	private String pic_sdcard_path;

	public Drawable getAdDrawable() {
		return AdDrawable;
	}

	public void setAdDrawable(Drawable adDrawable) {
		AdDrawable = adDrawable;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getAd_title() {
		return ad_title;
	}

	public void setAd_title(String ad_title) {
		this.ad_title = ad_title;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public long getImgDate() {
		return imgDate;
	}

	public void setImgDate(long imgDate) {
		this.imgDate = imgDate;
	}


	public String getPic_sdcard_path() {
		return pic_sdcard_path;
	}

	public void setPic_sdcard_path(String pic_sdcard_path) {
		this.pic_sdcard_path = pic_sdcard_path;
	}

}
