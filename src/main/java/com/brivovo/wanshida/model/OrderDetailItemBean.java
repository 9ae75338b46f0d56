/*
 * Describes one product line inside an order: id, name, price, text, count and image URLs, each
 * kept exactly as given.
 */
package com.brivovo.wanshida.model;

public class OrderDetailItemBean {
	private String productId;
	private String productName;
	private String productPrice;
	private String productContent;
	/**
	 * productCount is a String, so totals or quantity checks need parsing by the caller.
	 */
	private String productCount;
	/**
	 * The array is stored and returned by reference, not copied. Callers that change its elements
	 * change the bean's images too, and it is null until set.
	 */
	private String[] imageUrls;

	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductPrice() {
		return productPrice;
	}
	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}
	public String getProductContent() {
		return productContent;
	}
	public void setProductContent(String productContent) {
		this.productContent = productContent;
	}
	public String getProductCount() {
		return productCount;
	}
	public void setProductCount(String productCount) {
		this.productCount = productCount;
	}
	public String[] getImageUrls() {
		return imageUrls;
	}
	public void setImageUrls(String[] imageUrls) {
		this.imageUrls = imageUrls;
	}
}
