/*
 * Turns a response whose "data" array lists dishes into ProductSearchBean items. The superclass
 * gets the raw text first, then psrseJSON fills the list. Parsing runs only when the inherited
 * code equals 100. Otherwise, or on a JSON error, getList returns an empty list rather than null.
 * Each array element yields one bean, so the list keeps the array's order up to the first element
 * that fails to parse.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.ProductSearchBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSearchParser extends BaseParser {

	private static final long serialVersionUID = 1269012545748L;
	private String json;
	private List<ProductSearchBean> list;

	public ProductSearchParser(String json) {
		super(json);
		this.json = json;
		list = new ArrayList<ProductSearchBean>();
		// Must run after the list is created, because psrseJSON appends to it.
		psrseJSON();
	}

	private void psrseJSON() {
		if (code == 100) {
			try {
				JSONObject jo = new JSONObject(json);
				if (!jo.isNull("data")) {
					JSONArray ja = jo.getJSONArray("data");
					JSONObject jo2;
					ProductSearchBean item;
					for (int i = 0; i < ja.length(); i++) {
						jo2 = ja.getJSONObject(i);
						item = new ProductSearchBean();
						if (!jo2.isNull("dishID")) {
							item.setId(jo2.getString("dishID"));
						}
						if (!jo2.isNull("dishName")) {
							item.setName(jo2.getString("dishName"));
						}
						if (!jo2.isNull("dishPrice")) {
							item.setPrice(jo2.getString("dishPrice"));
						}
						if (!jo2.isNull("dishContent")) {
							item.setContent(jo2.getString("dishContent"));
						}
						if (!jo2.isNull("dishMainPic")) {
							item.setPicUrl(jo2.getString("dishMainPic"));
						}
						if (!jo2.isNull("update_time")) {
							item.setUpdateTime(jo2.getString("update_time"));
						}
						// Flags arrive as strings, and only exactly "1" gives true, so "0", "true"
						// or " 1" all give false.
						if(!jo2.isNull("showPrice")){
							item.setShowPrice(jo2.getString("showPrice").equals("1"));
						}
						if(!jo2.isNull("showMarketPrice")){
							item.setShowOriginPrice(jo2.getString("showMarketPrice").equals("1"));
							// The market price is read only inside the showMarketPrice branch, so
							// a dishMarketPrice without that flag is ignored.
							if(!jo2.isNull("dishMarketPrice")){
								item.setOriginPrice(jo2.getString("dishMarketPrice"));
							}
						}
						list.add(item);
					}
				}
			} catch (JSONException e) {
				// Items added before the failing element stay in the list.
				e.printStackTrace();
			}
		}
	}

	public List<ProductSearchBean> getList() {
		return list;
	}
}
