/*
 * Parses gift search results into a list of GiftListItemBean, one per element of "data". Each item
 * gets its ID, name, integral count, content, type and the URL of the first picture in giftPic.
 * The constructor does the parsing, and getList returns the list. A JSONException is printed and
 * ends the loop, and items added before it remain.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.GiftListItemBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @file GiftSearchParser.java
 * @brief 礼品搜索列表解析类
 * @see BaseParser.java
 */

public class GiftSearchParser extends BaseParser{

	private static final long serialVersionUID = 9060739249568109284L;
	private String json;
	private List<GiftListItemBean> list;
	
	public GiftSearchParser(String json){
		super(json);
		this.json = json;
		list = new ArrayList<GiftListItemBean>();
		parseJSON();
	}

	private void parseJSON() {
		JSONObject jo;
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
						// Guards index 0 so that an empty picture array just leaves the image URL
						// unset.
						if(jaPics.length() > 0){
							JSONObject giftPic = jaPics.getJSONObject(0);
							if(!giftPic.isNull("img"))
								bean.setImageUrl(giftPic.getString("img"));
						}
					}
					if(!jo2.isNull("giftType")){
						// The inner catch keeps a bad giftType local to one item. For "abc" the
						// item is still added, with its type left unset.
						try {
							bean.setGiftType(Integer.parseInt(jo2.getString("giftType")));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
										
					list.add(bean);
				}
			}
					
		} catch (JSONException e) {
			e.printStackTrace();
		}				
	}
	
	public List<GiftListItemBean> getList(){
		return list;
	}
}
