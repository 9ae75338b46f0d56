/*
 * Shows a search screen with a keyword box and an expandable category list. The list is requested
 * from GetDataService as task 19 when the screen is created and comes back through refresh.
 * refresh either binds the list or replaces the whole content area with an error view chosen by a
 * status code. A keyword search, a child click, or a click on a group with no children each opens
 * ProductListPoolActivity with extras describing the query.
 */
package com.brivovo.wanshida.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.adpter.GoodsAttributeExpandableListAdapter;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.ExceptionContentView;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.ProductFirstClassBean;
import com.brivovo.wanshida.service.GetDataService;
import com.brivovo.wanshida.service.Refreshable;
import com.brivovo.wanshida.service.Task;
import com.brivovo.wanshida.tools.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GoodsSearchActivity extends BaseActivity implements Refreshable {

	/**
	 * Static reference to the current screen, set in onCreate before getContent registers it. It
	 * is the context for toasts, intents, adapters and error views.
	 */
	private static GoodsSearchActivity instance;
	private TextView titleTV;
	private Button backBtn;
	private ExpandableListView mAttributeLv;
	private ArrayList<ProductFirstClassBean> attributeList = new ArrayList<ProductFirstClassBean>();
	private GoodsAttributeExpandableListAdapter adapter;
	private LinearLayout wholeView;
	private ClearEditText searchContentET;
	private Button searchBtn;
	private String keywords;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_search);
		instance = this;
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		titleTV.setText(getString(R.string.product_search_title));
		mAttributeLv = (ExpandableListView) findViewById(R.id.search_attribute_expandablelistview);
		searchContentET = (ClearEditText) findViewById(R.id.goods_search_content);
		searchBtn = (Button) findViewById(R.id.goods_search_searchbtn);
		wholeView = (LinearLayout) findViewById(R.id.goods_search_whole_view);
		getContent();
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming means input of only spaces counts as empty and shows a toast instead of
				// searching.
				keywords = searchContentET.getText().toString().trim();
				if (keywords.equals("")) {
					Utility.showToast(instance, "请输入搜索关键词");
				} else {
					// Keyword searches send fucType 0 while both category paths below send 2;
					// sortType is the string "2" on every path.
					Intent intent = new Intent(instance,ProductListPoolActivity.class);
					intent.putExtra("keywords", keywords);
					intent.putExtra("fucType",0);
					intent.putExtra("sortType", "2");
					startActivityForResult(intent, 1);
				}
			}
		});
	}

	/**
	 * Registers this screen for callbacks, then queues task 19 with the single parameter flag=1.
	 */
	protected void getContent() {
		GetDataService.addActivity(instance);
		Map<String, String> param = new HashMap<String, String>();
		param.put("flag", "1");
		Task task = new Task(19, param);
		GetDataService.newTask(task);
	}

	@Override
	public void refresh(Object... param) {
		if ((Integer) param[0] == 19) {
			Utility.closeProgressDialog();
			int code = (Integer) param[2];
			if (code == 1) {
				// Clearing first keeps repeated callbacks from stacking error views.
				wholeView.removeAllViews();
				wholeView.addView(ExceptionContentView.exceptView(instance,0));
				wholeView.setVisibility(View.VISIBLE);
			} else if (code == 3 || code == 2) {
				wholeView.removeAllViews();
				wholeView.addView(ExceptionContentView.exceptView(instance,1));
				wholeView.setVisibility(View.VISIBLE);

			} else if (param[1] != null) {
				attributeList = (ArrayList<ProductFirstClassBean>) param[1];
				if (attributeList != null && attributeList.size() > 0) {
					setAtrributeList();
				} else {
					wholeView.removeAllViews();
					wholeView.addView(ExceptionContentView.exceptView(instance,1));
					wholeView.setVisibility(View.VISIBLE);
				}
			} else {
				wholeView.removeAllViews();
				wholeView.addView(ExceptionContentView.exceptView(instance,1));
				wholeView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Binds a new adapter over attributeList; both listeners read titles and ids through this
	 * adapter by position.
	 */
	private void setAtrributeList() {
		adapter = new GoodsAttributeExpandableListAdapter(instance,
				attributeList);
		mAttributeLv.setAdapter(adapter);

		mAttributeLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				Intent intent = new Intent(instance,ProductListPoolActivity.class);
				// Ids become strings by concatenation with an empty string; the child path sends
				// the group id and the selected child's id.
				intent.putExtra("title", adapter.getGroupTitle(groupPosition));
				intent.putExtra("att1_id", "" + adapter.getClassFirstId(groupPosition));
				intent.putExtra("att2_id", ""+ adapter.getSecondClassId(groupPosition,childPosition));
				intent.putExtra("sortType","2");
				intent.putExtra("fucType",2);
				intent.putExtra("title", adapter.getChildName(groupPosition, childPosition));
				startActivityForResult(intent, 1);
				
				return false;
			}
		});
		
		mAttributeLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// groups without children open the product list directly
				if(adapter.getGroupHasChild(groupPosition)==0){
					Intent intent = new Intent(instance,ProductListPoolActivity.class);
					intent.putExtra("title", adapter.getGroupTitle(groupPosition));
					intent.putExtra("att1_id", "" + adapter.getClassFirstId(groupPosition));
					// No child is selected here, so att2_id is the literal "0".
					intent.putExtra("att2_id", "0");
					intent.putExtra("sortType","2");
					intent.putExtra("fucType",2);
					intent.putExtra("title", adapter.getGroupTitle(groupPosition));
					// Started without a request code, unlike the other two paths.
					startActivity(intent);
				}
				// Returning false lets the list apply its normal expand or collapse handling, so
				// groups with children still toggle.
				return false;
			}

		});
	}
}
