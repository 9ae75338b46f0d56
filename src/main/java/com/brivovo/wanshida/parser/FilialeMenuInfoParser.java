/*
 * Builds a three-level category tree from a response whose "data" is an array of first-level
 * entries. Each first-level entry has "secondLevels", and each of those has "thirdLevels". The
 * constructor makes one FilialeMenu per first-level entry. addSecondeLevel fills its second-level
 * list, and calls addThirdLevel once per second-level entry to fill that entry's third-level list.
 * Every key is read without a guard, so any missing key throws, and the parse stops with the menus
 * completed so far.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.FilialeMenu;
import com.brivovo.wanshida.model.FilialeMenu.SeconedLevel;
import com.brivovo.wanshida.model.FilialeMenu.ThirdLevel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家分类
 *
 */
public class FilialeMenuInfoParser extends BaseParser {

	private static final String DATA = "data";

	public String			 data;
	/**
	 * Empty rather than null when data is absent or parsing fails.
	 */
	public List<FilialeMenu> dataList	= new ArrayList<FilialeMenu>();
	public FilialeMenuInfoParser(String str) {
		super(str);
		try {
			JSONObject result = new JSONObject(str);
			if (result.isNull(DATA) == false) {
				JSONArray data = result.getJSONArray(DATA);
				for (int i = 0; i<data.length(); i++){
					FilialeMenu filialeMenu = new FilialeMenu();
					JSONObject firstLevelJsonObj = data.getJSONObject(i);
					// Required, because the second levels below copy this name.
					String firstLevelName = firstLevelJsonObj.getString("firstLevelName");
					filialeMenu.setFirstLevelName(firstLevelName);
					addSecondeLevel(filialeMenu, firstLevelJsonObj);
					// Added only after its whole subtree parsed, so a failure deep inside one
					// entry drops that entry entirely.
					dataList.add(filialeMenu);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Requires "secondLevels" to be an array. The list is attached to the menu only after every
	 * element is built, so a failure leaves the menu without one.
	 */
	private void addSecondeLevel(FilialeMenu filialeMenu, JSONObject sourceObj)
			throws JSONException {
		JSONArray secondLeveljsonArray = sourceObj
				.getJSONArray("secondLevels");
		List<SeconedLevel> secondList = new ArrayList<FilialeMenu.SeconedLevel>();
		for (int i = 0; i < secondLeveljsonArray.length(); i++) {
			JSONObject secondLevelObj = secondLeveljsonArray.getJSONObject(i);
			// Inner-class instance bound to this filialeMenu.
			SeconedLevel secondLevel = filialeMenu. new SeconedLevel();
			secondLevel.setSecondLevelName(secondLevelObj
					.getString("secondLevelName"));
			// Copies the parent's name so each second level knows which first level it belongs to.
			secondLevel.setFirstLevelName(filialeMenu.getFirstLevelName());
			addThirdLevel(filialeMenu, secondLevel, secondLevelObj);
			secondList.add(secondLevel);
		}
		filialeMenu.setSecondLevelList(secondList);
	}

	/**
	 * Requires "thirdLevels" with "thirdLevelName", "cityName" and "districtName" in every
	 * element. Any one missing throws up through addSecondeLevel to the constructor's catch.
	 */
	private void addThirdLevel(FilialeMenu filialeMenu,
			SeconedLevel secondFilialeMenu, JSONObject sourceObj)
			throws JSONException {
		JSONArray thirdLeveljsonArray = sourceObj.getJSONArray("thirdLevels");
		List<ThirdLevel> thirdList = new ArrayList<FilialeMenu.ThirdLevel>();
		for (int i = 0; i < thirdLeveljsonArray.length(); i++) {
			JSONObject secondLevelObj = thirdLeveljsonArray.getJSONObject(i);
			// Despite its variable name, this holds a ThirdLevel bound to the same enclosing
			// filialeMenu.
			ThirdLevel secondLevel = filialeMenu. new ThirdLevel();
			secondLevel.setThirdLevelName(secondLevelObj
					.getString("thirdLevelName"));
			String cityName = secondLevelObj.getString("cityName");//县名称
			secondLevel.setCityName(cityName);
			String districtName = secondLevelObj.getString("districtName");//片区名称
			secondLevel.setDistrictName(districtName);
			thirdList.add(secondLevel);
		}
		secondFilialeMenu.setThirdLevelList(thirdList);
	}
}
