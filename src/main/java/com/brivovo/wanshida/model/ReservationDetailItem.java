/*
 * Extends the reservation list entry with the details of a single booking: the customer's name and
 * phone, the shop's reply and phone, and the customer's remark.
 */
package com.brivovo.wanshida.model;

/***
 * 内容：
 *	预订单详情信息类
 */
public class ReservationDetailItem extends ReservationListItem
{
	//用户信息
	private String name;
	private String phone;
	//餐厅回复信息
	private String shopReply;
	//用户备注
	private String remark;
	//商店电话
	private String shopPhone;
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getPhone()
	{
		return phone;
	}
	public void setPhone(String phone)
	{
		this.phone = phone;
	}
	public String getShopReply()
	{
		return shopReply;
	}
	public void setShopReply(String shopReply)
	{
		this.shopReply = shopReply;
	}
	public String getRemark()
	{
		return remark;
	}
	public void setRemark(String remark)
	{
		this.remark = remark;
	}
	public String getShopPhone()
	{
		return shopPhone;
	}
	public void setShopPhone(String shopPhone)
	{
		this.shopPhone = shopPhone;
	}
	/**
	 * Reads state, reserveId, reserveDate, reserveTime, weekday, personCount, shopName and address
	 * straight from the parent class's fields, so those fields must stay visible to this subclass.
	 * The text interleaves them with this class's own five fields, and null fields print as
	 * "null".
	 */
	@Override
	public String toString() {
		return "ReservationListItem [state=" + state + ", reserveId="
				+ reserveId + ", reserveDate=" + reserveDate + ", reserveTime="
				+ reserveTime + ", weekday=" + weekday + ", name=" + name
				+ ", phone=" + phone + ", personCount=" + personCount
				+ ", shopReply=" + shopReply + ", remark=" + remark
				+ ", shopName=" + shopName + ", shopPhone=" + shopPhone
				+ ", address=" + address + "]";
	}
	
}
