/*
 * Wraps the cart's product list and the local picture folder path, and computes the price of the
 * selected products from the list. Being Serializable, the whole cart can be written out, which
 * under Java serialization also needs every list element to be serializable.
 */
package com.brivovo.wanshida.model;

import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.Utility;

import java.io.Serializable;
import java.util.List;

/**
 * 内容：购物车内容
 */
public class ShopcartContent implements Serializable
{
	private static final String TAG = ShopcartContent.class.getSimpleName();
	private static final long serialVersionUID = 46477472290632071L;
	/**
	 * 本地产品图片存放路径
	 */
	private String dishUrl;
	/**
	 * 购物车中产品明细列表
	 */
	private List<ShopCartProductBean> list;
	public ShopcartContent(String dishUrl, List<ShopCartProductBean> list)
	{
		super();
		this.dishUrl = dishUrl;
		this.list = list;
	}
	
	/**
	 * 获取购物车选中产品的总价
	 * @return 购物车选中产品的总价
	 */
	public double getTotalPrice()
	{
		// Adds price times count for selected items only, e.g. selected items priced "12.5" with
		// count 2 and "3" with count 1 give 25 + 3 = 28.0. A price string that does not parse, or
		// a null list, throws inside the try, which logs the error and returns whatever had been
		// summed so far, 0 for a null list.
		double sum = 0;
		try
		{
			for(int i=0;i<list.size();i++)
			{
				if(list.get(i).isSelected()){
					double d = list.get(i).getCount();
					sum += Double.parseDouble(list.get(i).getPrice())*d;
				}
			}
		}
		catch (Exception e)
		{
			Debug.e(TAG, "字符串--->数字 出现异常");
		}
		return sum;
	}
	
	/**
	 * 获取购物车选中产品用于展示的总价
	 * @return 购物车选中产品用于展示的总价
	 */
	public String getTotalPriceForShow()
	{
		// The total passes through Utility.getFormatedFloatString and then gets the yuan sign
		// prefixed.
		double tot = getTotalPrice();
		String number = Utility.getFormatedFloatString(tot);
		return "￥" + number;
	}
	
	/**
	 * 获取本地产品图片存放目录
	 * @return 本地产品图片存放目录
	 */
	public String getDishUrl()
	{
		return dishUrl;
	}
	
	public void setDishUrl(String dishUrl)
	{
		this.dishUrl = dishUrl;
	}
	
	/**
	 * 获取购物车中产品明细列表
	 * @return 购物车中产品明细列表
	 */
	public List<ShopCartProductBean> getList()
	{
		return list;
	}
	
	public void setList(List<ShopCartProductBean> list)
	{
		this.list = list;
	}
}
