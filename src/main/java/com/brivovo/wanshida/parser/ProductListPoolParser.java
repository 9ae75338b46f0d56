/*
 * Turns a product-list response into ProductListPoolBean objects, one for each element of the data
 * array, copying id, name, prices, main picture, sales, update time and flag fields. Parsing runs
 * in the constructor after the super constructor, and getList returns the list it filled.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.ProductListPoolBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListPoolParser extends BaseParser {
	private static final long serialVersionUID = 1269012545748L;
	private List<ProductListPoolBean> list;
	private String json;

	public ProductListPoolParser(String jsonStr) {
		super(jsonStr);
		json = jsonStr;
		list = new ArrayList<ProductListPoolBean>();
		this.psrseJSON();
	}

	private void psrseJSON() {
		// Parses nothing unless the inherited code equals 100, so any other value gives an empty,
		// non-null list.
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
					// Here dishMainPic is read as a plain string and stored whole as the picture
					// URL.
					if (!jo2.isNull("dishMainPic"))
						item.setPicUrl(jo2.getString("dishMainPic"));
					if (!jo2.isNull("totalSales"))
						item.setTotalSales(jo2.getString("totalSales"));
					if (!jo2.isNull("update_time"))
						item.setUpdateTime(jo2.getString("update_time"));
					// Each flag is true only for the exact string "1"; an absent key skips its
					// setter entirely.
					if (!jo2.isNull("showPrice")) {
						item.setShowPrice(jo2.getString("showPrice").equals(
								"1") ? true : false);
					}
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

					// Beans are added as they are completed, so a JSON error partway through keeps
					// the earlier items.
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
