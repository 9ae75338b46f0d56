/*
 * Parses the home-page advertisement list into IndexAdInfo objects. The constructor always records
 * code, and records message when present, in public fields; ads are read only when code is 100.
 * Each ad gets its new-flag, ID, title, image URL and date, update date, type and link. Any
 * exception sets the list to null without logging, while code and message keep any values already
 * read.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.IndexAdInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @file IndexAdInfoParser.java
 * @brief   首页广告信息解析类
 * @see BaseParser.java
 */

public class IndexAdInfoParser extends BaseParser{
	private String json;
	private ArrayList<IndexAdInfo> productServiceAdInfoList;
	private static final String CODE = "code";
	private static final String MESSAGE = "message";
	private static final String DATA = "data";
	private static final String TITLE  = "title";
	private static final String IMAGE = "image";
	private static final String IMG ="img";
	private static final String IMGDATE = "imgDate";
	private static final String UPDATE_DATE = "updateDate";
	private static final String TYPE ="type";
	private static final String LINKINFO = "linkInfo";
	private static final String URL = "url";
	private static final String ADVERTISING_ID ="advertisingID";
	private static final String ISNEW = "isNew";
	public int code;
	public String message;
	public String data;
	private static final String PROMOTIONSID= "promotionsID";
	private static final String DISHID = "dishID";
	/**
	 * Parsing runs in the constructor, so getIndexAdInfoList is ready immediately.
	 */
	public IndexAdInfoParser(String json){
		super(json);
		this.json = json;
		productServiceAdInfoList = new ArrayList<IndexAdInfo>();
		parseJSON();
	}
	
	public ArrayList<IndexAdInfo> getIndexAdInfoList(){
		return (productServiceAdInfoList != null)?productServiceAdInfoList:null;
	}
	
	private void parseJSON(){
		  JSONObject jo;
		try {
			jo = new JSONObject(json);
			// Without a code nothing else is read: code stays 0, message stays null and the list
			// stays empty.
			if(!jo.isNull(CODE)){
				code = jo.getInt(CODE);
				if(!jo.isNull(MESSAGE)){
					message = jo.getString(MESSAGE);
				}
				if(code == 100){
					if(!jo.isNull(DATA)){
						JSONArray jsonArray = jo.getJSONArray(DATA);
						int size = jsonArray.length();
					    for (int i = 0; i < size; i++) {
					    	 // This local json hides the raw-response field of the same name for
					    	 // the rest of the loop.
					    	 JSONObject json=jsonArray.getJSONObject(i);
					    	 IndexAdInfo productServiceAdInfo = new  IndexAdInfo();
					    	 if(!json.isNull(ISNEW)){
					    		 productServiceAdInfo.setIsnew(json.getInt(ISNEW));
					    	 }
					    	 if(!json.isNull(ADVERTISING_ID)){
					    		 productServiceAdInfo.setAdid(json.getInt(ADVERTISING_ID));
					    	 }
					    	 
					    	 if(!json.isNull(TITLE)){
					    		 productServiceAdInfo.setAd_title(json.getString(TITLE));
					    	 }
					    	 if(!json.isNull(IMAGE)){
					    		 // The image is expected as an object holding img and imgDate; any
					    		 // other shape throws and nulls the list.
					    		 JSONObject imgJson = json.getJSONObject(IMAGE);
					    		 if(!imgJson.isNull(IMG)){
					    		    productServiceAdInfo.setPicUrl(imgJson.getString(IMG));
					    		 }
					    		 if(!imgJson.isNull(IMGDATE)){
					    		    productServiceAdInfo.setImgDate(imgJson.getLong(IMGDATE));
					    		 }
					    	 }
					    	 
					    	 if(!json.isNull(UPDATE_DATE)){
					    		 productServiceAdInfo.setUpdateDate(json.getString(UPDATE_DATE));
					    	 }
					    	 
					    	 if(!json.isNull(TYPE)){
					    		 // getString returns the text form of the value, so type 2 reads
					    		 // as "2", passes this check, and getInt then yields 2.
					    		 if(json.getString(TYPE) != null && !"".equals(json.getString(TYPE))){
					    			 // A non-numeric type such as "x" throws JSONException, which
					    			 // the outer catch turns into a null list.
					    			 int type = json.getInt(TYPE);
					    			 productServiceAdInfo.setAd_type(type);
						    		// Types 1, 2 and 3 all copy linkInfo to the ad URL. Any other
						    		// number keeps its type but gets no URL.
						    		switch (type) {
						    		 case 1:
							    	 if(!json.isNull(LINKINFO)){
							    		 productServiceAdInfo.setAd_url((json.getString(LINKINFO)));
							    	 }
								    	 break;
						    		 case 2:
								    	   if(!json.isNull(LINKINFO)){
								    		    productServiceAdInfo.setAd_url((json.getString(LINKINFO)));
								    	   }
							    		 break;
						    		 case 3:
							    		   if(!json.isNull(LINKINFO)){
							    		   	productServiceAdInfo.setAd_url((json.getString(LINKINFO)));
							    		   }
							    		 break;
						    		}
					    		 }else{// 无特定的指向型广告 
					    			productServiceAdInfo.setAd_type(0);// 0表示不可跳转 的广告
					    			productServiceAdInfo.setAd_url("");	
					    		}
					    	     
					    	 }
					    	 // Ads without a type key are added with no type or URL set.
					    	 productServiceAdInfoList.add(productServiceAdInfo);
					    }
							
					}
				}
			}
			
		} catch (Exception e) {
			// Discards ads already parsed, so a single bad entry empties the whole result to null.
			productServiceAdInfoList = null;
		}
	}
}
