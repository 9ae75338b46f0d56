/*
 * Loads the saved collection items from the local database through DatabaseHelper once, in the
 * constructor, rather than parsing JSON; getList returns what that query produced.
 */
package com.brivovo.wanshida.parser;

import android.content.Context;

import com.brivovo.wanshida.model.MenuCollectItemBean;
import com.brivovo.wanshida.storage.DatabaseHelper;

import java.util.List;

//use to parser my Collection in my activity;
public class MyCollectionParser {

	private final String TAG = MyCollectionParser.class.getSimpleName();
	private DatabaseHelper dbHelper;
	private List<MenuCollectItemBean> list;

	public MyCollectionParser(Context context) {
		dbHelper = new DatabaseHelper(context);
		list = dbHelper.getMyCollectionContent();
	}
	
	public List<MenuCollectItemBean> getList() {
		return list;
	}
}
