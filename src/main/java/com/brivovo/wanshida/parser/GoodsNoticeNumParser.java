/*
 * Reads a notification-count response and keeps its message, its numeric code and, from "data",
 * the group-buy, privilege and leave-message counts plus a time value. The constructor parses
 * everything into a GoodsNoticeNumBean that the getters return. A null input leaves the bean null,
 * msg "" and code 0. A JSONException is printed, and fields read before it are kept.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.GoodsNoticeNumBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @file GoodsNoticeNumParser.java
 * @brief 通知信息数量解析类
 * @see BaseParser.java
 */

public class GoodsNoticeNumParser extends BaseParser{
	private static final String CODE = "code";
	private static final String DATA = "data";
	private static final String MESSAGE = "message";
	private static final String GROUPBUY_PRONUM = "groupbyProNum";
	private static final String PRIVILEGE_NUM = "privilegeNum";
	private static final String LEAVEMSG_NUM = "leaveMsgNum";
	private static final String TIME = "time";
	private GoodsNoticeNumBean noticeNumBean;
	private String msg ="";
	/**
	 * Stays 0 when the response has no code or cannot be parsed.
	 */
	private int code = 0;
	public GoodsNoticeNumParser(String goodsNoticeNumJson){
		super(goodsNoticeNumJson);
		if(goodsNoticeNumJson != null){
		     try {
		    	JSONObject result = new JSONObject(goodsNoticeNumJson);
		    	if(result != null){
		    		// Created only after the text parses as JSON, so malformed input leaves
		    		// getNoticeNumBean returning null. A later failure leaves a partly filled
		    		// bean.
		    		noticeNumBean = new GoodsNoticeNumBean();
		    		if(!result.isNull(MESSAGE)){
		    			msg = result.getString(MESSAGE);
		    		}
		    		if(!result.isNull(CODE)){
		    			// getInt also accepts a numeric string such as "100"; non-numeric text
		    			// throws and ends parsing with the bean partly filled.
		    			code = result.getInt(CODE);
		    		}
		    		if(!result.isNull(DATA)){
		    			JSONObject dataJson = result.getJSONObject(DATA);
		    			if(!dataJson.isNull(GROUPBUY_PRONUM)){
		    				//团购数量
		    				noticeNumBean.setGroupBuyNum(dataJson.getString(GROUPBUY_PRONUM));
		    			}
		    			if(!dataJson.isNull(PRIVILEGE_NUM)){
		    				//优惠特权
		    				noticeNumBean.setPrivilegeNum(dataJson.getString(PRIVILEGE_NUM));
		    			}
		    			if(!dataJson.isNull(LEAVEMSG_NUM)){
		    				//留言数量
		    				noticeNumBean.setLeaveMsgNum(dataJson.getString(LEAVEMSG_NUM));
		    			}
		    			if(!dataJson.isNull(TIME)){
		    				// Read as a long and stored as the privilege commit time; a
		    				// non-numeric value throws and leaves this field unset.
		    				noticeNumBean.setPrivilegeCommitTime(dataJson.getLong(TIME));
		    			}
		    		}
		    	}
			   
		      } catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	public GoodsNoticeNumBean getNoticeNumBean() {
		return noticeNumBean;
	}
	public String getMsg() {
		return msg;
	}
	
	public int getCode() {
		return code;
	}
	
}
