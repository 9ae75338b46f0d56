/*
 * Parses a membership-card update response into a MyMembershipcardBean after BaseParser has read
 * the envelope. It reads "message" and "code" into its own fields, then copies each present,
 * non-null key of the "data" object into the bean. A JSONException is printed and stops the
 * copying at that key.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.MyMembershipcardBean;

import org.json.JSONException;
import org.json.JSONObject;

public class CardUpParser extends BaseParser{
	private static final String DATA         = "data";
	private static final String IMG          = "img";
	private static final String IMGDATE      = "imgDate";
	private static final String ACCUMULATEDINTEGRAL  = "accumulatedIntegral";
	private static final String CARDINTEGRAL           = "cardIntegral";
	private static final String OLDCARDNUMBER          = "oldcardNumber";
	private static final String CARDNUMBER             = "cardNumber";
	private static final String CARDLEVEL              = "cardLevel";
	private static final String TOPLEVEL               = "topLevel";
	private static final String CARD_PIC               = "cardPic";
	
	private static final String MESSAGE      = "message";
	private static final String CODE         = "code";

	/**
	 * Private copies that hide the base fields; they default to 0 and "" when the keys are absent.
	 */
	private int code=0;
	private String msg="";
	/**
	 * Null when str is null or is not valid JSON, because it is created only after the root
	 * parses.
	 */
	private MyMembershipcardBean cardBean;
		
	public CardUpParser(String str) {
		super(str);
		if(str!=null){
			try {
				JSONObject json         = new JSONObject(str);
				cardBean               	= new MyMembershipcardBean();
				JSONObject dataJson     = null;
				if(!json.isNull(MESSAGE)){
					msg     =json.getString(MESSAGE);
				}
				if(!json.isNull(CODE)){
					code    =json.getInt(CODE);
				}
				// A data value that is not an object throws here and leaves the bean empty.
				if(!json.isNull(DATA)){
					dataJson     		= json.getJSONObject(DATA);
					if(!dataJson.isNull(CARD_PIC)){
						cardBean        .setCardPic(dataJson.getString(CARD_PIC));
					}
					if(!dataJson.isNull(ACCUMULATEDINTEGRAL)){
						// The integral fields, level and top level use getInt, so a value that
						// cannot be converted throws and every field after it stays unset.
						cardBean        .setAccumulatedIntegral(dataJson.getInt(ACCUMULATEDINTEGRAL));
					}
					if(!dataJson.isNull(CARDINTEGRAL)){
						cardBean        .setCardIntegral(dataJson.getInt(CARDINTEGRAL));
					}
					if(!dataJson.isNull(OLDCARDNUMBER)){
						cardBean        .setOldcardNumber(dataJson.getString(OLDCARDNUMBER));
					}
					if(!dataJson.isNull(CARDNUMBER)){
						cardBean        .setCardNumber(dataJson.getString(CARDNUMBER));
					}
					if(!dataJson.isNull(CARDLEVEL)){
						cardBean        .setCardLevel(dataJson.getInt(CARDLEVEL));
					}
					if(!dataJson.isNull(TOPLEVEL)){
						cardBean        .setTopLevel(dataJson.getInt(TOPLEVEL));
					}
				}
							
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
    /**
     * Can return null; callers should check before use.
     */
    public MyMembershipcardBean getCardBean() {
		return cardBean;
	}
	
	public String getMsg() {
		return msg;
	}
	public int getCode() {
		return code;
	}
	
}
