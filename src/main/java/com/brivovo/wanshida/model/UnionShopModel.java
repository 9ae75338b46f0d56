/*
 * Describes one union shop: id, name, image URL, an apk URL, description text and a wnetUrl, all
 * stored unchanged.
 */
package com.brivovo.wanshida.model;

public class UnionShopModel {
	/**
	 * shopId is an int with a setter only, and it defaults to 0.
	 */
	private int shopId;
	private String shopName;
	private String shopImageUrl;
	/**
	 * apkUrl and wnetUrl are separate links, and the class checks neither of them.
	 */
	private String apkUrl;
	private String desc;
	private String wnetUrl;

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getShopImageUrl() {
		return shopImageUrl;
	}
	public void setShopImageUrl(String shopImageUrl) {
		this.shopImageUrl = shopImageUrl;
	}
	public String getApkUrl() {
		return apkUrl;
	}
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getWnetUrl() {
		return wnetUrl;
	}
	public void setWnetUrl(String wnetUrl) {
		this.wnetUrl = wnetUrl;
	}
}
