/*
 * Fills one ProductDetailBean from the data object of a dish-detail response: id, name, prices,
 * content, display flags, state, presentIntegral and the list of main pictures. The bean is
 * created before parsing, so getItem never returns null; missing keys or malformed JSON just leave
 * fields unset.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.ImageExtend;
import com.brivovo.wanshida.model.ProductDetailBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailParser extends BaseParser {
	private static final long serialVersionUID = -2440617148900000553L;
	private ProductDetailBean item;
	private String json;

	public ProductDetailParser(String jsonStr) {
		super(jsonStr);
		json = jsonStr;
		item = new ProductDetailBean();
		this.parseJSON();
	}

	private void parseJSON() {
		try {
			JSONObject jo = new JSONObject(json);
			if (!jo.isNull("data")) {
				JSONObject jo2 = jo.getJSONObject("data");

				if (!jo2.isNull("dishID"))
					item.setProductId(jo2.getInt("dishID"));
				if (!jo2.isNull("dishName"))
					item.setProductName(jo2.getString("dishName"));
				if (!jo2.isNull("dishPrice"))
					item.setPrice(jo2.getString("dishPrice"));
				if (!jo2.isNull("dishContent"))
					item.setContent(jo2.getString("dishContent"));
				if (!jo2.isNull("dishMainPic")) {
					JSONArray ja = jo2.getJSONArray("dishMainPic");
					List<ImageExtend> pics = new ArrayList<ImageExtend>();
					// Tracks the newest imgDate across all pictures; for dates 5 and 9 the update
					// time becomes "9", and with no dates it stays "0".
					long updateTime = 0;
					for (int i = 0; i < ja.length(); i++) {
						JSONObject image = ja.getJSONObject(i);
						// A picture object is added even when it has no img, so pics keeps one
						// entry for each array element.
						ImageExtend extend = new ImageExtend();
						if (!image.isNull("img"))
							extend.setUrl(image.getString("img"));
						if (!image.isNull("imgDate")) {
							long imageDate = image.getLong("imgDate");
							extend.setUpdateTime(imageDate);
							if (imageDate > updateTime)
								updateTime = imageDate;
						}
						pics.add(extend);
					}
					item.setPics(pics);
					item.setUpdateTime("" + updateTime);
				}
				if (!jo2.isNull("showPrice")) {
					// Only the exact string "1" turns the flag on; any other value sets it to
					// false.
					item.setShowPrice(jo2.getString("showPrice").equals("1") ? true
							: false);
				}
				if (!jo2.isNull("state")) {
					item.setState(jo2.getInt("state"));
				}
				// The market price is read only when showMarketPrice is present, so a
				// dishMarketPrice on its own is ignored.
				if (!jo2.isNull("showMarketPrice")) {
					item.setShowOriginPrice(jo2.getString("showMarketPrice")
							.equals("1") ? true : false);
					if (!jo2.isNull("dishMarketPrice"))
						item.setOriginPrice(jo2.getString("dishMarketPrice"));
				}
				if (!jo2.isNull("presentIntegral")) {
					item.setPresentIntegral(jo2.getInt("presentIntegral"));
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public ProductDetailBean getItem() {
		return item;
	}

}
