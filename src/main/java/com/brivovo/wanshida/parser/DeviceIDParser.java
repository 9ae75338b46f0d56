/*
 * Reads "data.device_id" from a response after BaseParser has read the envelope.
 */
package com.brivovo.wanshida.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIDParser extends BaseParser{
	
	private static final String DATA="data";
	private static final String DEVICE_ID="device_id";
	
	/**
	 * Stays null when data or device_id is absent or null, or when the text is not valid JSON.
	 */
	public String device_id = null;
	
	public DeviceIDParser(String str) {
		super(str);
		try {
		      JSONObject result       = new JSONObject(str);
		      JSONObject data;
		     
		      if(result.isNull(DATA) == false) {
		        data = result.getJSONObject(DATA);
		        if(data.isNull(DEVICE_ID) == false){
		        	device_id = data.getString(DEVICE_ID);
		        }
		      }
		      
		    } catch (JSONException e) {
		      e.printStackTrace();
		    }
		
	}

}
