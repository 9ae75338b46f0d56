/*
 * Wraps one page of gift list items with a flag telling whether more items can be requested after
 * this page.
 */
package com.brivovo.wanshida.model;

import java.util.List;

@SuppressWarnings("serial")
public class GiftListItemBeanExtend {

	private List<GiftListItemBean> list;
	/**
	 * Defaults to false when the no-argument constructor is used.
	 */
	private boolean canGetMore;

	public GiftListItemBeanExtend() {

	}

	public GiftListItemBeanExtend(List<GiftListItemBean> list,
			boolean canGetMore) {
		this.list = list;
		this.canGetMore = canGetMore;
	}

	public List<GiftListItemBean> getList() {
		return list;
	}

	public void setList(List<GiftListItemBean> list) {
		this.list = list;
	}

	public boolean isCanGetMore() {
		return canGetMore;
	}

	public void setCanGetMore(boolean canGetMore) {
		this.canGetMore = canGetMore;
	}

}
