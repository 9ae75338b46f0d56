/*
 * Builds ProductListPoolBean objects from a product-list response, one for each element of the
 * data array, with id, name, price, content, picture, update time and flag fields. The constructor
 * parses at once, so getList is ready when the parser exists. It uses the same code check and "1"
 * flag rule as ProductListPoolParser but reads the picture from an array.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.ProductListPoolBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListViewParser extends BaseParser {
	private static final long serialVersionUID = 1269012545748L;
	private List<ProductListPoolBean> list;
	private String json;

	public ProductListViewParser(String jsonStr) {
		super(jsonStr);
		json = jsonStr;
		list = new ArrayList<ProductListPoolBean>();
		this.psrseJSON();
	}

	private void psrseJSON() {
		// Skips parsing unless the inherited code is 100; the list then stays empty but is not
		// null.
		if (this.code != 100)
			return;
		try {
			JSONObject jo = new JSONObject(json);
			if (!jo.isNull("data")) {
				JSONArray ja = jo.getJSONArray("data");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo2 = ja.getJSONObject(i);
					ProductListPoolBean item = new ProductListPoolBean();
					if (!jo2.isNull("dishID"))
						item.setId(jo2.getString("dishID"));
					if (!jo2.isNull("dishName"))
						item.setName(jo2.getString("dishName"));
					if (!jo2.isNull("dishPrice"))
						item.setPrice(jo2.getString("dishPrice"));
					if (!jo2.isNull("dishContent"))
						item.setContent(jo2.getString("dishContent"));
					// Here dishMainPic is an array of picture objects; only the first object's img
					// becomes the picture URL, and an empty array leaves none.
					if (!jo2.isNull("dishMainPic")) {
						JSONArray ja2 = jo2.getJSONArray("dishMainPic");
						if (ja2.length() > 0) {
							JSONObject joImg = ja2.getJSONObject(0);
							if (!joImg.isNull("img")) {
								item.setPicUrl(joImg.getString("img"));
							}
						}
					}
					if (!jo2.isNull("update_time"))
						item.setUpdateTime(jo2.getString("update_time"));
					if (!jo2.isNull("showPrice")) {
						item.setShowPrice(jo2.getString("showPrice").equals(
								"1") ? true : false);
					}
					// The market price is read only when showMarketPrice is present, so a
					// dishMarketPrice alone is ignored.
					if (!jo2.isNull("showMarketPrice")) {
						item.setShowOriginPrice(jo2.getString(
								"showMarketPrice").equals("1") ? true : false);
						if (!jo2.isNull("dishMarketPrice"))
							item.setOriginPrice(jo2
									.getString("dishMarketPrice"));
					}
					if (!jo2.isNull("isHot")) {
						item.setHot(jo2.getString("isHot").equals("1") ? true
								: false);
					}
					if (!jo2.isNull("isPopu")) {
						item.setPopular(jo2.getString("isPopu").equals("1") ? true
								: false);
					}
					// Items are appended in order as each one finishes, so a JSON error on a later
					// element keeps the ones before it.
					list.add(item);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public List<ProductListPoolBean> getList() {
		return list;
	}

}
