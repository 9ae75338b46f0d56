/*
 * Builds the public list of MechantInfo from the data array of a reply, one item per entry, during
 * construction; callers read list directly. Each entry's id, title, date and content map to the
 * bean, and an optional pic object supplies the image name and its imgDate.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.model.MechantInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MechantInfoParser extends BaseParser{

	private static final String DATA = "data";

	private static final String ID = "id";

	private static final String TITLE = "title";

	private static final String DATE = "date";

	private static final String CONTENT = "content";

	private static final String PIC = "pic";
	
	private static final String IMGDATE = "imgDate";
	
	private static final String IMG = "img";

	/**
	 * Starts empty; if data is missing or not an array, getJSONArray throws and the list stays
	 * empty.
	 */
	public List<MechantInfo> list = new ArrayList<MechantInfo>();

	/**
	 * 1. id: 消息id 2. title: 消息标题 3. date: 时间 4. content: 消息内容 5. pic: 信息的附件
	 * 
	 * { "code": 100, "message": "查找成功", "data": [ { "id": "105", "title":
	 * "10", "date": "2011-08-09", "content": "010", "pic": { "img": "1" } } ] }
	 * 
	 * 
	 * */

	public MechantInfoParser(String json) {
		super(json);
		try {
			JSONObject result = new JSONObject(json);
			JSONArray resultSet = result.getJSONArray(DATA);
			for (int i = 0; i < resultSet.length(); i++) {
				JSONObject item = resultSet.getJSONObject(i);
				MechantInfo info = new MechantInfo();

				if (!item.isNull(ID)) {
					info.setId(item.getString(ID));
				}
				if (!item.isNull(TITLE)) {
					info.setmTitle(item.getString(TITLE));
				}
				if (!item.isNull(DATE)) {
					info.setmDate(item.getString(DATE));

				}
				if (!item.isNull(CONTENT)) {
					info.setmContent(item.getString(CONTENT));
				}

				 if(!item.isNull(PIC)){
					 JSONObject pic = item.getJSONObject(PIC);
					 if(!pic.isNull(IMG)){
						 info.setImg(pic.getString(IMG));
					 }
					 if(!pic.isNull(IMGDATE)){
						 // imgDate is read as a raw Object since org.json may return a number as
						 // Integer or as Long depending on its size; both branches pass it to
						 // setImgDate, while a Boolean or any other type leaves imgDate unset.
						 Object object = pic.get(IMGDATE);
						 Debug.v("KK", "long "+(object instanceof Long));
						 Debug.v("KK", "Boolean "+(object instanceof Boolean));
						 Debug.v("KK", "class name "+object.getClass().getSimpleName());
						 if (object instanceof Long) {
							 Debug.v("ss","object instanceof Long");
							info.setImgDate((Long) object);
						}else if (object instanceof Integer) {
							info.setImgDate(((Integer) object).intValue());
						}else if (object instanceof Boolean) {
							Debug.v("ss","object instanceof Boolean");

						}else {
							Debug.v("ss","object instanceof else");
						}
						 
					 }
				}

				
				 // Added even when some keys are missing; a parse error partway through keeps the
				 // items added before it.
				 list.add(info);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
