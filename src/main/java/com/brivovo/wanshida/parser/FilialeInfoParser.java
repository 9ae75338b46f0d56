/*
 * Parses a response whose "data" is an array of branch-shop records, turning each element into a
 * FilialeInfo appended to dataList in array order. Each key is optional: an absent or null key
 * leaves that FilialeInfo field at its default. BaseParser reads the envelope first, and any
 * JSONException is printed, keeping the items added before it.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.FilialeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilialeInfoParser extends BaseParser{
	
	private static final String DATA = "data";
	private static final String BRANCHID="branchID";
	private static final String CITYID="cityID";
	private static final String CITYNAME="cityName";
	private static final String SHOPNAME="shopName";
	private static final String AREANAME="areaName";
	private static final String SHOPADDRESS="shopAddress";	
	private static final String PHONENUMBER="phoneNumber";
	private static final String SHOPLAT="shopLat";
	private static final String SHOPING="shopIng";
	private static final String STARTTIME="startTime";
	private static final String ENDTIME="endTime";
	private static final String BUSINESSHOURS="businessHours";
	
	public String     data;
	/**
	 * Initialised before the constructor body runs, so it is empty rather than null when data is
	 * missing or parsing fails.
	 */
	public List<FilialeInfo> dataList = new ArrayList<FilialeInfo>();
	public FilialeInfoParser(String str) {
		super(str);
		try {
			JSONObject result = new JSONObject(str);
			if (result.isNull(DATA) == false) {
				// A non-array data value throws here and leaves dataList empty.
				JSONArray data = result.getJSONArray(DATA);
				for (int i = 0; i<data.length(); i++){
					// Each element must be a JSON object; if element 2 is not, dataList keeps
					// elements 0 and 1.
					JSONObject item = data.getJSONObject(i);
					FilialeInfo info = new FilialeInfo();
					if (item.isNull(BRANCHID) == false) {
						info.branchID = item.getString(BRANCHID);
					}
					if (item.isNull(CITYID) == false) {
						info.cityID = item.getString(CITYID);
					}
					if (item.isNull(CITYNAME) == false) {
						info.cityName = item.getString(CITYNAME);
					}
					if (item.isNull(SHOPNAME) == false){
						info.shopName = item.getString(SHOPNAME);
					}
					if (item.isNull(AREANAME) == false){
						info.areaName = item.getString(AREANAME);
					}
					if (item.isNull(SHOPADDRESS) == false){
						info.shopAddress = item.getString(SHOPADDRESS);
					}
					if (item.isNull(PHONENUMBER) == false) {
						info.phoneNumber = item.getString(PHONENUMBER);
					}
					if (item.isNull(SHOPLAT) == false) {
						info.shopLat = item.getString(SHOPLAT);
					}
					if (item.isNull(SHOPING) == false) {
						info.shopIng = item.getString(SHOPING);
					}
					if (item.isNull(STARTTIME) == false) {
						info.startTime = item.getString(STARTTIME);
					}
					if (item.isNull(ENDTIME) == false) {
						info.endTime = item.getString(ENDTIME);
					}
					if (item.isNull(BUSINESSHOURS) == false) {
						info.businessHours = item.getString(BUSINESSHOURS);
					}
					// Added even when none of the keys were present, giving a FilialeInfo with all
					// fields at their defaults.
					dataList.add(info);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
