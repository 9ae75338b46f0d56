/*
 * Models one top-level product category: its id, type, title, content, sort key and several forms
 * of its pictures (URL strings, a byte array, Drawables and a stored path), with its list of
 * second-level categories. The one computed value is the has-child flag, which is worked out from
 * the child list each time it is read. Callers therefore fill the list with setExpandableChild
 * before asking getHaschild, and every other field is only stored and returned as given.
 */
package com.brivovo.wanshida.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * 产品分类第一级的实体类
 * @explain ProductFirstClassBean
 */
public class ProductFirstClassBean {
	//第一级ID
	private int firstclassId;
	//类型
	private int type;
	/**
	 * The icon is kept both as a Drawable and as raw bytes; nothing here converts between them, so
	 * each form must be set by whoever loads it.
	 */
	private Drawable icon_pic_drawable;
	private byte[] icon_pic_byte;
	private String item_pic;
	private String pic_url;
	private String update_time;
	//标题
	private String title;
	private long imgDate;
	//内容?
	private String content;
	//第二级
	private ArrayList<ProductSecondClassBean> expandableChild;
	/**
	 * Only holds the last result of getHaschild; a value passed to setHaschild is overwritten the
	 * next time getHaschild runs.
	 */
	private int haschild ;
	private Drawable item_pic_drawable;
	private String  pic_sdcard_path;
	//排序字段
	private int orderBy = 0;
	
	private boolean canGetMore;
	public boolean getCanGetMore() {
		return canGetMore;
	}
	public void setCanGetMore(boolean canGetMore) {
		this.canGetMore = canGetMore;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	public int getFirstclassId() {
		return firstclassId;
	}
	public void setFirstclassId(int firstclassId) {
		this.firstclassId = firstclassId;
	}
	public byte[] getIcon_pic_byte() {
		return icon_pic_byte;
	}
	public void setIcon_pic_byte(byte[] icon_pic_byte) {
		this.icon_pic_byte = icon_pic_byte;
	}
	/**
	 * Returns 0 when the child list is null or empty and 1 otherwise, e.g. a list holding three
	 * second-level items gives 1, and writes that result back into the field before returning it.
	 */
	public int getHaschild() {
		if(expandableChild==null){
			haschild=0;
		}else if(expandableChild.size()==0){
			haschild=0;
		}else{
			haschild=1;
		}
		return haschild;
	}
	public void setHaschild(int haschild) {
		this.haschild = haschild;
	}
	/**
	 * Returns the stored list itself, so items a caller adds to it or removes from it change what
	 * getHaschild reports next.
	 */
	public ArrayList<ProductSecondClassBean> getExpandableChild() {
		return expandableChild;
	}
	public void setExpandableChild(ArrayList<ProductSecondClassBean> expandableChild) {
		this.expandableChild = expandableChild;
	}
	public Drawable getItem_pic_drawable() {
		return item_pic_drawable;
	}
	public void setItem_pic_drawable(Drawable item_pic_drawable) {
		this.item_pic_drawable = item_pic_drawable;
	}
	
	//get set 方法
	public Drawable getIcon_pic_drawable() {
		return icon_pic_drawable;
	}
	public void setIcon_pic_drawable(Drawable icon_pic_drawable) {
		this.icon_pic_drawable = icon_pic_drawable;
	}
	
	public String getItem_pic() {
		return item_pic;
	}
	public void setItem_pic(String item_pic) {
		this.item_pic = item_pic;
	}
	
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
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
	public int getOrderBy() {
		return orderBy;
	}
	public void setOrderBy(int order_by) {
		this.orderBy = order_by;
	}
	

}
