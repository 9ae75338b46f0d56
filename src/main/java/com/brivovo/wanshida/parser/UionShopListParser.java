/*
 * Builds UnionShopModel entries from the "data" array of a response, each with a shop id, image
 * URL, name, apk URL, web URL and description. Every one of these keys is required. A missing or
 * null key throws JSONException, which ends parsing and keeps the entries added so far.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.UnionShopModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UionShopListParser extends BaseParser{

	private static final long serialVersionUID = 1L;
	private static final String TAG = UionShopListParser.class.getSimpleName();
	private static final String DATA = "data";
	private ArrayList<UnionShopModel> unionShopList = null;
	
	public UionShopListParser(String src) {
		super(src);
		unionShopList = new ArrayList<UnionShopModel>();
		try {
			JSONObject result = new JSONObject(src);
			JSONObject itemData = null;
			// This read comes before the isNull check. So a missing or null "data" throws here,
			// and the list stays empty.
			JSONArray jsonArrayData = result.getJSONArray(DATA);
			UnionShopModel unionShopModel = null;
			if (!result.isNull(DATA)) {
				int size = jsonArrayData.length();
				for (int i = 0; i < size; i++) {
					itemData = jsonArrayData.getJSONObject(i);
					unionShopModel = new UnionShopModel();
					unionShopModel.setShopId(itemData.getInt("shopid"));
					unionShopModel.setShopImageUrl(itemData.getString("shopImageUrl"));
					unionShopModel.setShopName(itemData.getString("shopName"));
					unionShopModel.setApkUrl(itemData.getString("apkUrl"));
					unionShopModel.setWnetUrl(itemData.getString("wnetUrl"));
					unionShopModel.setDesc(itemData.getString("shopDiscribe"));
					unionShopList.add(unionShopModel);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public ArrayList<UnionShopModel> getDataList() {
		return unionShopList;
	}
}
