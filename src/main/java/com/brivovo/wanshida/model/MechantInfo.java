/*
 * Holds one MechantInfo entry: an id, title, date, content text, image and an image timestamp. It
 * is Serializable, so instances can be stored or passed in serialized form.
 */
package com.brivovo.wanshida.model;

import java.io.Serializable;

public class MechantInfo implements Serializable {
	/**
	 * Keep this at 1L when fields change compatibly, because a different value makes earlier
	 * serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String mTitle;
	private String mDate;
	private String mContent;
	private String img;
	/**
	 * imgDate has only a setter here and defaults to 0.
	 */
	private long imgDate;

	public void setId(String id) {
		this.id = id;
	}
	public String getmTitle() {
		return mTitle;
	}
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public String getmDate() {
		return mDate;
	}
	public void setmDate(String mDate) {
		this.mDate = mDate;
	}
	public String getmContent() {
		return mContent;
	}
	public void setmContent(String mContent) {
		this.mContent = mContent;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public void setImgDate(long imgDate) {
		this.imgDate = imgDate;
	}
}
