/*
 * Builds the home-page catalog as a two-level tree of ProductFirstClassBean entries with
 * ProductSecondClassBean children, parsed once in the constructor. Entries are read only when
 * "code" is 100, and any other code leaves an empty list. Each level reads its ID, name, picture
 * and orderBy. Neither level reads a "type" key. Any exception, including a non-numeric orderBy,
 * replaces the list with null, so null means failure and empty means no data.
 */
package com.brivovo.wanshida.parser;

import android.text.TextUtils;

import com.brivovo.wanshida.model.ProductFirstClassBean;
import com.brivovo.wanshida.model.ProductSecondClassBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @file IndexCatalogParser.java
 * @brief 首页目录解析类
 * @see BaseParser.java
 */

public class IndexCatalogParser extends BaseParser{
	private ProductFirstClassBean mProductClassFirstBean;
	private ArrayList<ProductFirstClassBean> ProductClassFirstBeanList;
	private int canGetMore ;//是否可以继续加载更多

	private String json;

	
	public IndexCatalogParser(String json){	
		super(json);
		this.json=json;
		ProductClassFirstBeanList = new ArrayList<ProductFirstClassBean>();
		parseJSON();
	}
	/**
	 * 首页目录列表，解析失败时为null
	 * @return
	 */
	public ArrayList<ProductFirstClassBean> getIndexCatalogList(){
		// Returns the list built in the constructor, or null after a failed parse.
		return (ProductClassFirstBeanList != null)?ProductClassFirstBeanList:null;
	}
	/**
	 * 解析产品分类目录json
	 */
	private void parseJSON() {
		try {
			JSONObject jo = new JSONObject(json);
	        // The isNull check runs first so a missing code skips parsing instead of throwing.
	        if(!jo.isNull("code") && jo.getInt("code") == 100){
	        	if(!jo.isNull("data")){
	        		JSONArray jsonArray= jo.getJSONArray("data");
	        		int size = jsonArray.length();
	        		for (int i = 0; i < size; i++) {
	        			    // Reused field; after the loop it refers to the last top-level entry.
	        			    mProductClassFirstBean=new ProductFirstClassBean();
	        				// This local json hides the raw-response field inside the loop.
	        				JSONObject json=jsonArray.getJSONObject(i);
	    					// Each top-level entry starts with canGetMore false.
	    					mProductClassFirstBean.setCanGetMore(false);
	        				if(!json.isNull("firstMenuID"))mProductClassFirstBean.setFirstclassId(json.getInt("firstMenuID"));
	        				if(!json.isNull("firstMenuName"))mProductClassFirstBean.setTitle(json.getString("firstMenuName"));
	        				if(!json.isNull("firstMenuPic")){
	        					 JSONObject picObj = json.getJSONObject("firstMenuPic");
		        				 if(!picObj.isNull("img"))mProductClassFirstBean.setPic_url(picObj.getString("img"));
		        				 // The top-level picture must be an object; its img and imgDate
		        				 // are read separately.
		        				 if(!picObj.isNull("imgDate"))mProductClassFirstBean.setImgDate(picObj.getLong("imgDate"));
	        				}
	        				
	        				if(!json.isNull("updateDate"))mProductClassFirstBean.setUpdate_time(json.getString("updateDate"));
	        				if(!json.isNull("orderBy")){
	        					String orderBy = json.getString("orderBy");
	        					// An empty orderBy becomes 0 and "5" becomes 5. Text such as "b"
	        					// throws NumberFormatException and nulls the whole list.
	        					mProductClassFirstBean.setOrderBy(TextUtils.isEmpty(orderBy)?0:Integer.parseInt(orderBy));
	        				}
	        				if(!json.isNull("children")){
	        					JSONArray jsonChildArray= json.getJSONArray("children");
	        					ArrayList<ProductSecondClassBean> mSecondClassContentList=new ArrayList<ProductSecondClassBean>();
	        						int childSize = jsonChildArray.length();
	        					  for (int j = 0; j <childSize ; j++) {
	        						JSONObject jsonchild=jsonChildArray.getJSONObject(j);
	        					  	  ProductSecondClassBean mSecondClassContent=new ProductSecondClassBean();
	        						  if(!jsonchild.isNull("secondMenuID"))mSecondClassContent.setSecondclassId((jsonchild.getInt("secondMenuID")));
	        						  // Child titles and picture URLs are trimmed; the top-level
	        						  // title is not.
	        						  if(!jsonchild.isNull("secondMenuName"))mSecondClassContent.setTitle(jsonchild.getString("secondMenuName").trim());
	        						  if(!jsonchild.isNull("secondMenuPic")){
	        							  	// The child picture is read as a plain string, unlike
	        							  	// the top-level picture object.
	        							  	mSecondClassContent.setPic_url(jsonchild.getString("secondMenuPic").trim());
	        						  }
	        						  if(!jsonchild.isNull("orderBy")){
	        							  String orderBy = jsonchild.getString("orderBy");
	        							  // Same ordering rule for children: empty gives 0, and
	        							  // non-numeric text fails the parse.
	        							  mSecondClassContent.setOrderBy(TextUtils.isEmpty(orderBy)?0:Integer.parseInt(orderBy));
	        						  }
	        						  mSecondClassContentList.add(mSecondClassContent);//得到第二节数据
	        					  }
	        					  // Set only when "children" exists, so entries without it get no
	        					  // child list.
	        					  mProductClassFirstBean.setExpandableChild(mSecondClassContentList);
		        				}	       
	        				ProductClassFirstBeanList.add(mProductClassFirstBean);
	        			}	        	        		
	        		}	        	        	      	        	
	        	}
			} catch (Exception e) {
				e.printStackTrace();
				// Drops entries already built, so the caller sees null rather than a partial
				// catalog.
				ProductClassFirstBeanList=null;
			}
	 
		
	 }	
}
