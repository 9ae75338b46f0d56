/*
 * Parses the data array of an order's message history into a list of OrderDetailMessageBean, one
 * per entry with its display time, text and sender flag, during construction; getDataList returns
 * the list.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.OrderDetailMessageBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单
 * 点击订单列表
 * {"code":100,"message":"查找成功","data":[{"timeForShow":"20:11","msg":"正在等待商家确认","msgFrom":"0"},{"timeForShow":"20:11","msg":"您的订单已经确认","msgFrom":"1"}]}
 * */

public class OrderDetailMessageListParser extends BaseParser{

	private static final long serialVersionUID = 1L;
	private static final String TAG = OrderDetailMessageListParser.class.getSimpleName();
	
	private static final String DATA = "data";		
	
	private ArrayList<OrderDetailMessageBean> orderDetailMessageList = null;

	public OrderDetailMessageListParser(String json) {
		super(json);
		orderDetailMessageList = new ArrayList<OrderDetailMessageBean>();
		
		try {
			JSONObject result = new JSONObject(json);
			// A missing or null data makes getJSONArray throw, so the catch runs and the list
			// stays empty.
			JSONArray jsonArrayData = result.getJSONArray(DATA);
			if (!result.isNull(DATA)) {
				int size = jsonArrayData.length();
				for (int i = 0; i < size; i++)  {
					JSONObject itemData = jsonArrayData.getJSONObject(i);
					OrderDetailMessageBean orderDetailMessageBean = new OrderDetailMessageBean();
					// All three keys are required on each entry; a missing one throws and stops
					// parsing, keeping only the entries added before it.
					orderDetailMessageBean.setTimeForShow(itemData.getString("timeForShow"));
					orderDetailMessageBean.setMsg(itemData.getString("msg"));
					orderDetailMessageBean.setMsgFrom(itemData.getString("msgFrom"));
					orderDetailMessageList.add(orderDetailMessageBean);
				}
			}
		
		}catch (JSONException e){
			e.printStackTrace();
		}
		
	}
	
	public ArrayList<OrderDetailMessageBean> getDataList() {
		return orderDetailMessageList;
	}

}
