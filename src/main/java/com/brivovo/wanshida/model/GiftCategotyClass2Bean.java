/*
 * Describes one gift subcategory by code, name and image URL. It is built either empty, to be
 * filled through setters, or all at once through the three-argument constructor.
 */
package com.brivovo.wanshida.model;

@SuppressWarnings("serial")
public class GiftCategotyClass2Bean {

	private String class2id;// 子类别编码
	private String class2Name;// 子类别名称
	private String class2ImageUrl;// 子类别图片

	public GiftCategotyClass2Bean() {

	}

	public GiftCategotyClass2Bean(String class2id, String class2Name,
			String class2ImageUrl) {
		this.class2id = class2id;
		this.class2Name = class2Name;
		this.class2ImageUrl = class2ImageUrl;
	}

	public String getClass2id() {
		return class2id;
	}

	public void setClass2id(String class2id) {
		this.class2id = class2id;
	}

	public String getClass2Name() {
		return class2Name;
	}

	public void setClass2Name(String class2Name) {
		this.class2Name = class2Name;
	}

	public String getClass2ImageUrl() {
		return class2ImageUrl;
	}

	public void setClass2ImageUrl(String class2ImageUrl) {
		this.class2ImageUrl = class2ImageUrl;
	}

	@Override
	public String toString() {
		// The label printed is GiftCategotyChildBean rather than the class name, so a log search
		// by class name will not match it.
		return "GiftCategotyChildBean [class2id=" + class2id + ", class2Name="
				+ class2Name + ", class2ImageUrl=" + class2ImageUrl + "]";
	}

}
