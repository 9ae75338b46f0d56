/*
 * Holds the full details of one privilege: its id, address, title, text, a loaded picture and a
 * list of PrivilegeDetailListItemBean rows. The only constructor takes all six values, so there is
 * no empty form of this bean; the setters can then replace any of them.
 */
package com.brivovo.wanshida.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * 特权对象详细信息
 */
public class PrivilegeBean {
	private String privilegeId;
    private String privilegeUrl;
	private String privilegeTitle;
	private String privilegeContent;
	/**
	 * An Android Drawable already in memory, not a path, so the object carries the loaded picture
	 * with it.
	 */
	private Drawable privilegePicDrawable;
	
	/**
	 * Stored as passed; callers that keep the same list see changes made through getLists.
	 */
	private ArrayList<PrivilegeDetailListItemBean> lists;

	public PrivilegeBean(String privilegeId, String privilegeUrl, String privilegeTitle,
			String privilegeContent, Drawable privilegePicDrawable,
			ArrayList<PrivilegeDetailListItemBean> lists) {
		// Assigns every field, so none are left at defaults; null values are stored as given.
		super();
		this.privilegeId = privilegeId;
		this.privilegeUrl = privilegeUrl;
		this.privilegeTitle = privilegeTitle;
		this.privilegeContent = privilegeContent;
		this.privilegePicDrawable = privilegePicDrawable;
		this.lists = lists;
	}

	public String getPrivilegeId() {
		return privilegeId;
	}

	public void setPrivilegeId(String privilegeId) {
		this.privilegeId = privilegeId;
	}

	public String getPrivilegeUrl() {
		return privilegeUrl;
	}

	public void setPrivilegeUrl(String privilegeUrl) {
		this.privilegeUrl = privilegeUrl;
	}

	public String getPrivilegeTitle() {
		return privilegeTitle;
	}

	public void setPrivilegeTitle(String privilegeTitle) {
		this.privilegeTitle = privilegeTitle;
	}

	public String getPrivilegeContent() {
		return privilegeContent;
	}

	public void setPrivilegeContent(String privilegeContent) {
		this.privilegeContent = privilegeContent;
	}

	public Drawable getPrivilegePicDrawable() {
		return privilegePicDrawable;
	}

	public void setPrivilegePicDrawable(Drawable privilegePicDrawable) {
		this.privilegePicDrawable = privilegePicDrawable;
	}

	public ArrayList<PrivilegeDetailListItemBean> getLists() {
		return lists;
	}

	public void setLists(ArrayList<PrivilegeDetailListItemBean> lists) {
		this.lists = lists;
	}
	
}
