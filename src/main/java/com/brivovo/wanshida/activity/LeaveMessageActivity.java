/*
 * Shows a list of MyLeaveMessageBean rows, fetched through GetDataService as task 11 and delivered
 * back through refresh. The screen registers itself with the service in onCreate. On every
 * onResume with the network up it re-requests the list and binds an adapter over an empty list.
 * When opened without a fromPage extra it also shows a top-right button leading to
 * MenuSuggestionActivity, which receives this class's simple name as its own fromPage.
 */
package com.brivovo.wanshida.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.adpter.LeaveMessageAdapter;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.ExceptionContentView;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.MyLeaveMessageBean;
import com.brivovo.wanshida.service.GetDataService;
import com.brivovo.wanshida.service.Refreshable;
import com.brivovo.wanshida.service.Task;

import java.util.ArrayList;

public class LeaveMessageActivity extends BaseActivity implements Refreshable {

	private LeaveMessageActivity instance;
	private Button toSuggestBtn;
	private TextView titleTv;
	private ListView listView;
	private LeaveMessageAdapter adapter;
	private ArrayList<MyLeaveMessageBean> lists;
	private static final String TAG = LeaveMessageActivity.class.getSimpleName();
	/**
	 * Starts true and is cleared by the first task 11 callback, whatever its status.
	 */
	private boolean isFirst = true;
	/**
	 * Null when the launching intent has no fromPage extra; only then is the suggestion button set
	 * up.
	 */
	private String fromPage = null;
	private LinearLayout excptionView;
	
	@Override
	public void refresh(Object... param) {
		// param[0] is the task id, param[1] the list and param[2] a status code; only task 11 is
		// handled.
		int operType = (Integer) param[0];
		int arg2 = (Integer) param[2];
		Object obj = param[1];
		switch (operType) {
		case 11:
			Utility.closeProgressDialog();
			lists = (ArrayList<MyLeaveMessageBean>) obj;
			// A non-null list replaces the adapter even when the status code is an error.
			if(lists != null) {
				adapter = new LeaveMessageAdapter(instance, lists);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
			// error views are only shown for the first result
			if(isFirst) {
				isFirst = false;
				if (arg2 == 1) {
					listView.setVisibility(View.GONE);
					excptionView.setVisibility(View.VISIBLE);
					excptionView.addView(ExceptionContentView.exceptView(instance,0));
				}
				// Codes 2 and 3 both show error view 13, code 1 shows view 0, and any other code
				// leaves the list visible.
				if (arg2 == 3) {
					listView.setVisibility(View.GONE);
					excptionView.setVisibility(View.VISIBLE);
					excptionView.addView(ExceptionContentView.exceptView(instance,13));
				}
				if (arg2 == 2) {
					listView.setVisibility(View.GONE);
					excptionView.setVisibility(View.VISIBLE);
					excptionView.addView(ExceptionContentView.exceptView(instance,13));
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leave_msg_ll);
		fromPage = getIntent().getStringExtra("fromPage");
		instance = this;
		GetDataService.addActivity(instance);
		findView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// When online, the list is shown and earlier error views are removed before re-requesting.
		if(CheckHasNet.isNetWorkOk(instance)){
			listView.setVisibility(View.VISIBLE);
			excptionView.setVisibility(View.GONE);
			excptionView.removeAllViews();
			getContent();
			// Binds an adapter over a new empty list; refresh binds a separate adapter for each
			// non-null result.
			setView();
		}else{
			listView.setVisibility(View.GONE);
			excptionView.setVisibility(View.VISIBLE);
			excptionView.addView(ExceptionContentView.exceptView(instance,0));
		}
	}
	
	private void getContent(){
		Utility.showProgressDialog(instance, "正在努力加载...");
		Task task = new Task(11);
		GetDataService.newTask(task);
	}

	private void findView() {
		titleTv = (TextView) findViewById(R.id.topbar_title_tv);
		titleTv.setText(getString(R.string.myself_fragment_mysuggestion));

		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});
		
		excptionView = (LinearLayout) findViewById(R.id.exception_ll);
		if(fromPage == null) {
			toSuggestBtn = (Button) findViewById(R.id.topbar_right_btn);
			toSuggestBtn.setBackgroundResource(R.drawable.xml_leave_msg_top_right_selector);
			toSuggestBtn.setVisibility(View.VISIBLE);
			toSuggestBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LeaveMessageActivity.this,MenuSuggestionActivity.class);
					intent.putExtra("fromPage", TAG);
					startActivity(intent);
				}
			});
		}

		listView = (ListView) findViewById(R.id.leave_msg_lv);
	}
	
	private void setView(){
		lists = new ArrayList<MyLeaveMessageBean>();
		adapter = new LeaveMessageAdapter(instance, lists);
		listView.setAdapter(adapter);
	}
}
