/*
 * An immutable pair of an id and a display name, both set once in the constructor.
 */
package com.brivovo.wanshida.model;

public class AddressInfo {
	private String id;
	private String name;

	public AddressInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
