/*
 * Holds one page of PrivilegeItem entries and whether more can be requested after it.
 */
package com.brivovo.wanshida.model;

import java.util.ArrayList;

public class PrivilegeInfo {
	/**
	 * False when built with the no-argument constructor, which also leaves the list null.
	 */
	private boolean canGetMore;
	private ArrayList<PrivilegeItem> lists;

	public PrivilegeInfo() {
		super();
	}

	
	/**
	 * @param canGetMore
	 * @param lists
	 */
	public PrivilegeInfo(boolean canGetMore, ArrayList<PrivilegeItem> lists) {
		super();
		this.canGetMore = canGetMore;
		this.lists = lists;
	}


	public boolean isCanGetMore() {
		return canGetMore;
	}

	public void setCanGetMore(boolean canGetMore) {
		this.canGetMore = canGetMore;
	}

	public ArrayList<PrivilegeItem> getLists() {
		return lists;
	}

	public void setLists(ArrayList<PrivilegeItem> lists) {
		this.lists = lists;
	}
}
