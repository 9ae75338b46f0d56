/*
 * Reads one membership card's details from the data object of a reply into a MyMembershipcardBean,
 * then the top-level message, all in the constructor; getCardBean and getMsg return them. cardBean
 * stays null when data is absent or JSON null, and msg stays empty when message is absent.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.model.MyMembershipcardBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * json 返回的积分信息
 * 
 */

public class MyCardInfoParser extends BaseParser {
	private static final long serialVersionUID = -7454060703762319557L;

	private static final String TAG = MyCardInfoParser.class.getSimpleName();

	private static final String DATA = "data";
	private static final String MESSAGE = "message";

	private static final String CARD_LEVEL = "cardLevel";
	private static final String CARD_INTEGRAL = "cardIntegral";
	private static final String ACCUMULATED_INTEGRAL = "accumulatedIntegral";
	private static final String CARD_NUMBER = "cardNumber";
	private static final String OLDCARD_NUMBER = "oldcardNumber";

	private static final String CARD_PIC = "cardPic";
	private static final String IMG = "img";
	private static final String IMGDATE = "imgDate";

	private static final String CARD_NAME = "cardName";
	private static final String CARD_INFO = "cardInfo";
	private static final String TOPLEVEL = "topLevel";

	private String msg = "";
	private String level = "";
	private MyMembershipcardBean cardBean = null;

	public MyCardInfoParser(String json) {
		super(json);

		try {
			JSONObject result = new JSONObject(json);

			if (!result.isNull(DATA)) {
				JSONObject data = result.getJSONObject(DATA);

				cardBean = new MyMembershipcardBean();

				if (!data.isNull(CARD_LEVEL)) {
					level = data.getString(CARD_LEVEL);
				}
				
				// cardLevel is first read as a string so an empty value can be skipped; a
				// non-empty one is read again with getInt, which accepts a numeric string such as
				// "3". A non-numeric level throws and ends parsing.
				if ((level != null) && (!"".equals(level))) {
					cardBean.setCardLevel(data.getInt(CARD_LEVEL));
				}
				if (!data.isNull(CARD_INTEGRAL)) {
					cardBean.setCardIntegral(data.getInt(CARD_INTEGRAL));
				}
				if (!data.isNull(ACCUMULATED_INTEGRAL)) {
					cardBean.setAccumulatedIntegral(data
							.getInt(ACCUMULATED_INTEGRAL));
				}
				if (!data.isNull(CARD_NUMBER)) {
					cardBean.setCardNumber(data.getString(CARD_NUMBER));
				}
				
				if (!data.isNull(OLDCARD_NUMBER)) {
					cardBean.setOldcardNumber(data.getString(OLDCARD_NUMBER));
				}
				
				// The card picture is a nested object, and img and imgDate are each optional
				// inside it.
				if (!data.isNull(CARD_PIC)) {
					JSONObject picJson = data.getJSONObject(CARD_PIC);
					if (!picJson.isNull(IMG)) {
						cardBean.setCardPic(picJson.getString(IMG));
					}
					if (!picJson.isNull(IMGDATE)) {
						cardBean.setImgDate(picJson.getLong(IMGDATE));
					}
				}

				if (!data.isNull(CARD_NAME)) {
					cardBean.setCardName(data.getString(CARD_NAME));
				}
				if (!data.isNull(CARD_INFO)) {
					cardBean.setCardInfo(data.getString(CARD_INFO));
				}
				if (!data.isNull(TOPLEVEL)) {
					cardBean.setTopLevel(data.getInt(TOPLEVEL));
				}

			}
			
			// Read after the card data, so any JSONException there skips this step and msg stays
			// empty.
			if (!result.isNull(MESSAGE)) {
				msg = result.getString(MESSAGE);
			}
		} catch (JSONException e) {
			// Fields set before the error remain on cardBean.
			Debug.e(TAG, "MyCardInfoParser 解析异常");
			e.printStackTrace();
		}

	}

	public MyMembershipcardBean getCardBean() {
		return cardBean;
	}

	public String getMsg() {
		return msg;
	}

}
