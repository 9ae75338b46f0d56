/*
 * Maps the "data" array of a reservation response to ReservationListItem objects, one per element,
 * through parseItem. Subclasses override parseJSON and reuse parseItem for single records. The
 * list exists only after parseJSON runs, so getList returns null before the first call.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.ReservationDetailItem;
import com.brivovo.wanshida.model.ReservationListItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReserveListParser {
	private List<ReservationListItem> list;
	public ReserveListParser(){}
	public void parseJSON(String json){
		// A fresh list is made on each call, so repeated calls replace results rather than add to
		// them. A JSON error keeps the items parsed before it.
		this.list = new ArrayList<ReservationListItem>();
		try {
			JSONObject jo=new JSONObject(json);
			
			if(!jo.isNull("data")){
				JSONArray data=jo.getJSONArray("data");
				JSONObject jo2;
				ReservationListItem item;
				for(int i=0;i<data.length();i++){
					jo2=data.getJSONObject(i);
					item=parseItem(jo2);
					list.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}//end of parseJSON()	
	public List<ReservationListItem> getList(){
		return list;
	}
	
	/**
	 * Returns a ReservationDetailItem under the list item type, which lets ReserveDetailParser
	 * cast the result and set detail-only fields. Absent or null keys leave the item's defaults.
	 */
	protected ReservationListItem parseItem(JSONObject jo) throws JSONException{
		ReservationDetailItem item=new ReservationDetailItem();
		if(!jo.isNull("reserveNumber")){
			item.setReserveId(jo.getString("reserveNumber"));
		}
		if(!jo.isNull("personNumber")){
			item.setPersonCount(jo.getString("personNumber"));
		}
		if(!jo.isNull("date")){
			item.setReserveDate(jo.getString("date"));
		}
		if(!jo.isNull("time")){
			item.setReserveTime(jo.getString("time"));
		}
		if(!jo.isNull("weekday")){
			item.setWeekday(jo.getString("weekday"));
		}
		if(!jo.isNull("status")){
			item.setState(jo.getString("status"));
		}
		if(!jo.isNull("shopName")){
			item.setShopName(jo.getString("shopName"));
		}
		if(!jo.isNull("address")){
			item.setAddress(jo.getString("address"));
		}
		return item;
	}
	
}
