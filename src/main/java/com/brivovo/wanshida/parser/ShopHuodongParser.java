/*
 * Parses a response that is itself a JSON array, not an object with "data", into ShopHuodong
 * entries holding id, name and url. The superclass receives the raw text first. For null input,
 * lists stays null. Otherwise it starts empty and gains one entry per element, up to the end or
 * the first JSON error. setLists lets a caller replace the list afterwards.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.ShopHuodong;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopHuodongParser extends BaseParser {

	private static final long serialVersionUID = -5526876579453650735L;
	
	private static final String MESSAGE = "message";
	private static final String CODE = "code";
	private static final String DATA = "data";
	private static final String ID = "id";
	private static final String NAME = "name";
	private static final String URL = "url";
	
	private List<ShopHuodong> lists;
	
	public ShopHuodongParser(String src) {
		super(src);
		if (src != null) {
			try {
				lists = new ArrayList<ShopHuodong>();
				JSONArray jsonArray = new JSONArray(src);
				int size = jsonArray.length();
				for (int i=0;i<size;i++){
					ShopHuodong huodong = new ShopHuodong();
					JSONObject objJson = jsonArray.getJSONObject(i);
					if (!objJson.isNull(ID)) {
						// id is read as an int, so a non-numeric value throws and stops the loop
						// at this element.
						huodong.setId(objJson.getInt(ID));
					}
					if (!objJson.isNull(NAME)) {
						huodong.setName(objJson.getString(NAME));
					}
					if (!objJson.isNull(URL)) {
						huodong.setUrl(objJson.getString(URL));
					}
					lists.add(huodong);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public List<ShopHuodong> getLists() {
		return lists;
	}

	public void setLists(List<ShopHuodong> lists) {
		this.lists = lists;
	}

}
