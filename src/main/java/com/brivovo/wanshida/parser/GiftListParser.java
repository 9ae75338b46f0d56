/*
 * Converts a gift list response into GiftListItemBean objects, one per element of the "data"
 * array, and then wraps the list in a GiftListItemBeanExtend. The constructor does all the
 * parsing, and getList and getGiftListInfo only return its results. Only the first picture of each
 * item's giftPic array is kept. A JSONException is printed and ends the loop; items added before
 * it stay in the list, while giftListInfo keeps the empty instance made in the constructor.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.GiftListItemBean;
import com.brivovo.wanshida.model.GiftListItemBeanExtend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @file GiftListParser.java
 * @brief 积分商品列表解析类
 */

public class GiftListParser{
	private String json;
	private List<GiftListItemBean> list;
	private GiftListItemBeanExtend giftListInfo;
	
	public GiftListParser(String json){
		this.json = json;
		list = new ArrayList<GiftListItemBean>();
		// Placeholder returned by getGiftListInfo when "data" is missing or parsing fails before
		// the wrap below.
		giftListInfo = new GiftListItemBeanExtend();
		parseJSON();
	}

	private void parseJSON() {
		JSONObject jo = null;
		try {
			jo = new JSONObject(json);
			if(!jo.isNull("data")){
				JSONArray ja = jo.getJSONArray("data");
				for(int i = 0; i < ja.length(); i++){
					GiftListItemBean bean = new GiftListItemBean();
					JSONObject jo2 = ja.getJSONObject(i);
					
					if(!jo2.isNull("giftID"))
						bean.setId(jo2.getString("giftID"));
					if(!jo2.isNull("giftName"))
						bean.setTitle(jo2.getString("giftName"));
					if(!jo2.isNull("giftIntegral"))
						bean.setIntegralCount(jo2.getString("giftIntegral"));
					if(!jo2.isNull("giftContent"))
						bean.setContent(jo2.getString("giftContent"));				
					if(!jo2.isNull("giftPic")){
						JSONArray jaPics = jo2.getJSONArray("giftPic");
						// An empty giftPic array leaves the image URL unset rather than failing on
						// index 0.
						if(jaPics.length() > 0){
							JSONObject giftPic = jaPics.getJSONObject(0);
							if(!giftPic.isNull("img"))
								bean.setImageUrl(giftPic.getString("img"));
						}
					}
					if(!jo2.isNull("giftType"))
						bean.setGiftType(Integer.parseInt(jo2.getString("giftType")));
										
					list.add(bean);
				}
				
				// Reached only when every element parsed, so the wrapper and the list hold the
				// same items.
				giftListInfo = new GiftListItemBeanExtend(list, true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}				
	}

	public List<GiftListItemBean> getList() {
		return list;
	}

	public GiftListItemBeanExtend getGiftListInfo() {
		return this.giftListInfo;
	}

}
