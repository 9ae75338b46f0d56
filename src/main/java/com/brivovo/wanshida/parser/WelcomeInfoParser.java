/*
 * Builds the list of welcome-screen pictures from a JSON reply whose data object may hold one
 * startpage object and an image array. The constructor does all the work. It adds the start
 * picture first, if present, and then each array element in order. getWelcomeInfoList returns that
 * list.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.custom.Constant;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.WelcomeInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is for 解析欢迎页面数据
 * 
 */
public class WelcomeInfoParser  extends BaseParser{

	private static final long serialVersionUID = -6459165708774694933L;
	private static final String STARTPAGE = "startpage";
	private static final String DATA = "data";
	private static final String IMGDATE = "imgDate";
	private static final String IMG = "img";
	private static final String IMAGE = "image";
	
	/**
	 * Filled in order: the optional start picture first, then the image array entries.
	 */
	private  ArrayList<WelcomeInfo> welcomeInfoList ;

	
	/**
	 * Instantiates a new welcome info parser.
	 * 
	 * @param json
	 *            the json
	 */
	public WelcomeInfoParser(String json) {
		// A null json is parsed as empty text, which makes the JSONObject constructor throw,
		// which is caught, so the list is empty but never null.
		super(json);
		welcomeInfoList = new ArrayList<WelcomeInfo>();
		

		try {
			JSONObject jo = new JSONObject(json == null ? "" : json);
			if (!jo.isNull(DATA)) {
				JSONObject joChild = jo.getJSONObject(DATA);
				WelcomeInfo startInfo = new WelcomeInfo(); //启动大图
				if(!joChild.isNull(STARTPAGE)){
					JSONObject startImgJson = joChild.getJSONObject(STARTPAGE);
					// The start picture always gets content id "1" and startPic true, which sets
					// it apart from the array entries, whose ids begin at "2".
					startInfo.setContentid("1");
					startInfo.setIsNew(0);
					startInfo.setStartPic(true);
					if(!startImgJson.isNull(IMGDATE)){
						startInfo.setImgDate(startImgJson.getLong(IMGDATE));
					}
					
					if(!startImgJson.isNull(IMG)){
						startInfo.setPicurl(startImgJson.getString(IMG));
						// picurl keeps the bare path, while the picture name is generated from
						// that path prefixed with Constant.URL_IMG_HEAD.
						startInfo.setPicname(Utility.generateImageId(Constant.URL_IMG_HEAD
								+ startImgJson.getString(IMG)));
					}
					welcomeInfoList.add(startInfo);
				}
				
				if(!joChild.isNull(IMAGE)){	
					JSONArray joArray = joChild.getJSONArray(IMAGE);
					if ((joArray != null) && (joArray.length() > 0)) {
						int size = joArray.length();
						for (int i = 0; i < size; i++) {
							JSONObject welImgJson = joArray.getJSONObject(i);
							WelcomeInfo welImgInfo = new WelcomeInfo();
							// Ids are offset by two to follow the start picture: array entries 0,
							// 1 and 2 get "2", "3" and "4", even when no start page exists.
							welImgInfo.setContentid((i+2)+"");
							welImgInfo.setIsNew(0);
							welImgInfo.setStartPic(false);
							if(!welImgJson.isNull(IMGDATE)){
								welImgInfo.setImgDate(welImgJson.getLong(IMGDATE));
							}
							
							if(!welImgJson.isNull(IMG)){
								welImgInfo.setPicurl(welImgJson.getString(IMG));
								welImgInfo.setPicname(Utility.generateImageId(Constant.URL_IMG_HEAD
									+ welImgJson.getString(IMG)));
							}
							welcomeInfoList.add(welImgInfo);
						}
					}
				}
			}
		} catch (JSONException e) {
			// Entries added before the failing element stay in the list.
			e.printStackTrace();
		}
	}

	/**
	 * Gets the welcome info list.
	 * 
	 * @return the welcomeInfoList
	 */
	public ArrayList<WelcomeInfo> getWelcomeInfoList() {
		return welcomeInfoList;
	}



	
	
}
