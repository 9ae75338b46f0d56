/*
 * Builds a two-level product category tree. Each element of "data" becomes a
 * ProductFirstClassBean, and each of its "children" becomes a ProductSecondClassBean attached
 * through setExpandableChild. Items are read only when "code" is 100; any other code leaves the
 * list empty. Any exception, including NumberFormatException from orderBy, sets the list to null.
 * Callers must therefore tell null (failure) apart from empty (no data or a non-100 code).
 */
package com.brivovo.wanshida.parser;

import android.text.TextUtils;

import com.brivovo.wanshida.model.ProductFirstClassBean;
import com.brivovo.wanshida.model.ProductSecondClassBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @file GoodsCatalogListParser.java
 * @brief 产品分类目录解析类
 * @see BaseParser.java
 */

public class GoodsCatalogListParser extends BaseParser{
	private ProductFirstClassBean mProductClassFirstBean;
	private ArrayList<ProductFirstClassBean> ProductClassFirstBeanList;
	private int canGetMore ;//是否可以继续加载更多

	private String json;

	
	public GoodsCatalogListParser(String json){	
		super(json);
		this.json=json;
		ProductClassFirstBeanList = new ArrayList<ProductFirstClassBean>();
		parseJSON();
	}
	/**
	 * 产品分类目录列表，解析失败时为null
	 * @return
	 */
	public ArrayList<ProductFirstClassBean> getMainActivityContentList(){
		// Returns the list built in the constructor, or null after a failed parse.
		return (ProductClassFirstBeanList != null)?ProductClassFirstBeanList:null;
	}
	/**
	 * 解析产品分类目录json
	 */
	private void parseJSON() {
		try {
			JSONObject jo = new JSONObject(json);
	        // isNull is checked first so a missing code skips parsing instead of throwing. A code
	        // of 200, for example, leaves the list empty rather than null.
	        if(!jo.isNull("code") && jo.getInt("code") == 100){
	        	if(!jo.isNull("data")){
	        		JSONArray jsonArray= jo.getJSONArray("data");
	        		int size = jsonArray.length();
	        		for (int i = 0; i < size; i++) {
	        			    // A field reused on each pass; after the loop it still refers to the
	        			    // last category added.
	        			    mProductClassFirstBean=new ProductFirstClassBean();
	        				// This local json hides the raw-response field of the same name inside
	        				// the loop.
	        				JSONObject json=jsonArray.getJSONObject(i);
	    					// Every first-level category starts with canGetMore set to false.
	    					mProductClassFirstBean.setCanGetMore(false);
	        				if(!json.isNull("firstMenuID"))mProductClassFirstBean.setFirstclassId(json.getInt("firstMenuID"));
	        				if(!json.isNull("firstMenuName"))mProductClassFirstBean.setTitle(json.getString("firstMenuName"));
	        				if(!json.isNull("firstMenuPic")){
	        					 JSONObject picObj = json.getJSONObject("firstMenuPic");
		        				 if(!picObj.isNull("img"))mProductClassFirstBean.setPic_url(picObj.getString("img"));
		        				 // The picture is read as an object with img and imgDate; a plain
		        				 // string here throws and nulls the whole list.
		        				 if(!picObj.isNull("imgDate"))mProductClassFirstBean.setImgDate(picObj.getLong("imgDate"));
	        				}
	        				
	        				if(!json.isNull("updateDate"))mProductClassFirstBean.setUpdate_time(json.getString("updateDate"));
	        				if(!json.isNull("orderBy")){
	        					String orderBy = json.getString("orderBy");
	        					// An empty string maps to 0, so "" gives 0 and "3" gives 3. A
	        					// value such as "a" throws NumberFormatException, and the catch
	        					// below turns the list to null.
	        					mProductClassFirstBean.setOrderBy(TextUtils.isEmpty(orderBy)?0:Integer.parseInt(orderBy));
	        				}
	        				if(!json.isNull("type")){
	        					int type = json.getInt("type");
	        					mProductClassFirstBean.setType(type);
	        				}
	        				if(!json.isNull("children")){
	        					JSONArray jsonChildArray= json.getJSONArray("children");
	        					ArrayList<ProductSecondClassBean> mSecondClassContentList=new ArrayList<ProductSecondClassBean>();
	        						int childSize = jsonChildArray.length();
	        					  for (int j = 0; j <childSize ; j++) {
	        						JSONObject jsonchild=jsonChildArray.getJSONObject(j);
	        					  	  ProductSecondClassBean mSecondClassContent=new ProductSecondClassBean();
	        						  if(!jsonchild.isNull("secondMenuID"))mSecondClassContent.setSecondclassId((jsonchild.getInt("secondMenuID")));
	        						  // Second-level names and picture URLs are trimmed; the
	        						  // first-level title is stored as received.
	        						  if(!jsonchild.isNull("secondMenuName"))mSecondClassContent.setTitle(jsonchild.getString("secondMenuName").trim());
	        						  if(!jsonchild.isNull("secondMenuPic")){
	        							  	// Unlike firstMenuPic, secondMenuPic is taken as a
	        							  	// plain string, not an object.
	        							  	mSecondClassContent.setPic_url(jsonchild.getString("secondMenuPic").trim());
	        						  }
	        						  if(!jsonchild.isNull("orderBy")){
	        							  String orderBy = jsonchild.getString("orderBy");
	        							  // Same rule as the first level: empty becomes 0, and
	        							  // non-numeric text fails the whole parse.
	        							  mSecondClassContent.setOrderBy(TextUtils.isEmpty(orderBy)?0:Integer.parseInt(orderBy));
	        						  }
		        					if(!jsonchild.isNull("type")){
		        						int type = jsonchild.getInt("type");
		        						mSecondClassContent.setType(type);
		        					}
	        						  mSecondClassContentList.add(mSecondClassContent);//得到第二节数据
	        					  }
	        					  // Attached only when "children" is present, so a category
	        					  // without that key never gets a child list set.
	        					  mProductClassFirstBean.setExpandableChild(mSecondClassContentList);
		        				}	       
	        				ProductClassFirstBeanList.add(mProductClassFirstBean);
	        			}	        	        		
	        		}	        	        	      	        	
	        	}
			} catch (Exception e) {
				e.printStackTrace();
				// Throws away categories already added, so one bad entry makes the result null
				// instead of partial.
				ProductClassFirstBeanList=null;
			}
	 
		
	 }	
}
