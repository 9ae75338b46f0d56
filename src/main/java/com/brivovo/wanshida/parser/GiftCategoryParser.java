/*
 * Parses a gift catalogue response into two lists: union gifts and gift categories. After
 * BaseParser reads the envelope, the constructor keeps the text, creates both lists, then calls
 * parseJSON, which appends to them. The "union_gift" array is read first and is required. The
 * optional "private_gift" and "woo_gift" arrays follow, and both go into the same category list
 * tagged with gift type 0 or 1. A JSONException is printed, keeping whatever was added before it.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.GiftCategoryBean;
import com.brivovo.wanshida.model.GiftCategotyClass2Bean;
import com.brivovo.wanshida.model.GiftUnionBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftCategoryParser extends BaseParser {

	private static final long serialVersionUID = 4858452874418658956L;
	/**
	 * Holds the constructor's input so parseJSON can read it without a parameter.
	 */
	private String json;
	private List<GiftUnionBean> unionGifts;
	private List<GiftCategoryBean> list;
	
	public GiftCategoryParser(String str) {
		super(str);
		json = str;
		// Created before parseJSON runs because it appends into them; both are empty rather than
		// null if parsing fails.
		list = new ArrayList<GiftCategoryBean>();
		unionGifts = new ArrayList<GiftUnionBean>();
		parseJSON();
	}

	private void parseJSON(){
		try {
			JSONObject jo = new JSONObject(json);
			if(!jo.isNull("data")){
				jo = jo.getJSONObject("data");
				// A missing "union_gift" array throws here, so neither category array is parsed
				// and both lists stay empty.
				JSONArray unionGiftsJA = jo.getJSONArray("union_gift");
				for(int i = 0; i < unionGiftsJA.length(); i++){
					GiftUnionBean bean = new GiftUnionBean();
					JSONObject unionGiftJO = unionGiftsJA.getJSONObject(i);
					bean.setGiftId(unionGiftJO.getInt("giftId"));
					bean.setGiftName(unionGiftJO.getString("giftName"));
					// The JSON key "giftPic" fills the bean's URL field.
					bean.setGiftUrl(unionGiftJO.getString("giftPic"));
					unionGifts.add(bean);
				}
				// gift type: 0 = private gifts, 1 = woo gifts
				if (!jo.isNull("private_gift")) {
					JSONArray privateGiftArray = jo.getJSONArray("private_gift");
					// The private categories are appended before the woo ones, so a response with
					// two of each yields types 0, 0, 1, 1 in the list.
					parseGiftCategory(privateGiftArray, 0);
				}
				if (!jo.isNull("woo_gift")) {
					JSONArray wooGiftArray = jo.getJSONArray("woo_gift");
					parseGiftCategory(wooGiftArray, 1);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends one GiftCategoryBean per element of the array, tagged with giftType. Top-level and
	 * child keys are optional, so an absent key leaves that field at its default.
	 */
	private void parseGiftCategory(JSONArray ja, int giftType)
			throws JSONException {
		JSONObject jo2;
		for(int i = 0; i < ja.length(); i++){
			jo2 = ja.getJSONObject(i);
			GiftCategoryBean class1bean = new GiftCategoryBean();
			class1bean.setGiftType(giftType);
			if(!jo2.isNull("firstMenuID")){
				class1bean.setClass1id(jo2.getString("firstMenuID"));
			}
			if(!jo2.isNull("firstMenuName")){
				class1bean.setClass1Name(jo2.getString("firstMenuName"));
			}
			if(!jo2.isNull("updateDate")){
				class1bean.setUpdateTime(jo2.getString("updateDate"));
			}
			// Without "children", no second-level list is set on the bean, so it keeps the bean's
			// default value.
			if(!jo2.isNull("children")){
				List<GiftCategotyClass2Bean> class2List = new ArrayList<GiftCategotyClass2Bean>();
				JSONArray ja2 = jo2.getJSONArray("children");
				for(int j = 0; j < ja2.length(); j++){
					GiftCategotyClass2Bean class2bean = new GiftCategotyClass2Bean();
					JSONObject jo3 = ja2.getJSONObject(j);
					if(!jo3.isNull("secondMenuID")){
						class2bean.setClass2id(jo3.getString("secondMenuID"));
					}
					if(!jo3.isNull("secondMenuName")){
						class2bean.setClass2Name(jo3.getString("secondMenuName"));
					}
					class2List.add(class2bean);
				}
				class1bean.setClass2List(class2List);
			}
			// The category is added even when none of its keys were present.
			list.add(class1bean);
		}
	}

	public List<GiftCategoryBean> getList(){
		return list;
	}
	
	public List<GiftUnionBean> getUnionGifts(){
		return unionGifts;
	}
}
