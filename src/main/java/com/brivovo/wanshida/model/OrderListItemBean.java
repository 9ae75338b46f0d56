/*
 * Describes one order row and the numeric codes used with it. Three groups of int constants cover
 * order state, consumption type and payment type. Three static methods turn those codes into
 * display text without needing an instance, and the instance fields hold what one order shows,
 * such as price, shop, pictures, delivery details and the codes themselves.
 */
package com.brivovo.wanshida.model;

public class OrderListItemBean {
	/**
	 * The only negative state; getOrderStateDesc maps it to 全部 (all), and no other code here uses
	 * it.
	 */
	public static final int ORDER_STATE_ALL = -1;
	public static final int ORDER_STATE_NOTPAY = 1;// 未支付
	public static final int ORDER_STATE_PAYED = 2;// 待消费
	public static final int ORDER_STATE_CONSUMED = 3;// 已消费
	public static final int ORDER_STATE_WAITRETURN = 4;// 待退款
	public static final int ORDER_STATE_RETURNED = 5;// 已退款
	public static final int ORDER_STATE_CANCELED = 6;// 已取消

	public static final int CUNSUME_TYPE_SHOP_DELIVERY = 0;// 商家配送
	public static final int CUNSUME_TYPE_COME_CUNSUME = 1;// 到店消费

	/**
	 * Payment codes 1 to 5; getPayTypeDesc tests the literal numbers rather than these names, so
	 * changing a value here does not change that method.
	 */
	public static final int STATE_INNERPAY = 1;// 支付宝客户端支付
	public static final int STATE_WAPPAY = 2;// 支付宝网页支付
	public static final int STATE_COMEPAY = 3;// 到店支付
	public static final int STATE_DELIVERPAY = 4;// 货到付款
	public static final int STATE_WECHATPAY = 5;// 微信支付

	private String order_id;// 订单号
	private String orderDate;// 订单日期
	private String orderTime;// 订单时间 如 09:34
	/**
	 * Kept as display text, for example 681.5, while deliveryPrice is a double, so no sum of the
	 * two can be done without parsing.
	 */
	private String orderPrice;// 订单金额 展示用 681.5
	private String shop;// 商家名称
	private String[] orderImageUrls;// 订单过包含的图片网址
	/**
	 * Compared against the ORDER_STATE_ codes by getOrderStateDesc.
	 */
	private int state;
	/**
	 * Meant to hold one of the STATE_ payment codes that getPayTypeDesc describes.
	 */
	private int payment;
	private String remark;
	private String phone;
	/**
	 * 商家配送订单 配送单联系服务人
	 */
	private String contactName;
	// 速度订单有 商家id 和 配送地址
	/**
	 * 商家id
	 */
	private String branchId;
	/**
	 * 商家配送订单 配送单有 配送地址;
	 */
	private String sendAddress;
	/**
	 * 配送费
	 */
	private double deliveryPrice;
	/**
	 * 速度订单(商家配送目前只有这种类型订单) 顾名思义有配送时间
	 */
	private String sendTime;
	/**
	 * 支付类型 描述
	 * 
	 * @param payType
	 */
	public static String getPayTypeDesc(int payType) {
		// The text starts as the same value that code 3 gives, so any unknown code falls back to
		// it; for example 0 or 7 both return 到店支付.
		String payTypeDesc = "到店支付";
		if (payType == 1) {
			payTypeDesc = "支付宝客户端支付";
		} else if (payType == 2) {
			payTypeDesc = "支付宝网页支付";
		} else if (payType == 3) {
			payTypeDesc = "到店支付";
		} else if (payType == 4) {
			payTypeDesc = "货到付款";
		} else if (payType == 5) {
			payTypeDesc = "微信支付";
		}
		return payTypeDesc;
	}

	/**
	 * 订单状态描述
	 */

	public static String getOrderStateDesc(int orderStatus) {
		// Any code outside -1 and 1 to 6, for example 0, leaves this empty and an empty string is
		// returned.
		String descstr = "";
		if (orderStatus == ORDER_STATE_ALL) {
			descstr = "全部";
		} else if (orderStatus == ORDER_STATE_NOTPAY) {
			descstr = "未支付";
		} else if (orderStatus == ORDER_STATE_PAYED) {
			descstr = "待消费";

		} else if (orderStatus == ORDER_STATE_CONSUMED) {
			descstr = "已消费";
		} else if (orderStatus == ORDER_STATE_WAITRETURN) {
			descstr = "待退款";
		} else if (orderStatus == ORDER_STATE_RETURNED) {
			descstr = "已退款";
		} else if (orderStatus == ORDER_STATE_CANCELED) {
			descstr = "已取消";
		}
		return descstr;
	}

	/**
	 * 消费方式类型描述
	 */

	public static String getConsumeTypeDesc(int consumeType) {
		// Codes other than 0 and 1 hit the default branch and return an empty string.
		String descstr = "";
		switch (consumeType) {
		case CUNSUME_TYPE_SHOP_DELIVERY:
			descstr = "商家配送";
			break;
		case CUNSUME_TYPE_COME_CUNSUME:
			descstr = "到店消费";
			break;

		default:
			break;
		}
		return descstr;
	}

	/**
	 * 商家
	 */
	public String getShop() {
		return shop;
	}

	public void setShop(String shop) {
		this.shop = shop;
	}

	public int getPayment() {
		return payment;
	}

	public void setPayment(int payment) {
		this.payment = payment;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}

	public String[] getOrderImageUrls() {
		return orderImageUrls;
	}

	public void setOrderImageUrls(String[] orderImageUrls) {
		this.orderImageUrls = orderImageUrls;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Reads branchId, the same field getBranchId returns; there is no separate shop id field.
	 */
	public String getShopId() {
		return branchId;
	}

	/**
	 * Writes branchId, so this and setBranchId overwrite each other.
	 */
	public void setShopId(String shopId) {
		this.branchId = shopId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	/**
	 * Defaults to 0, which equals CUNSUME_TYPE_SHOP_DELIVERY, so an item whose type was never set
	 * reads as shop delivery.
	 */
	private int consumeType;

	public int getConsumeType() {
		return consumeType;
	}

	public void setConsumeType(int consumeType) {
		this.consumeType = consumeType;
	}

	public String getSendAddress() {
		return sendAddress;
	}

	public void setSendAddress(String sendAddress) {
		this.sendAddress = sendAddress;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	/**
	 * @return the branchId
	 */
	public String getBranchId() {
		return branchId;
	}

	/**
	 * @param branchId
	 *            the branchId to set
	 */
	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	/**
	 * @return the deliveryPrice
	 */
	public double getDeliveryPrice() {
		return deliveryPrice;
	}

	/**
	 * @param deliveryPrice
	 *            the deliveryPrice to set
	 */
	public void setDeliveryPrice(double deliveryPrice) {
		this.deliveryPrice = deliveryPrice;
	}
}
