/*
 * Turns a gift-detail JSON response into one GiftDetailBean. The parse runs in the constructor, so
 * getBean is filled as soon as the object exists. Scalar fields are copied from the "data" object
 * and skipped when absent or null. Every "img" in the "giftPic" array goes into one list. A
 * JSONException is printed and swallowed, which leaves the bean holding whatever fields were set
 * before it.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.GiftDetailBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @file GiftDetailParser.java
 * @brief 礼品详情解析类
 * @see BaseParser.java
 */

public class GiftDetailParser extends BaseParser{

	private static final long serialVersionUID = 9097341206042455260L;
	private String json;
	private GiftDetailBean bean;
	private List<String> picUrls;
	
	public GiftDetailParser(String json) {
		super(json);
		this.json = json;
		bean = new GiftDetailBean();
		picUrls = new ArrayList<String>();
		// Runs last because it writes into bean and picUrls; calling it before they are created
		// would throw NullPointerException.
		parseJSON();
	}

	private void parseJSON() {
		JSONObject jo;
		try {
			jo = new JSONObject(json);
			if(!jo.isNull("data")){
				JSONObject jo2 = jo.getJSONObject("data");
				
				if(!jo2.isNull("giftID"))
					bean.setGiftID(jo2.getString("giftID"));
				if(!jo2.isNull("giftName"))
					bean.setGiftName(jo2.getString("giftName"));
				if(!jo2.isNull("giftPrice"))
					bean.setGiftPrice(jo2.getString("giftPrice"));
				if(!jo2.isNull("brands"))
					bean.setBrand(jo2.getString("brands"));
				if(!jo2.isNull("giftIntegral"))
					bean.setGiftIntegral(jo2.getString("giftIntegral"));
				if(!jo2.isNull("giftContent"))
					bean.setContent(jo2.getString("giftContent"));
				if(!jo2.isNull("typeOfSend"))
					bean.setTypeOfSend(jo2.getString("typeOfSend"));
				
				if(!jo2.isNull("giftPic")){
					JSONArray jaPics = jo2.getJSONArray("giftPic");
					for(int i = 0; i < jaPics.length(); i++){
						JSONObject jo3 = jaPics.getJSONObject(i);
						if(!jo3.isNull("img"))
							picUrls.add(jo3.getString("img"));
					}
					// Set only when giftPic is present, so a response without pictures never calls
					// setPicUrls.
					bean.setPicUrls(picUrls);
				}
				if(!jo2.isNull("stock"))
					bean.setStock(jo2.getString("stock"));
							
				// These two keys have no isNull guard. If either is missing, getInt or getString
				// throws JSONException and the parse ends here, with the earlier fields already
				// set.
				bean.setFromShopid(jo2.getInt("giftFromShopid"));
				
				bean.setFromShopName(jo2.getString("giftFromShopName"));
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}				
	}
	
	public GiftDetailBean getBean(){
		return bean;
	}
}
