/*
 * Parses an order-detail reply into an OrderListItemBean for the order itself and a list of
 * OrderDetailItemBean, one per goods entry, during construction; getOrderDetail and getList return
 * them. All fields come from the data object, and each optional key is applied only when present
 * and non-null. Without data, orderDetail stays null and the list stays empty.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.OrderDetailItemBean;
import com.brivovo.wanshida.model.OrderListItemBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailListParser extends BaseParser {

	private static final long serialVersionUID = -8253709795102252265L;
	private OrderListItemBean orderDetail;
	private List<OrderDetailItemBean> list;
	/**
	 * Held for parseJSON, which takes no argument.
	 */
	private String json;
	
	public OrderDetailListParser(String json) {
		super(json);
		this.json = json;
		list = new ArrayList<OrderDetailItemBean>();
		// list must be created before this call, since parseJSON adds to it.
		parseJSON();
	}
	
	private void parseJSON() {
		try {
			JSONObject jo = new JSONObject(json);
			
			if(!jo.isNull("data")){
				JSONObject jsonData = jo.getJSONObject("data");

				OrderDetailItemBean bean = new OrderDetailItemBean();
				orderDetail = new OrderListItemBean();
				
				// Set order info
				if(!jsonData.isNull("status")){
					// status, payment and consumeType are read as strings and then parsed to
					// integers; a non-numeric value throws NumberFormatException, which the
					// JSONException catch does not handle, so it reaches the constructor's caller.
					orderDetail.setState(Integer.parseInt(jsonData.getString("status")));
				}
				if(!jsonData.isNull("orderID")){
					orderDetail.setOrder_id(jsonData.getString("orderID"));
				}
				if(!jsonData.isNull("price")){
					orderDetail.setOrderPrice(jsonData.getString("price"));
				}
				if(!jsonData.isNull("date")){
					orderDetail.setOrderDate(jsonData.getString("date"));
				}
				if (!jsonData.isNull("images")) {
					JSONArray jsonArray = jsonData.getJSONArray("images");
					// The image list is copied into an array of the same length, one string per
					// element.
					String[] imags = new String[jsonArray.length()];
					for (int i = 0; i < jsonArray.length(); i++) {
						imags[i] = jsonArray.getString(i);
					}
					orderDetail.setOrderImageUrls(imags);
				}
				if(!jsonData.isNull("time")){
					orderDetail.setOrderTime(jsonData.getString("time"));
				}
				if(!jsonData.isNull("shop")){
					orderDetail.setShop(jsonData.getString("shop"));
				}
				if(!jsonData.isNull("branchId")){
					orderDetail.setBranchId(jsonData.getString("branchId"));
				}
				if(!jsonData.isNull("payment")){
					orderDetail.setPayment(Integer.parseInt(jsonData.getString("payment")));
				}
				
				if(!jsonData.isNull("remark")){
					orderDetail.setRemark(jsonData.getString("remark"));
				}
				
				if(!jsonData.isNull("phone")){
					orderDetail.setPhone(jsonData.getString("phone"));
				}
				
				if(!jsonData.isNull("contactName")){
					orderDetail.setContactName(jsonData.getString("contactName"));
				}
				
				if(!jsonData.isNull("consumeType")){
					orderDetail.setConsumeType(Integer.valueOf(jsonData.getString("consumeType")));
				}
				// 外卖配送地址等属性
				if(!jsonData.isNull("sendAddress")){
					orderDetail.setSendAddress(jsonData.getString("sendAddress"));
				}
				
				if(!jsonData.isNull("sendTime")){
					orderDetail.setSendTime(jsonData.getString("sendTime"));
				}
				
				if(!jsonData.isNull("deliveryPrice")){
					// getDouble accepts either a JSON number or a numeric string.
					double deliPrice = jsonData.getDouble("deliveryPrice");
					orderDetail.setDeliveryPrice(deliPrice);
				}
				
					// goods has no presence check: if it is missing, getJSONArray throws and the
					// catch ends parsing, keeping the order fields already set while the list
					// stays empty.
					JSONArray ja = jsonData.getJSONArray("goods");
				
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo2 = ja.getJSONObject(i);
						OrderDetailItemBean bean2 = new OrderDetailItemBean();
						if(!jo2.isNull("goodsID")){
							bean2.setProductId(jo2.getString("goodsID"));
						}
						if(!jo2.isNull("goodsName")){
							bean2.setProductName(jo2.getString("goodsName"));
						}
						if(!jo2.isNull("goodsPrice")){
							bean2.setProductPrice(jo2.getString("goodsPrice"));
						}

						if(!jo2.isNull("goodsIntro")){
							bean2.setProductContent(jo2.getString("goodsIntro"));
						}
						if(!jo2.isNull("goodsCount")){
							bean2.setProductCount(jo2.getString("goodsCount"));
						}
						if (!jo2.isNull("goodsImages")) {
							JSONArray jsonArray = jo2.getJSONArray("goodsImages");
							String[] imgs = new String[jsonArray.length()];
							for (int j = 0; j < jsonArray.length(); j++) {
								// Each goodsImages element must be an object with an img key, or
								// the whole parse ends at the catch.
								imgs[j] = jsonArray.getJSONObject(j).getString("img");
							}
							bean2.setImageUrls(imgs);
						}
						
						list.add(bean2);
					}
				
			}
		} catch (JSONException e) {
			// Goods entries parsed before the error stay in the list.
			e.printStackTrace();
		}
	}

	public List<OrderDetailItemBean> getList() {
		return list;
	}
	
	public OrderListItemBean getOrderDetail() {
		return orderDetail;
	}
	
}
