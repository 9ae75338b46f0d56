/*
 * Reads the order id from "data.orderFormID" of an order-submit response after BaseParser has read
 * the envelope.
 */
package com.brivovo.wanshida.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class FastOderSubmitParser  extends BaseParser{
	private static final long serialVersionUID = 6414437067449076844L;
	
	private static final String DATA="data";
	private static final String ORDER_FORM_ID="orderFormID";
	
	/**
	 * Stays null when data or orderFormID is absent or null, or when the JSON fails to parse. In
	 * that case a JSONException is printed rather than thrown.
	 */
	public  String orderFormID;
	
	public FastOderSubmitParser(String str) {
		super(str);
		try {
		      JSONObject result       = new JSONObject(str);
		      JSONObject data;
		     
		      if(result.isNull(DATA) == false) {
		        data = result.getJSONObject(DATA);
		        if(data.isNull(ORDER_FORM_ID) == false){
		        	orderFormID = data.getString(ORDER_FORM_ID);
		        }
		      }
		      
		    } catch (JSONException e) {
		      e.printStackTrace();
		    }
	}
}
