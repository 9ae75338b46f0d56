/*
 * Describes one membership card level: its title and content text, a remote picture URL, a path to
 * a copy on the device and an image timestamp.
 */
package com.brivovo.wanshida.model;

public class MembershipCardSortBean {
	private String level;
	/**
	 * topLevel has a setter only and defaults to 0.
	 */
	private int topLevel;
	private String title;
	private String pic_url;
	/**
	 * imgDate is a long stored alongside pic_url and pic_sdcard_path. The class never compares
	 * them, so deciding whether the stored copy is current is up to the caller.
	 */
	private long imgDate;
	private String pic_sdcard_path;
	private String content;

	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public void setTopLevel(int topLevel) {
		this.topLevel = topLevel;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
