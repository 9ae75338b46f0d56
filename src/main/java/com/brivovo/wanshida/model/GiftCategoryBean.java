/*
 * Describes a top-level gift category: id, name, image, update time and the subcategories under
 * it, plus a gift type naming the catalog it belongs to. toString includes the subcategory list,
 * which prints through each GiftCategotyClass2Bean's own toString.
 */
package com.brivovo.wanshida.model;

import java.util.List;

@SuppressWarnings("serial")
public class GiftCategoryBean {

	/**
	 * Values for giftType; the int field defaults to 0, which reads as GIFT_TYPE_SHOP when never
	 * set.
	 */
	public static final int GIFT_TYPE_SHOP = 0;
	public static final int GIFT_TYPE_WOO = 1;

	private String class1id;// 分类名ID
	private String class1Name;// 分类名称
	/**
	 * Null until set and stored by reference.
	 */
	private List<GiftCategotyClass2Bean> class2List;// 子分类列表
	private String class1ImageUrl;// 礼品分类图片
	private String updateTime;// 更新时间
	private int giftType;// 礼品类型，0，商城礼品；1，WOO礼品

	public String getClass1id() {
		return class1id;
	}

	public void setClass1id(String class1id) {
		this.class1id = class1id;
	}

	public String getClass1Name() {
		return class1Name;
	}

	public void setClass1Name(String class1Name) {
		this.class1Name = class1Name;
	}

	public List<GiftCategotyClass2Bean> getClass2List() {
		return class2List;
	}

	public void setClass2List(List<GiftCategotyClass2Bean> class2List) {
		this.class2List = class2List;
	}

	public String getClass1ImageUrl() {
		return class1ImageUrl;
	}

	public void setClass1ImageUrl(String class1ImageUrl) {
		this.class1ImageUrl = class1ImageUrl;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getGiftType() {
		return giftType;
	}

	public void setGiftType(int giftType) {
		this.giftType = giftType;
	}

	@Override
	public String toString() {
		return "GiftCategoryBean [class1id=" + class1id + ", class1Name="
				+ class1Name + ", class2List=" + class2List
				+ ", class1ImageUrl=" + class1ImageUrl + ", updateTime="
				+ updateTime + ", giftType=" + giftType + "]";
	}

}
