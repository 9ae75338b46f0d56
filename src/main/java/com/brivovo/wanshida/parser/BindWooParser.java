/*
 * Parses the response to a bind request into one BindWooBean. BaseParser reads the envelope first;
 * this class then reads "code" and "message" again into its own fields and branches on the code.
 * Code 100 takes "change_count" from the data object, and 102 copies fields from each element of
 * the data array. 101 only fetches the data array, and other codes leave the bean empty. A
 * JSONException is printed, and any values set before it are kept.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.BindWooBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindWooParser extends BaseParser {
	private static final long serialVersionUID = 1L;
	private static final String DATA           = "data";
	private static final String CODE           = "code";
	private static final String MESSAGE        = "message";
	private static final String ID             = "id";
	private static final String UID            = "uid";
	private static final String SHOP_ID        = "shopid";
	private static final String KST_ACCOUNT    = "kst_account";
	private static final String WOO_ACCOUNT    = "woo_account";
	private static final String CHANGE_COUNT   = "change_count";
	private static final String BIND_STATUS    = "bind_status";
	
	/**
	 * Set only on the code-100 path; the 102 path writes the count into the bean only.
	 */
	private int changeCount=0;
	private String msg;
	private BindWooBean bindWooBean;
	/**
	 * Hides the inherited public code field. Both are read from the same key, and getCode returns
	 * this one, which is 0 when "code" is absent.
	 */
	private int code;
	
	public BindWooParser(String str) {
		super(str);
		bindWooBean = new BindWooBean();
		try {
			JSONObject json = new JSONObject(str);
			JSONObject jsonData;
			JSONArray jsonArray;
			JSONObject jsonChild;
			if(!json.isNull(CODE)){
				code = json.getInt(CODE);
			}
			if(!json.isNull(MESSAGE)){
				msg =json.getString(MESSAGE);
			}
			switch (code) {
			case 100:
				if(!json.isNull(DATA)){
					jsonData=json.getJSONObject(DATA);
					if(!jsonData.isNull(CHANGE_COUNT)){
						changeCount = jsonData.getInt(CHANGE_COUNT);
						bindWooBean.setChangeCount(changeCount);
					}
				}
				break;
			case 101:
				if(!json.isNull(DATA)){
					// The array is discarded; the call only raises JSONException when data is not
					// an array.
					json.getJSONArray(DATA);
				}
				break;
			case 102:
				if(!json.isNull(DATA)){
					jsonArray=json.getJSONArray(DATA);
					int  size =jsonArray.length();
					// Every element writes into the same bean, so later elements overwrite earlier
					// ones. A key missing from a later element keeps the value from an earlier
					// one.
					for(int i=0 ; i<size ; i++){
						jsonChild=jsonArray.getJSONObject(i);
						if(!jsonChild.isNull(ID)){
							bindWooBean.setId(jsonChild.getString(ID));
						}
						if(!jsonChild.isNull(UID)){
							bindWooBean.setUid(jsonChild.getString(UID));
						}
						if(!jsonChild.isNull(SHOP_ID)){
							bindWooBean.setShopId(jsonChild.getString(SHOP_ID));
						}
						if(!jsonChild.isNull(KST_ACCOUNT)){
							bindWooBean.setKstAccount(jsonChild.getString(KST_ACCOUNT));
						}
						if(!jsonChild.isNull(WOO_ACCOUNT)){
							bindWooBean.setWooAccount(jsonChild.getString(WOO_ACCOUNT));
						}
						if(!jsonChild.isNull(CHANGE_COUNT)){
							// The count goes only into the bean here, so getChangeCount still
							// returns 0 on this path.
							bindWooBean.setChangeCount(jsonChild.getInt(CHANGE_COUNT));
						}
						if(!jsonChild.isNull(BIND_STATUS)){
							bindWooBean.setBindStatus(jsonChild.getString(BIND_STATUS));
						}
					}
				}
				break;

			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	public BindWooBean getBindWooBean(){
		return bindWooBean;
	}
	public int getCode(){
		return code;
	}
	public String getMsg(){
		return msg;
	}
	public int getChangeCount(){
		return changeCount;
	}

}
