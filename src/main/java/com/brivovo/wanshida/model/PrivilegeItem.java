/*
 * Holds one coupon for display: its id, picture URL, title, text, start and end dates, picture
 * update time, status and detail list, plus the loaded picture as a Drawable. It can be filled
 * through the six-argument constructor or field by field through the setters, and no method checks
 * or links any of the values.
 */
package com.brivovo.wanshida.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * 优惠券/优惠卷实体类
 * @explain PrivilegeItem
 */
public class PrivilegeItem
{
	/**
	 * 优惠券/卷ID
	 */
	private String privilegeId;
	/**
	 * 优惠券/卷图片连接
	 */
	private String privilegePic;
	/**
	 * 优惠券/卷标题
	 */
	private String privilegeTitle;
	/**
	 * 优惠券/卷内容
	 */
	private String privilegeContent;
	/**
	 * 优惠券/卷明细列表
	 */
	private ArrayList<PrivilegeDetailListItemBean> lists;
	/**
	 * 优惠券/卷开始日期
	 */
	private String startDate;
	/**
	 * 优惠券/卷结束日起
	 */
	private String endDate;
	/**
	 * Starts at 1, so an object built with the no-argument constructor reports status 1 until
	 * setStatus runs; the six-argument constructor replaces it with its own argument.
	 */
	private int status = 1;
	/**
	 * 优惠券/卷图片的数据库更新日期
	 */
	private long imgDate;
	/**
	 * Kept apart from the picture URL string; nothing here derives one from the other, so the two
	 * can disagree until the caller updates both.
	 */
	private Drawable privilegePicDrawable;

	public PrivilegeItem()
	{
		super();
	}
	/**
	 * Sets only id, status, picture URL, title, Drawable and detail list; content, both dates and
	 * imgDate stay null or 0 until their own setters run.
	 */
	public PrivilegeItem(String privilegeId, int status, String privilegePic, 
			String privilegeTitle,Drawable privilegePicDrawable, ArrayList<PrivilegeDetailListItemBean> lists){
		super();
		this.privilegeId = privilegeId;
		this.privilegePic = privilegePic;
		this.privilegeTitle = privilegeTitle;
		this.status = status;
		this.privilegePicDrawable = privilegePicDrawable;
		this.lists = lists;
	}
	
	public Drawable getPrivilegePicDrawable() {
		return privilegePicDrawable;
	}
	public void setPrivilegePicDrawable(Drawable privilegePicDrawable) {
		this.privilegePicDrawable = privilegePicDrawable;
	}
	public String getPrivilegeId()
	{
		return privilegeId;
	}
	public void setPrivilegeId(String privilegeId)
	{
		this.privilegeId = privilegeId;
	}
	public String getPrivilegePic()
	{
		return privilegePic;
	}
	public void setPrivilegePic(String privilegePic)
	{
		this.privilegePic = privilegePic;
	}
	public String getPrivilegeTitle()
	{
		return privilegeTitle;
	}
	public void setPrivilegeTitle(String privilegeTitle)
	{
		this.privilegeTitle = privilegeTitle;
	}
	/**
	 * Returns the stored list itself, not a copy, so a caller that adds or removes details changes
	 * this coupon.
	 */
	public ArrayList<PrivilegeDetailListItemBean> getLists()
	{
		return lists;
	}
	public void setLists(ArrayList<PrivilegeDetailListItemBean> lists)
	{
		this.lists = lists;
	}
	public String getStartDate()
	{
		return startDate;
	}
	public void setStartDate(String startDate)
	{
		this.startDate = startDate;
	}
	public String getEndDate()
	{
		return endDate;
	}
	public void setEndDate(String endDate)
	{
		this.endDate = endDate;
	}
	public String getPrivilegeContent() {
		return privilegeContent;
	}
	public void setPrivilegeContent(String privilegeContent) {
		this.privilegeContent = privilegeContent;
	}
	public long getImgDate() {
		return imgDate;
	}
	public void setImgDate(long imgDate) {
		this.imgDate = imgDate;
	}
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
