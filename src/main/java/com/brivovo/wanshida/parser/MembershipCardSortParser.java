/*
 * Parses the data array of a reply into a list of MembershipCardSortBean during construction,
 * reading level, title, content and an image array per entry; getMembershipcardList returns the
 * list. A missing data key leaves the list empty, and a parse error keeps the beans added before
 * it.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.MembershipCardSortBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MembershipCardSortParser extends BaseParser {

	private static final String TAG = MembershipCardSortParser.class.getSimpleName();

	private static final long serialVersionUID = 349668068780650429L;

	private static final String DATA = "data";
	private static final String IMG = "img";
	private static final String IMGDATE = "imgDate";
	private static final String BLANK = "";

	private static String LEVEL = "level";
	private static String TITLE = "title";
	private static String IMAGE = "image";
	private static String CONTENT = "content";

	// 反馈的会员卡种类的列表
	private ArrayList<MembershipCardSortBean> membershipcardList = null;

	// 单个的会员卡对象
	private MembershipCardSortBean cardSortBean = null;

	public MembershipCardSortParser(String json) {
		super(json);
		membershipcardList = new ArrayList<MembershipCardSortBean>();

		try {
			JSONObject result = new JSONObject(json);
			if (!result.isNull(DATA)) {
				JSONArray jsonArray = result.getJSONArray(DATA);
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {

					JSONObject jsonChild = jsonArray.getJSONObject(i);

					cardSortBean = new MembershipCardSortBean();
					
					if (!jsonChild.isNull(LEVEL)) {
						cardSortBean.setLevel(jsonChild.getString(LEVEL));
					}
					if (!jsonChild.isNull(TITLE)) {
						cardSortBean.setTitle(jsonChild.getString(TITLE));
					}
					if (!jsonChild.isNull(IMAGE)) {
						JSONArray picJsonArray = jsonChild.getJSONArray(IMAGE);
						
						int arraySize = picJsonArray.length();
						
						// Each image object overwrites pic_url and imgDate, so the last object
						// carrying a key wins; e.g. with two images that both have img, the second
						// one's img is kept. An empty array leaves both unset.
						for (int j = 0; j < arraySize; j++) {
							JSONObject picJson = picJsonArray.getJSONObject(j);
							if (!picJson.isNull(IMG)) {
								cardSortBean.setPic_url(picJson.getString(IMG));
							}
							
							if(!picJson.isNull(IMGDATE)) {
								cardSortBean.setImgDate(picJson.getLong(IMGDATE));
							}
						}
						
						
					}
					
					if (!jsonChild.isNull(CONTENT)) {
						cardSortBean.setContent(jsonChild.getString(CONTENT));
					}
					
					// Added whether or not any field was present.
					membershipcardList.add(cardSortBean);
				} // end for
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<MembershipCardSortBean> getMembershipcardList() {
		return membershipcardList;
	}

}
