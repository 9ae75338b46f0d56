/*
 * Turns the data array of a reply into a list of MyLeaveMessageBean, one per entry, mapping
 * suggestionID, question, questionDate, answer and answerDate onto the bean; the work runs in the
 * constructor and getLists returns the result.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.MyLeaveMessageBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveMessageParser extends BaseParser {
	private static final long serialVersionUID = 7411904152097873099L;
	private final String DATA = "data";
	private final String SUGGESTION_ID = "suggestionID";
	private final String QUESTION = "question";
	private final String QUESTIONDATE = "questionDate";
	private final String ANSWER = "answer";
	private final String ANSWERDATE = "answerDate";
	private ArrayList<MyLeaveMessageBean> lists ;
	
	public LeaveMessageParser(String json) {
		super(json);
		lists = new ArrayList<MyLeaveMessageBean>();
		try {
			JSONObject jo = new JSONObject(json);
			// When data is absent or JSON null, lists becomes null rather than empty, so callers
			// must check for null.
			if(!jo.isNull(DATA)){
				
				JSONArray joArray = jo.getJSONArray(DATA);
				int size = joArray.length();
				for(int i =0; i < size ; i++){
					JSONObject jsonChild = joArray.getJSONObject(i);
					
					MyLeaveMessageBean msg = new MyLeaveMessageBean();
					if (!jsonChild.isNull(SUGGESTION_ID)) {
						msg.setId(jsonChild.getString(SUGGESTION_ID));
					}
					if (!jsonChild.isNull(QUESTION)) {
						msg.setMyLeaveMessage(jsonChild.getString(QUESTION));
					}
					if (!jsonChild.isNull(QUESTIONDATE)) {
						msg.setMyTime(jsonChild.getString(QUESTIONDATE));
					}
					if (!jsonChild.isNull(ANSWER)) {
						msg.setShopResponse(jsonChild.getString(ANSWER));
					}
					if (!jsonChild.isNull(ANSWERDATE)) {
						msg.setShopTime(jsonChild.getString(ANSWERDATE));
					}
					// Keys that are missing or null are left unset on the bean, but the entry is
					// still added.
					lists.add(msg);
				}
			}else{
				lists = null;
			}
		} catch (JSONException e) {
			// On a parse error the list keeps whatever entries were added before it.
			e.printStackTrace();
		}
		
	}
	
	public ArrayList<MyLeaveMessageBean> getLists() {
		return lists;
	}
}
