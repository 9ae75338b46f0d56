/*
 * Holds a QR code's title, image URL and image date, all three kept as strings.
 */
package com.brivovo.wanshida.model;

public class QRcodeBean {
	private String title;
	private String imgUrl;
	private String imgDate;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getImgDate() {
		return imgDate;
	}
	public void setImgDate(String imgDate) {
		this.imgDate = imgDate;
	}
	/**
	 * Sets all three fields at once; the no-argument constructor leaves them null for filling
	 * through the setters.
	 */
	public QRcodeBean(String title, String imgUrl, String imgDate) {
		super();
		this.title = title;
		this.imgUrl = imgUrl;
		this.imgDate = imgDate;
	}
	public QRcodeBean() {
		super();
	}
	@Override
	public String toString() {
		return "QRcodeBean [title=" + title + ", imgUrl=" + imgUrl
				+ ", imgDate=" + imgDate + "]";
	}
	
}
