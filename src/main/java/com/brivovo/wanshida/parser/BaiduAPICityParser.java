/*
 * Turns the JSON text of an address lookup response into one BaiduCityBean, all inside the
 * constructor, so the getters only read stored results. The parse reads the root "status" first,
 * then "result", then its nested "location" and "addressComponent" objects, copying each key that
 * is present and not JSON null. Fields are copied only when the status text is exactly "OK". A
 * JSONException is printed and ends the parse, leaving the bean partly filled.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.BaiduCityBean;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduAPICityParser {
	
	private static final String RESULT           				  		= "result";
	private static final String STATUS           				  		= "status";
	private static final String FORMATTED_ADDRESS 				  		= "formatted_address";
	private static final String BUSINESS         				  		= "business";
	private static final String LOCATION          				  		= "location";
	private static final String LAT               				  		= "lat";
	private static final String LNG               				  		= "lng";
	private static final String ADDRESSCOMPONENT  				  		= "addressComponent";
	private static final String CITY              				  		= "city";
	private static final String CITYCODE          				  		= "cityCode";
	private static final String DISTRICT          				  		= "district";
	private static final String PROVINCE          				  		= "province";
	private static final String STREET            				  		= "street";
	private static final String STREET_NUMBER                           = "street_number";
	
	/**
	 * Stays "" when "status" is absent or null, so the "OK" test fails and no fields are copied.
	 */
	private String msg="";
	private int code=0;
	/**
	 * Null when the input string is null or is not valid JSON, because the bean is created only
	 * after the root object parses.
	 */
	private      BaiduCityBean cityBean;
	
	public BaiduAPICityParser(String str) {
		if(str!=null){
		try {
			JSONObject jsonRoot         = new JSONObject(str);
			// Created before the status check, so valid JSON with a status other than "OK" gives
			// an empty bean rather than null.
			cityBean               		= new BaiduCityBean();
			JSONObject dataJson         = null;
			JSONObject addressJson      = null;
			JSONObject locationJson     = null;
			if(!jsonRoot.isNull(STATUS)){
				msg                     =jsonRoot.getString(STATUS);
			}
			// Exact, case-sensitive match: "ok" or a missing status skips every field below.
			if(msg.equals("OK")){
				if(!jsonRoot.isNull(RESULT)){
					dataJson     		= jsonRoot.getJSONObject(RESULT);
					if(!dataJson.isNull(FORMATTED_ADDRESS)){
						cityBean        .setFormatted_address(dataJson.getString(FORMATTED_ADDRESS));
					}
					if(!dataJson.isNull(BUSINESS)){
						cityBean        .setBussiness(dataJson.getString(BUSINESS));
					}
					// Read from the "result" level, not from "addressComponent". A value getInt
					// cannot convert throws, which skips location and addressComponent as well.
					if(!dataJson.isNull(CITYCODE)){
						cityBean        .setCityCode(dataJson.getInt(CITYCODE));
					}
					// Each isNull guard treats an absent key and an explicit JSON null alike,
					// leaving the bean's default for that field.
					if(!dataJson.isNull(LOCATION)){
						locationJson 	       = dataJson.getJSONObject(LOCATION);
						if(!locationJson.isNull(LAT)){
							cityBean    .setLat(locationJson.getDouble(LAT));
						}
						if(!locationJson.isNull(LNG)){
							cityBean    .setLng(locationJson.getDouble(LNG));
						}
					}
					if(!dataJson.isNull(ADDRESSCOMPONENT)){
						addressJson            = dataJson.getJSONObject(ADDRESSCOMPONENT);
						if(!addressJson.isNull(CITY)){
							cityBean    .setCity(addressJson.getString(CITY));
						}
						if(!addressJson.isNull(DISTRICT)){
							cityBean    .setDistrict(addressJson.getString(DISTRICT));
						}
						if(!addressJson.isNull(PROVINCE)){
							cityBean    .setProvince(addressJson.getString(PROVINCE));
						}
						if(!addressJson.isNull(STREET)){
							cityBean    .setStreet(addressJson.getString(STREET));
						}
						if(!addressJson.isNull(STREET_NUMBER)){
							cityBean    .setStreet_number(addressJson.getString(STREET_NUMBER));
						}
					}
				}
			}
						
		} catch (JSONException e) {
			// Fields copied before the failing key keep their values; later ones stay at their
			// defaults.
			e.printStackTrace();
		}
		}
	}
	/**
	 * Returns the raw status text, or "" when none was read.
	 */
	public String getMsg() {
		return msg;
	}
	public int getCode() {
		return code;
	}
	public BaiduCityBean getCityBean() {
		return cityBean;
	}

}
