/*
 * Builds a list of PushMSGInfo messages from the "data" array of a response string, all within the
 * constructor. The raw text goes to the superclass first. A null string skips parsing and leaves
 * dataList empty. Each array element becomes one info object, whose fields are copied only when
 * the key is present and non-null, so absent keys keep the bean's defaults. A JSON error stops the
 * loop and keeps whatever was already added.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.PushMSGInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMSGParser extends BaseParser {
	
	/**
	 * Public and created in the constructor, so callers read it directly, and it is not null after
	 * construction.
	 */
	public List<PushMSGInfo> dataList;
	
	private static final String CODE="code";
	private static final String MESSAGE="message";
	private static final String DATA="data";
	private static final String ENDTIME="endTime";
	private static final String BEGINTIME="beginTime";
	
	private static final String MSG_id="msg_id";
	private static final String TITLE="title";
	private static final String CONTENT="content";
	private static final String TYPE="type";
	private static final String URL="url";
	private static final String ISREAD="isread";
	/**
	 * DATE and ADDTIME hold the same key, and only ADDTIME is read below.
	 */
	private static final String DATE="addtime";
	private static final String ADDTIME="addtime";

	public PushMSGParser(String src) {
		super(src);
		dataList=new ArrayList<PushMSGInfo>();
		if (src != null) {
			try {
				JSONObject json=new JSONObject(src);
				if(!json.isNull(DATA)){
					JSONArray datas=json.getJSONArray(DATA);
					JSONObject item;
					PushMSGInfo info;
					for (int i = 0; i < datas.length(); i++) {
						info=new PushMSGInfo();
						item=datas.getJSONObject(i);
						if(!item.isNull(MSG_id)){
							info.setMsg_id(item.getString(MSG_id));
						}
						if(!item.isNull(TITLE)){
							info.setTitle(item.getString(TITLE));
						}
						if(!item.isNull(CONTENT)){
							info.setContent(item.getString(CONTENT));
						}
						if(!item.isNull(TYPE)){
							info.setType(item.getString(TYPE));
						}
						if(!item.isNull(URL)){
							info.setUrl(item.getString(URL));
						}
						if(!item.isNull(ISREAD)){
							// isread is read as an int, so a non-numeric value throws
							// JSONException and ends parsing at this element.
							info.setIsread(item.getInt(ISREAD));
						}
						if(!item.isNull(ADDTIME)){
							info.setDate(item.getString(ADDTIME));
						}
						dataList.add(info);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
}
