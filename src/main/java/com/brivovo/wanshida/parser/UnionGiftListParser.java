/*
 * Reads gift entries from "data" and a hasMore flag from the top level of one response, all during
 * construction. "data" and all five gift keys are required. A missing one throws JSONException,
 * which keeps the gifts added so far. It also leaves hasMore false, since hasMore is read only
 * after the loop.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.GiftListItemBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnionGiftListParser {
	
	private List<GiftListItemBean> unionGiftsList;
	private boolean hasMore;
	
	public UnionGiftListParser(String json){
		unionGiftsList=new ArrayList<GiftListItemBean>();
		hasMore=false;
		parseJson(json);
	}
	
	private void parseJson(String json){
		try {
			JSONObject jo=new JSONObject(json);
			JSONArray data=jo.getJSONArray("data");
			JSONObject giftJO;
			GiftListItemBean bean;
			for(int i=0;i<data.length();i++){
				giftJO=data.getJSONObject(i);
				bean=new GiftListItemBean();
				bean.setId(giftJO.getString("giftId"));
				bean.setTitle(giftJO.getString("giftName"));
				bean.setIntegralCount(giftJO.getString("giftIntegral"));
				bean.setContent(giftJO.getString("giftContent"));
				bean.setImageUrl(giftJO.getString("giftPic"));
				// The type is fixed at 2 for every entry, whatever the response contains.
				bean.setGiftType(2);
				unionGiftsList.add(bean);
			}
			// Only an integer value of exactly 1 gives true, so 0, 2 or any other number give
			// false.
			hasMore=jo.getInt("hasMore")==1?true:false;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public List<GiftListItemBean> getUnionGiftsList(){
		return unionGiftsList;
	}
	
	/*
	 * 是否有更多数据
	 * @return true -- 有
	 */
	public boolean hasMore(){
		return hasMore;
	}
}
