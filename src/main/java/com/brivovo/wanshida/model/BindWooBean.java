/*
 * Mutable holder for one binding record that ties a uid and shopId to a kstAccount and a
 * wooAccount. Every field can only be written through a setter, and nothing in the class reads
 * them back.
 */
package com.brivovo.wanshida.model;

public class BindWooBean {
	private String id;
	private String uid;
	private String shopId;
	private String kstAccount;
	private String wooAccount;
	/**
	 * changeCount is 0 until set, and bindStatus and the other String fields are null until set.
	 */
	private int changeCount;
	private String bindStatus;

	public void setId(String id) {
		this.id = id;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public void setKstAccount(String kstAccount) {
		this.kstAccount = kstAccount;
	}
	public void setWooAccount(String wooAccount) {
		this.wooAccount = wooAccount;
	}
	public void setChangeCount(int changeCount) {
		this.changeCount = changeCount;
	}
	public void setBindStatus(String bindStatus) {
		this.bindStatus = bindStatus;
	}
}
