/*
 * Maps a "my orders" response to GiftOrderListItem objects, one per element of "data", and builds
 * the list in the constructor for getList. JSON keys are renamed on the way in: orderNumber
 * becomes the order ID, giftNumber the gift count, name the gift name, totalScore the integral
 * count, redeemState the state and verify the exchange code. Absent or null keys are skipped and
 * leave the item's field unset. Here giftPic is read as a single object, not an array. A
 * JSONException is printed and ends the loop, and orders added before it stay in the list.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.GiftOrderListItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @file GiftOrderListParser.java
 * @brief 我的订单解析类
 * @see BaseParser.java
 */

public class GiftOrderListParser extends BaseParser{

	private static final long serialVersionUID = 10223692925615L;
	private String json;
	private List<GiftOrderListItem> list;
	
	public GiftOrderListParser(String json) {
		super(json);
		this.json = json;
		list = new ArrayList<GiftOrderListItem>();
		// parseJSON appends to list, so list must be created first.
		parseJSON();
		
	}
	
	private void parseJSON() {
		JSONObject jo;
		try {
			jo = new JSONObject(json);
			if(!jo.isNull("data")){
				JSONArray data = jo.getJSONArray("data");
				for(int i = 0; i < data.length(); i++){
					GiftOrderListItem item = new GiftOrderListItem();
				    JSONObject jo2 = data.getJSONObject(i);
				   
				    if(!jo2.isNull("orderNumber"))
				    	item.setOrderID(jo2.getString("orderNumber"));
				    if(!jo2.isNull("giftID"))
				    	item.setGiftID(jo2.getString("giftID"));
				    if(!jo2.isNull("giftNumber"))
				    	item.setGiftCount(jo2.getString("giftNumber"));
				    if(!jo2.isNull("typeOfSend"))
				    	item.setTypeOfSend(jo2.getString("typeOfSend"));
				    
				    if(!jo2.isNull("name"))
				    	item.setGiftName(jo2.getString("name"));
				    if(!jo2.isNull("totalScore"))
				    	item.setIntegralCount(jo2.getString("totalScore"));
				    if(!jo2.isNull("address"))
				    	item.setAddress(jo2.getString("address"));
				    
				    if(!jo2.isNull("remark"))
				    	item.setRemark(jo2.getString("remark"));
				    if(!jo2.isNull("orderDate"))
				    	item.setOrderDate(jo2.getString("orderDate"));
				    if(!jo2.isNull("branchID"))
				    	item.setBranchID(jo2.getString("branchID"));
				    if(!jo2.isNull("redeemState"))
				    	item.setState(jo2.getString("redeemState"));
				    
				    if(!jo2.isNull("verify"))
				    	item.setExchangeCode(jo2.getString("verify"));
				    
				    if(!jo2.isNull("giftPic")){
						// getJSONObject throws JSONException when giftPic is an array, which stops
						// the loop and drops this and all later orders.
						JSONObject pic = jo2.getJSONObject("giftPic");
						if(!pic.isNull("img"))
				            item.setImageUrl(pic.getString("img"));
					}
				    if(!jo2.isNull("giftType"))
				    	item.setGiftType(Integer.parseInt(jo2.getString("giftType")));
									
					// Added only after all its fields are read, so an order that fails partway
					// never appears in the list.
					list.add(item);
				}
			}
					
		} catch (JSONException e) {
			e.printStackTrace();
		}				
	}
	
	public List<GiftOrderListItem> getList(){
		return list;
	}
}
