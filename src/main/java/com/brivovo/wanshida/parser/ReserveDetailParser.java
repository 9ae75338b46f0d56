/*
 * Parses one reservation detail from a "data" object. It reuses the list parser's per-item field
 * mapping, then adds the contact and reply fields. Callers must call parseJSON before getItem,
 * which otherwise returns null.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.ReservationDetailItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ReserveDetailParser extends ReserveListParser{
	private ReservationDetailItem item;
	public ReserveDetailParser(){
		item=null;
	}
	
	@Override
	public void parseJSON(String json) {
		try {
			JSONObject jo=new JSONObject(json);
			if(!jo.isNull("data")){
				jo=jo.getJSONObject("data");
				// The cast holds because parseItem in ReserveListParser builds a
				// ReservationDetailItem.
				item=(ReservationDetailItem) super.parseItem(jo);
				if(!jo.isNull("personName")){
					item.setName(jo.getString("personName"));
				}
				if(!jo.isNull("revert")){
					item.setShopReply(jo.getString("revert"));
				}
				if(!jo.isNull("remark")){
					item.setRemark(jo.getString("remark"));
				}
				if(!jo.isNull("phone")){
					item.setPhone(jo.getString("phone"));
				}
				if(!jo.isNull("shopPhone")){
					item.setShopPhone(jo.getString("shopPhone"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public ReservationDetailItem getItem() {
		return item;
	}
	
}
