/*
 * Turns an order-list JSON response into OrderListItemBean objects. The constructor stores the
 * text, creates an empty list and parses at once, so getList is ready as soon as the parser
 * exists. Each element of the data array becomes one bean, and only keys that are present and not
 * null are copied into it.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.OrderListItemBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListParser extends BaseParser {
	private static final long serialVersionUID = 6977280033870287096L;
	private List<OrderListItemBean> list;
	private String json;

	public OrderListParser(String jsonStr) {
		super(jsonStr);
		json = jsonStr;
		list = new ArrayList<OrderListItemBean>();
		// Parsing runs last, so list is already non-null; if data is absent or the text is not
		// valid JSON, getList returns an empty list.
		this.parseJSON();
	}

	private void parseJSON() {
		try {
			JSONObject jo = new JSONObject(json);
			if (!jo.isNull("data")) {
				JSONArray ja = jo.getJSONArray("data");

				OrderListItemBean item = new OrderListItemBean();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo2 = ja.getJSONObject(i);
					OrderListItemBean bean = new OrderListItemBean();
					if (!jo2.isNull("status"))
						bean.setState(Integer.parseInt(jo2.getString("status")));
					if (!jo2.isNull("orderID"))
						bean.setOrder_id(jo2.getString("orderID"));
					if (!jo2.isNull("price"))
						bean.setOrderPrice(jo2.getString("price"));
					if (!jo2.isNull("date"))
						bean.setOrderDate(jo2.getString("date"));
					if (!jo2.isNull("images")) {
						JSONArray jsonArray = jo2.getJSONArray("images");
						// Image entries are objects and only their img field is kept, in array
						// order, so an images array of two objects yields a two-element String
						// array.
						String[] imags = new String[jsonArray.length()];
						for (int j = 0; j < jsonArray.length(); j++) {
							imags[j] = jsonArray.getJSONObject(j).getString(
									"img");
						}
						bean.setOrderImageUrls(imags);
					}
					if (!jo2.isNull("time"))
						bean.setOrderTime(jo2.getString("time"));
					if (!jo2.isNull("shop"))
						bean.setShop(jo2.getString("shop"));
					if (!jo2.isNull("payment"))
						bean.setPayment(Integer.parseInt(jo2
								.getString("payment")));
					if (!jo2.isNull("remark"))
						bean.setRemark(jo2.getString("remark"));
					if (!jo2.isNull("phone"))
						bean.setPhone(jo2.getString("phone"));
					// Beans are added as they are finished, so a JSON error on a later element
					// keeps the orders already added.
					list.add(bean);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public List<OrderListItemBean> getList() {
		return list;
	}

}
