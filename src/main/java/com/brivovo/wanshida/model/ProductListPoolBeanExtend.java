/*
 * Pairs a list of product pool entries with a flag saying whether more entries can be fetched.
 */
package com.brivovo.wanshida.model;

import java.util.List;

public class ProductListPoolBeanExtend {
	private List<ProductListPoolBean> list;
	private boolean canGetMore;
	public List<ProductListPoolBean> getList() {
		return list;
	}
	public void setList(List<ProductListPoolBean> list) {
		this.list = list;
	}
	public boolean isCanGetMore() {
		return canGetMore;
	}
	public void setCanGetMore(boolean canGetMore) {
		this.canGetMore = canGetMore;
	}
	
}
