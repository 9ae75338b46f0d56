/*
 * Parses a page of promotions: a top-level canGetMore flag and a data array whose entries each
 * become a PrivilegeItem with id, title, picture, dates and status. The items go into
 * privilegeInfoList, and that same list object is attached to the PrivilegeInfo, so both getters
 * share it. All parsing happens in the constructor, and every error is swallowed.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.PrivilegeInfo;
import com.brivovo.wanshida.model.PrivilegeItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrivilegeInfoParser extends BaseParser {

	private static final long serialVersionUID = -8689095500149954272L;
	private final String CANGETMORE = "canGetMore";
	private final String PROMOTIONSID = "promotionsID";
	private final String PROMOTIONSTITLE = "promotionsTitle";
	private final String PROMOTIONSPIC = "promotionsPic";
	private final String STARTDATE = "startDate";
	private final String ENDDATE = "endDate";
	private final String IMG = "img";
	private final String IMGDATE = "imgDate";
	private final String STATUS = "status";
	private final String DATA = "data";
	private ArrayList<PrivilegeItem> privilegeInfoList;
	private PrivilegeInfo privilegeInfo;
	/**
	 * Holds the item built last; each pass of the loop replaces it with a fresh object before
	 * filling it.
	 */
	private PrivilegeItem privilegeItem;

	public PrivilegeInfoParser(String json) {
		super(json);

		// Created before parsing so that getPrivilegeInfoList never returns null, even for text
		// that is not valid JSON.
		privilegeInfoList = new ArrayList<PrivilegeItem>();
		JSONObject jsonData;
		try {
			jsonData = new JSONObject(json);
			// Created only after the text parses, so malformed JSON leaves getPrivilegeInfo
			// returning null.
			privilegeInfo = new PrivilegeInfo();
			// 是否还有更多
			if (!jsonData.isNull(CANGETMORE)) {
				privilegeInfo.setCanGetMore(jsonData.getBoolean(CANGETMORE));
			}
			if (!jsonData.isNull(DATA)) {
				JSONArray jsonArray = jsonData.getJSONArray(DATA);
				int size = jsonArray.length();

				for (int i = 0; i < size; i++) // 遍历JSONArray
				{
					JSONObject jsonChild = jsonArray.getJSONObject(i);
					privilegeItem = new PrivilegeItem();
					if (!jsonChild.isNull(PROMOTIONSID)) {
						privilegeItem.setPrivilegeId(jsonChild
								.getString(PROMOTIONSID));
					}

					if (!jsonChild.isNull(PROMOTIONSTITLE)) {
						privilegeItem.setPrivilegeTitle(jsonChild
								.getString(PROMOTIONSTITLE));
					}

					if (!jsonChild.isNull(PROMOTIONSPIC)) {
						JSONArray picJsonArray = jsonChild
								.getJSONArray(PROMOTIONSPIC);
						int arraySize = picJsonArray.length();
						// Later picture entries overwrite earlier ones, so the item keeps the img
						// and imgDate of the last entry that has them.
						for (int j = 0; j < arraySize; j++) // 遍历JSONArray
						{
							JSONObject picJson = picJsonArray.getJSONObject(j);
							if (!picJson.isNull(IMG))
								privilegeItem.setPrivilegePic(picJson
										.getString(IMG));
							if (!picJson.isNull(IMGDATE))
								privilegeItem.setImgDate(picJson
										.getLong(IMGDATE));
						}
					}

					if (!jsonChild.isNull(STARTDATE)) {
						privilegeItem.setStartDate(jsonChild
								.getString(STARTDATE));
					}

					if (!jsonChild.isNull(ENDDATE)) {
						privilegeItem
								.setEndDate(jsonChild.getString(ENDDATE));
					}

					if (!jsonChild.isNull(STATUS)) {
						privilegeItem.setStatus(jsonChild.getInt(STATUS));
					}
					privilegeInfoList.add(privilegeItem);
				}
				// Reached only when the loop finishes; if an entry fails midway, the list still
				// holds the entries added before it, but the PrivilegeInfo has no list set.
				privilegeInfo.setLists(privilegeInfoList);
			}
		} catch (Exception e) {
		}
	}

	public PrivilegeInfo getPrivilegeInfo() {
		return privilegeInfo;
	}

	public ArrayList<PrivilegeItem> getPrivilegeInfoList() {
		return privilegeInfoList;
	}

}
