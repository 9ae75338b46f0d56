/*
 * Reads a reply with a code, a message and a data object into the code and message fields and a
 * WooInfoBean, all inside the constructor. The getters simply return the results afterwards. Each
 * data key is copied only when it is present and non-null.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.WooInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

public class WooInfoParser  extends BaseParser{

	private static final long serialVersionUID = 1L;
	private static final String CODE = "code";
	private static final String MESSAGE = "message";
	private static final String DATA = "data";
	private static final String WOO_ACCOUNT = "woo_account";
	private static final String WOO = "woo";
	private static final String WOO2CREDITS = "woo2credits";
	private static final String P_WOO = "p_woo";
	private static final String P_CREDITS = "p_credits";
	private static final String CREDITS = "credits";
	private static final String CHANGE_COUNT = "change_count";
	private static final String CREDITS2WOO = "credits2woo";
	
	public int code;
	public String message;
	public String data;
	
	/**
	 * Null when json is null or cannot be parsed as an object; otherwise it is created before any
	 * key is read, so it exists even when data is missing or parsing fails later.
	 */
	private WooInfoBean wooInfo;

	public WooInfoParser(String json) {
		super(json);
		if (json != null) {
			try {
				JSONObject jsonResult = new JSONObject(json);
				wooInfo = new WooInfoBean();
				if(!jsonResult.isNull(CODE)){
					// code stays 0 and message stays null when their keys are absent.
					this.code = jsonResult.getInt(CODE);
					
				}
				if(!jsonResult.isNull(MESSAGE)){
					this.message = jsonResult.getString(MESSAGE);
				}
				if(!jsonResult.isNull(DATA)){
					JSONObject jsonData = jsonResult.getJSONObject(DATA);
					if(!jsonData.isNull(WOO_ACCOUNT)){
						wooInfo.setWooAccount(jsonData.getString(WOO_ACCOUNT));
					}
					if(!jsonData.isNull(WOO)){
						// Balances and rates are read as long, and the p_ values and change_count
						// as int. A value that cannot be read as a number throws and skips the
						// remaining keys.
						wooInfo.setWoo(jsonData.getLong(WOO));
					}
					if(!jsonData.isNull(WOO2CREDITS)){
						wooInfo.setWoo2credits(jsonData.getLong(WOO2CREDITS));
					}
					if(!jsonData.isNull(P_WOO)){
						wooInfo.setpWoo(jsonData.getInt(P_WOO));
					}
					if(!jsonData.isNull(P_CREDITS)){
						wooInfo.setpCredits(jsonData.getInt(P_CREDITS));
					}
					if(!jsonData.isNull(CREDITS)){
						wooInfo.setCredits(jsonData.getLong(CREDITS));
					}
					if(!jsonData.isNull(CHANGE_COUNT)){
						wooInfo.setChange_count(jsonData.getInt(CHANGE_COUNT));
					}
					if(!jsonData.isNull(CREDITS2WOO)){
						wooInfo.setCredits2woo(jsonData.getLong(CREDITS2WOO));
					}
					
				}
				
			} catch (JSONException e) {
				// Only printed; fields set before the failure keep their values.
				e.printStackTrace();
			}
		}

	}

	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @return the wooInfo
	 */
	public WooInfoBean getWooInfo() {
		return wooInfo;
	}

	
	
	
	
}
