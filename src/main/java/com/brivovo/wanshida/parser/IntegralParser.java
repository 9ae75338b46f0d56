/*
 * Parses a points-history reply into one IntegralDetailBean holding the summary totals and the
 * item list, all in the constructor, and getIntegralItem hands back the result. Only a reply whose
 * code is 100 and whose data is non-null yields a bean; otherwise, or when parsing fails early,
 * getIntegralItem returns null.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.model.IntegralDatailItemBean;
import com.brivovo.wanshida.model.IntegralDetailBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntegralParser {
	
	private static final String CODE = "code";
	private static final String MESSAGE = "message";
	private static final String DATA = "data";
	// date, reason, score, allScore, totalScore
	private static final String DATE = "date";
	private static final String REASON = "reason";
	private static final String SCORE = "score";
	private static final String ALLSCORE = "allScore";
	private static final String TOTSCOREHISTORY = "totalScore";
	private String json;
	
	private int code;
	private String message;
	private String data;
	private IntegralDetailBean integralItem;
	/**
	 * Filled while parsing and attached to integralItem at the end; it gets one blank item ahead
	 * of the real entries.
	 */
	private ArrayList<IntegralDatailItemBean> lists;
	
	public IntegralParser(String json) {
		this.json = json;
		lists = new ArrayList<IntegralDatailItemBean>();
		parserJson();
	}
	
	private void parserJson(){
		//"{\"code\":100,\"message\":\"查找成功\",
		//\"data\":[{\"reason\":\"用户注册累计积分\",\"date\":\"2011-08-05 12:00:04\",\"score\":20,
		//\"allScore\":0},{\"reason\":\"积分清零\",\"date\":\"2011-08-05 12:00:04\",\"score\":20,
		//\"allScore\":20,\"totalScore\":20}]}"
		
		try {
			JSONObject jo = new JSONObject(json);
			if (!jo.isNull(CODE)) {
				code = jo.getInt(CODE);
				// if code 100 success
				if (code == 100) {
					if (!jo.isNull(MESSAGE)) {
						message = jo.getString(MESSAGE);
					}

					if (!jo.isNull(DATA)) {
						integralItem = new IntegralDetailBean();
						if (!jo.isNull(DATA)) {

							JSONArray jsonArray = jo.getJSONArray(DATA);
							int size = jsonArray.length();
							for (int i = 0; i < size; i++) {
								IntegralDatailItemBean item = new IntegralDatailItemBean();
								JSONObject jsonChild = jsonArray
										.getJSONObject(i);

								if (!jsonChild.isNull(DATE)) {
									item.setTime(jsonChild.getString(DATE));
								}
								if (!jsonChild.isNull(REASON)) {
									item.setUse(jsonChild.getString(REASON));
								}
								if (!jsonChild.isNull(SCORE)) {
									item.setAmount(jsonChild.getInt(SCORE));
								}

								if (!jsonChild.isNull(ALLSCORE)) {
									item.setAllScore(jsonChild.getInt(ALLSCORE));
								}

								// Only the first entry supplies the history total; totalScore on
								// later entries is ignored.
								if (!jsonChild.isNull(TOTSCOREHISTORY)
										&& i == 0) {
									integralItem
											.setTotScoreHistory(jsonChild
													.getInt(TOTSCOREHISTORY));
								}

								// The running total comes from the first entry alone, as allScore
								// plus score, e.g. allScore 0 and score 20 give 20. getInt throws
								// if either key is missing there, and the catch then ends parsing
								// before the list is attached.
								if (i == 0) {
									integralItem.setTotalIntegral(jsonChild
											.getInt(ALLSCORE)
											+ jsonChild.getInt(SCORE));
								}
								// Insert an empty item before the first entry
								if (i == 0) {
									lists.add(new IntegralDatailItemBean());
								}
								
								// For n entries the list holds n + 1 items, e.g. two entries give
								// three items with the blank one at index 0.
								lists.add(item);
							}
						}
						integralItem.setIntegralList(lists);
					}

				}
			}
		} catch (Exception e) {
			// Any failure is only logged, and fields set before it are kept.
			Debug.println("exception==>" + e.getMessage());
		}
	}
	
	public IntegralDetailBean getIntegralItem() {
		return integralItem;
	}
}
