/*
 * Reads a user's profile from the "data" object, putting the nickname into its own field and the
 * other attributes into a UserPersonalInfo. Both stay null when "data" is absent or the text fails
 * to parse.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.UserPersonalInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPersonalInfoParser {
	private String json;
	private UserPersonalInfo personalInfo;
	private String nickName;
	public UserPersonalInfoParser(String json){
		this.json = json;
		parseJSON();
	}
	private void parseJSON() {
		try {
			JSONObject jo = new JSONObject(json);
			if(!jo.isNull("data")){
				jo = jo.getJSONObject("data");
				// Created before the nickname is read. So a missing "nickname" throws after
				// creation and leaves an empty info object, not null.
				personalInfo = new UserPersonalInfo();
				// nickname is read without a null check, so it is required, and a missing key ends
				// parsing before any other field is set.
				nickName = jo.getString("nickname");
				if(!jo.isNull("sex")){
					personalInfo.setSex(jo.getString("sex"));
				}
				if(!jo.isNull("sex")){
					personalInfo.setSex(jo.getString("sex"));
				}
				if(!jo.isNull("birthday")){
					personalInfo.setBirthday(jo.getString("birthday"));
				}
				if(!jo.isNull("profession")){
					personalInfo.setProfession(jo.getString("profession"));
				}
				if(!jo.isNull("marriage")){
					personalInfo.setMarriage(jo.getString("marriage"));
				}
				if(!jo.isNull("education")){
					personalInfo.setEducation(jo.getString("education"));
				}
				if(!jo.isNull("city")){
					personalInfo.setCity(jo.getString("city"));
				}
				if(!jo.isNull("hobby")){
					JSONArray ja = jo.getJSONArray("hobby");
					StringBuffer sbf  = new StringBuffer();
					// s is empty before the first element and a comma after it, so items join with
					// no leading comma. For example, ["a","b","c"] becomes "a,b,c", and an empty
					// array gives an empty string.
					String s="";
					for(int i=0;i<ja.length();i++){
						sbf.append(s);
						sbf.append(ja.getString(i));
						if(s.length()==0){
							s = ",";
						}
					}
					personalInfo.setHobby(sbf.toString());
				}
				if(!jo.isNull("signature")){
					personalInfo.setSignature(jo.getString("signature"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public UserPersonalInfo getPersonalInfo() {
		return personalInfo;
	}
	
	public String getNickName() {
		return nickName;
	}
}
