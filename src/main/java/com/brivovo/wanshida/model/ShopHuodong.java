/*
 * Holds a ShopHuodong entry: an id, a name, a remote URL and an optional path to a local copy.
 */
package com.brivovo.wanshida.model;

public class ShopHuodong {
	private int id;
	private String name;
	private String url;
	// path of a copy of the page kept on the device, null when there is none
	private String localUrl;

	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getLocalUrl() {
		return localUrl;
	}
	/**
	 * Returns true exactly when localUrl is non-null, so an empty string still counts as present.
	 */
	public boolean isHasLocalUrl() {
		return localUrl != null;
	}
}
