/*
 * Reads a user's credits and three counters from the "data" object into a UserExtra during
 * construction. Absent keys keep the object's defaults. A JSON error replaces the whole result
 * with null, so callers of getExtra must check for null.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.UserExtra;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserExtraPaser {
	private String json;
	private UserExtra extra;
	
	public UpdateUserExtraPaser(String json){
		this.json = json;
		this.extra = new UserExtra();
		parseJSON();
	}

	private void parseJSON() {
		try {
			JSONObject jo = new JSONObject(json);
			if(!jo.isNull("data")){
				jo = jo.getJSONObject("data");
				if(!jo.isNull("credits")){
					// credits arrives as a string and is parsed with Integer.parseInt. A
					// NumberFormatException from a non-numeric value is not caught here.
					extra.setCurrentIntegral(Integer.parseInt(jo.getString("credits")));
				}
				if(!jo.isNull("myReserve")){
					extra.setReserveCount(jo.getInt("myReserve"));
				}
				if(!jo.isNull("untreatedOrder")){
					extra.setNotCompleteOrder(jo.getInt("untreatedOrder"));
				}
				if(!jo.isNull("exchangeGift")){
					extra.setExchangeGift(jo.getInt("exchangeGift"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			extra = null;
		}
	}
	
	public UserExtra getExtra() {
		return extra;
	}
}
