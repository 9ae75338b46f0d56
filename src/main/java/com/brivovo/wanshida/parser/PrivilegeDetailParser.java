/*
 * Builds one PrivilegeItem from a promotion-detail response. The data object supplies title,
 * content, dates, status and picture, and each entry of its dish array becomes a
 * PrivilegeDetailListItemBean that is collected into lists and attached to the item. Everything
 * runs in the constructor, and getPrivilegeItem returns null whenever data is missing or any
 * exception is thrown, so callers must check for null before use.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.PrivilegeDetailListItemBean;
import com.brivovo.wanshida.model.PrivilegeItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrivilegeDetailParser extends BaseParser {
	private static final long serialVersionUID = 3235446392482147920L;
	private static final String DATA = "data";
	private static final String ENDDATE = "endDate";
	private static final String STARTDATE = "startDate";
	private static final String IMGDATE = "imgDate";
	private static final String IMG = "img";
	private static final String PROMOTIONS_PIC = "promotionsPic";
	private static final String PROMOTIONS_CONTENT = "promotionsContent";
	private static final String PROMOTIONS_TITLE = "promotionsTitle";
	private static final String STATUS = "status";
	private static final String DISH_OF_PROMOTIONS = "dishOfPromotions";
	private static final String DISH_NUMBER = "dishNumber";
	private static final String DISH_ID = "dishID";
	private static final String DISH_NAME = "dishName";
	private static final String DISH_PRICE = "dishPrice";
	private static final String DISH_PIC = "dishPic";
	private static final String DISH_CONTENT = "dishContent";
	private static final String ISSHOW_PRICE = "IsShowPrice";
	/**
	 * Result of parsing; it is replaced by null on missing data or on any failure, so a partly
	 * filled item is never returned.
	 */
	PrivilegeItem privilegeItem = null;
	private ArrayList<PrivilegeDetailListItemBean> lists = null;

	public PrivilegeDetailParser(String json) {

		super(json);
		privilegeItem = new PrivilegeItem();
		lists = new ArrayList<PrivilegeDetailListItemBean>();
		try {
			// Any exception below, whether from JSON parsing or otherwise, lands in the catch that
			// sets the item to null.
			JSONObject jo = new JSONObject(json);
			JSONObject joChild = null;

			if (!jo.isNull(DATA)) {
				joChild = jo.getJSONObject(DATA);

				if (!joChild.isNull(PROMOTIONS_TITLE)) {// 标题
					privilegeItem.setPrivilegeTitle(joChild
							.getString(PROMOTIONS_TITLE));
				}
				if (!joChild.isNull(PROMOTIONS_CONTENT)) { // 内容
					privilegeItem.setPrivilegeContent(joChild
							.getString(PROMOTIONS_CONTENT));
				}
				if (!joChild.isNull(STARTDATE)) {// 开始时间
					privilegeItem.setStartDate(joChild.getString(STARTDATE));
				}
				if (!joChild.isNull(ENDDATE)) {// 结束时间
					privilegeItem.setEndDate(joChild.getString(ENDDATE));
				}
				if (!joChild.isNull(STATUS)) {// 状态
					privilegeItem.setStatus(joChild.getInt(STATUS));
				}

				if (!joChild.isNull(PROMOTIONS_PIC)) {
					JSONArray picJsonArray = joChild
							.getJSONArray(PROMOTIONS_PIC);
					int arraySize = picJsonArray.length();
					// Each picture entry overwrites the same two fields, so with several entries
					// the item keeps the img and imgDate of the last entry that has them.
					for (int i = 0; i < arraySize; i++) // 遍历JSONArray
					{
						JSONObject picJson = picJsonArray.getJSONObject(i);
						if (!picJson.isNull(IMG))
							privilegeItem.setPrivilegePic(picJson
									.getString(IMG));
						if (!picJson.isNull(IMGDATE))
							privilegeItem.setImgDate(picJson.getLong(IMGDATE));
					}
				}

				if (!joChild.isNull(DISH_OF_PROMOTIONS)) {
					// 菜肴列表不为空时候实体化
					JSONArray jsonChildArray = joChild
							.getJSONArray(DISH_OF_PROMOTIONS);
					// Dishes are appended in array order; an empty dish array or a missing key
					// leaves lists empty, but it is still attached at the end.
					int size = jsonChildArray.length();
					for (int i = 0; i < size; i++) // 遍历JSONArray
					{
						JSONObject dishJson = jsonChildArray.getJSONObject(i);
						PrivilegeDetailListItemBean pdListItem = new PrivilegeDetailListItemBean();
						// 菜肴ID
						if (!dishJson.isNull(DISH_ID)) {
							pdListItem.setContentid(dishJson
									.getString(DISH_ID));
						}

						// 菜肴名称
						if (!dishJson.isNull(DISH_NAME)) {
							pdListItem.setTitle(dishJson.getString(DISH_NAME));
						}
						if (!dishJson.isNull(DISH_PRICE)) {
							pdListItem.setPrice(String.valueOf(dishJson
									.getString(DISH_PRICE)));
						}

						if (!dishJson.isNull(DISH_PIC)) {
							JSONArray dishpicJsonArray = dishJson
									.getJSONArray(DISH_PIC);
							int disharraySize = dishpicJsonArray.length();
							// Only the first dish picture is used; an empty array leaves the dish
							// without a picture URL or imgDate.
							if (disharraySize > 0) // 只取第一张图片
							{
								JSONObject dishpicJson = dishpicJsonArray
										.getJSONObject(0);
								if (!dishpicJson.isNull(IMG))
									pdListItem.setPicUrl(dishpicJson
											.getString(IMG));
								if (!dishpicJson.isNull(IMGDATE))
									pdListItem.setImgDate(dishpicJson
											.getLong(IMGDATE));
							}
						}

						if (!dishJson.isNull(DISH_CONTENT)) {
							pdListItem.setContent(dishJson
									.getString(DISH_CONTENT));
						}

						if (!dishJson.isNull(ISSHOW_PRICE)) {
							String price = dishJson.getString(ISSHOW_PRICE);

							// Only the exact string "1" turns price display on; "0", "true" or any
							// other text sets it to false.
							pdListItem.setShowPrice(price.equals("1") ? true
									: false);
						}

						if (!dishJson.isNull(DISH_NUMBER)) {
							pdListItem.setCount(dishJson
									.getString(DISH_NUMBER));
						}
						lists.add(pdListItem);
					}
				}

				// The list is attached even when no dish array was present, so a successful parse
				// always gives a non-null, possibly empty, list.
				privilegeItem.setLists(lists);
			} else {
				// Missing data means there is no usable detail, so the caller sees null rather
				// than an empty item.
				privilegeItem = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			privilegeItem = null;
		}
	}

	public PrivilegeItem getPrivilegeItem() {
		return privilegeItem;
	}
}
