/*
 * Converts the "data" array of a cart update response into ProductDetailBean objects, one per
 * element, inside the constructor after the superclass gets the raw text. Each bean carries the
 * product id, the "flag" value as its update type, name, price, content, update time, a show-price
 * flag and at most one picture. A JSON error stops the loop and keeps the beans added before it.
 * The list is never null.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.ImageExtend;
import com.brivovo.wanshida.model.ProductDetailBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopcartUpdateParser extends BaseParser {
	private static final long serialVersionUID = 3982403500047156639L;
	
	private String json;
	private List<ProductDetailBean> list;

	public ShopcartUpdateParser(String json) {
		super(json);
		this.json = json;
		this.list = new ArrayList<ProductDetailBean>();
		// Must follow the list creation, because parseJSON appends to it.
		parseJSON();
	}

	private void parseJSON() {
		try {
			JSONObject jo = new JSONObject(json);
			if (!jo.isNull("data")) {
				JSONArray data = jo.getJSONArray("data");
				JSONObject dishInfo;
				ProductDetailBean bean;
				ImageExtend imageExtend;
				for (int i = 0; i < data.length(); i++) {
					dishInfo = data.getJSONObject(i);
					bean = new ProductDetailBean();
					if (!dishInfo.isNull("dishID")) {
						// dishID arrives as a string and is converted with Integer.parseInt. A
						// non-numeric value throws NumberFormatException, which is not a
						// JSONException, so it propagates out of the constructor.
						bean.setProductId(Integer.parseInt(dishInfo.getString("dishID")));
					}
					if (!dishInfo.isNull("flag")) {
						bean.setUpdateType(dishInfo.getInt("flag"));
					}
					if (!dishInfo.isNull("dishName")) {
						bean.setProductName(dishInfo.getString("dishName"));
					}
					if (!dishInfo.isNull("dishPrice")) {
						bean.setPrice(dishInfo.getString("dishPrice"));
					}
					if (!dishInfo.isNull("dishContent")) {
						bean.setContent(dishInfo.getString("dishContent"));
					}
					if (!dishInfo.isNull("dishPic")) {
						// dishPic is a single object with an image URL and a long timestamp. It is
						// wrapped in a one-element list, so each bean's pics holds at most one
						// image.
						JSONObject imageInfo = dishInfo.getJSONObject("dishPic");
						
						imageExtend = new ImageExtend();
						if (!imageInfo.isNull("img")) {
							imageExtend.setUrl(imageInfo.getString("img"));
						}
						if (!imageInfo.isNull("imgDate")) {
							imageExtend.setUpdateTime(imageInfo.getLong("imgDate"));
						}
						List<ImageExtend> pics = new ArrayList<ImageExtend>();
						pics.add(imageExtend);
						bean.setPics(pics);
					}
					if (!dishInfo.isNull("updateDate")) {
						bean.setUpdateTime(dishInfo.getString("updateDate"));
					}
					if(!dishInfo.isNull("showPrice")){
						// Only the exact string "1" sets true.
						bean.setShowPrice(dishInfo.getString("showPrice").equals("1"));
					}
					list.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	public List<ProductDetailBean> getList() {
		return list;
	}
}
