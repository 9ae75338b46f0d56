/*
 * Describes one welcome-screen picture: its id, name, URL, new flag and update time, together with
 * two local forms of the image, a byte array and a stored path. A flag separates start-page
 * pictures from the rest and reads false until set.
 */
package com.brivovo.wanshida.model;

/**
 * 欢迎界面的图片链接
 * @explain WelcomeInfo
 */
public class WelcomeInfo
{
	/**
	 * 图片id
	 */
	private String contentid;
	/**
	 * 是否是新添加的
	 */
	private int isNew;
	/**
	 * 图片路径
	 */
	private String picurl;
	/**
	 * 图片名称
	 */
	private String picname;
	private String pic_sdcard_path;
	/**
	 * Bytes and stored path are separate fields; nothing here keeps them in step, so callers set
	 * whichever form they hold.
	 */
	private byte[] picbyte;
	private long imgDate;//图片更新时间
	//是否是启动页面的图片
	private boolean isStartPic=false;
	
	public String getPicname() {
		return picname;
	}
	public void setPicname(String picname) {
		this.picname = picname;
	}
	public byte[] getPicbyte() {
		return picbyte;
	}
	public void setPicbyte(byte[] picbyte) {
		this.picbyte = picbyte;
	}
	public String getContentid() {
		return contentid;
	}
	public void setContentid(String contentid) {
		this.contentid = contentid;
	}
	/**
	 * An int rather than a boolean; no particular values are checked here.
	 */
	public int getIsNew() {
		return isNew;
	}
	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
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
	public boolean isStartPic() {
		return isStartPic;
	}
	public void setStartPic(boolean isStartPic) {
		this.isStartPic = isStartPic;
	}
	public void setPic_sdcard_path(String pic_sdcard_path) {
		this.pic_sdcard_path = pic_sdcard_path;
	}
}
