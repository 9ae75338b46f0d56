/*
 * Shows a paged list of privilege offers in an XListView and fetches each page through
 * GetDataService as task type 5 with a current_page parameter. getContent registers this activity
 * with the service and queues the task. refresh, the Refreshable callback, then receives the task
 * type, the result object and a back code. It appends the items to mPrivilegeList, which the
 * adapter also holds, and decides from the page size whether more pages can be loaded.
 * Pull-to-refresh goes back to page 1 and sets refresh_flag so that the next result replaces the
 * list instead of extending it. Tapping a row opens PrivilegeDetailActivity with that item's
 * fields as extras.
 */
package com.brivovo.wanshida.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.adpter.PrivilegeContentListAdapter;
import com.brivovo.wanshida.custom.ApplicationManager;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.ExceptionContentView;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.PrivilegeInfo;
import com.brivovo.wanshida.model.PrivilegeItem;
import com.brivovo.wanshida.service.GetDataService;
import com.brivovo.wanshida.service.Refreshable;
import com.brivovo.wanshida.service.Task;
import com.brivovo.wanshida.tools.XListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 优惠展示界面
 *
 */
public class PrivilegeActivity extends BaseActivity implements Refreshable {

	private static final String TAG = PrivilegeActivity.class.getSimpleName();
	private PrivilegeActivity instance;
	private LinearLayout rootLL;
	private Button backBtn;
	private TextView titleTV;
	private XListView privilegeLv;
	private PrivilegeContentListAdapter mPrivilegeContentListAdapter;
	private ArrayList<PrivilegeItem> mPrivilegeList;
	private LinearLayout addPageLayout;
	private int lastItem;
	private PrivilegeInfo privilegeInfo;
	// 每页数据条数，不足则没有更多
	private static final int PAGE_COUNT = 8;
	private MyHandler handler;
	/**
	 * One-based page number sent as "current_page". When it is 1, a failing back code replaces the
	 * whole list with an error view.
	 */
	private int current_page = 1;
	private ApplicationManager appManager;
	// 能否继续获取信息，只针对更多
	private boolean canGetMore = true;
	// 是否第一次扫描，第一次时显示进度框
	private boolean firstScan = true;
	/**
	 * Set by onRefresh and cleared in refresh when a non-empty page arrives, so that page replaces
	 * the old rows.
	 */
	private boolean refresh_flag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privilege);
		Debug.v(TAG, "PrivilegeDetailActivity onCreate!");
		// The cast requires the application class to be ApplicationManager, otherwise onCreate
		// throws ClassCastException.
		this.appManager = (ApplicationManager) this.getApplication();
		instance = this;
		findView();
		getContent();
	}

	/**
	 * 寻找相应的控件
	 */
	private void findView() {
		rootLL = (LinearLayout) findViewById(R.id.privilege_content_ll);
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		titleTV.setText(getString(R.string.menu_privilege_title));
		privilegeLv = (XListView) findViewById(R.id.privilege_lv);
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The adapter is given this same list instance, so later clear/addAll calls followed by
		// notifyDataSetChanged change the rows shown.
		mPrivilegeList = new ArrayList<PrivilegeItem>();
		mPrivilegeContentListAdapter = new PrivilegeContentListAdapter(this, mPrivilegeList);
		privilegeLv.setAdapter(mPrivilegeContentListAdapter);

		privilegeLv.setOnLoadMoreListener(new XListView.IOnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Once a short or empty page has arrived, load-more does nothing, so current_page
				// stays at the last page requested.
				if (canGetMore) {
					current_page++;
					getContent();
				}
			}
		});
		privilegeLv.setOnRefreshListener(new XListView.IOnRefreshListener() {

			@Override
			public void onRefresh() {
				Debug.v(TAG, "onRefresh");
				canGetMore = true;
				refresh_flag = true;
				current_page = 1;
				getContent();
			}
		});

		privilegeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(instance, PrivilegeDetailActivity.class);
				// The click position is shifted down by one before indexing, so position 1 maps to
				// the first item in mPrivilegeList.
				intent.putExtra("privilegeId", mPrivilegeList.get(position - 1).getPrivilegeId());
				intent.putExtra("privilegeTitle", mPrivilegeList.get(position - 1).getPrivilegeTitle());
				intent.putExtra("privilegeDetail", mPrivilegeList.get(position - 1).getPrivilegeContent());
				intent.putExtra("privilegePicUrl", mPrivilegeList.get(position - 1).getPrivilegePic());
				intent.putExtra("startDate", mPrivilegeList.get(position - 1).getStartDate());
				intent.putExtra("endDate", mPrivilegeList.get(position - 1).getEndDate());
				startActivity(intent);
			}
		});
	}

	private void setView() {

	}

	/**
	 * 发送SERVICE服务
	 */
	private void getContent() {
		// The dialog is shown only until the first non-empty page arrives, because refresh clears
		// firstScan at that point.
		if (firstScan)
			Utility.showProgressDialog(instance);
		GetDataService.addActivity(instance);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("current_page", String.valueOf(current_page));
		// Type 5 is the task type that refresh matches in its outer switch.
		Task task = new Task(5, param);
		GetDataService.newTask(task);
	}

	@Override
	public void refresh(Object... param) {
		// Expected layout: [0] task type as Integer, [1] result object, [2] back code as Integer.
		// Other types here throw ClassCastException.
		int type = (Integer) param[0];
		Object bundle = param[1];
		int backCode = (Integer) param[2];
		switch (type) {
		case 5:
			privilegeInfo = (PrivilegeInfo) bundle;
			// A null result, a null list or an empty list stops further load-more requests.
			if (privilegeInfo == null || privilegeInfo.getLists() == null || privilegeInfo.getLists().size() <= 0) {
				// 是否可以获取更多
				canGetMore = false;
				privilegeLv.onLoadMoreComplete(true);
			} else {
				privilegeLv.setVisibility(View.VISIBLE);
				privilegeLv.setFooterVisible();
				firstScan = false;
				// 是否可以获取更多
				if (privilegeInfo.getLists().size() < PAGE_COUNT) {
					canGetMore = false;
					privilegeLv.onLoadMoreComplete(true);
				} else {
					canGetMore = true;
					privilegeLv.onLoadMoreComplete(false);
				}
				ArrayList<PrivilegeItem> list = privilegeInfo.getLists();
				// A refresh result first clears the old rows, so page 1 replaces what was shown
				// instead of being appended after it.
				if (refresh_flag) {
					privilegeLv.onRefreshComplete();
					mPrivilegeList.clear();
					refresh_flag = false;
					canGetMore = true;
				}
				mPrivilegeList.addAll(list);
				if (mPrivilegeList.size() > 0) {
					mPrivilegeContentListAdapter.notifyDataSetChanged();
				}
			}
			// Codes 1 to 3 replace the list with an exception view only when the first page was
			// requested; on later pages the rows already shown stay. Code 1 uses view kind 0, and
			// codes 2 and 3 use kind 4.
			switch (backCode) {
			case 1:
				if (current_page == 1) {
					privilegeLv.setVisibility(View.GONE);
					rootLL.setVisibility(View.VISIBLE);
					rootLL.addView(ExceptionContentView.exceptView(instance, 0));
				}
				Utility.closeProgressDialog();
				// 请求失败msg
				break;
			case 2:
				// 请求成功但反馈的json字串为null
				if (current_page == 1) {
					privilegeLv.setVisibility(View.GONE);
					rootLL.setVisibility(View.VISIBLE);
					rootLL.addView(ExceptionContentView.exceptView(instance, 4));
				}
				Utility.closeProgressDialog();
				break;
			case 3:
				// 请求成功但反馈的数据内容为空/空字串
				if (current_page == 1) {
					privilegeLv.setVisibility(View.GONE);
					rootLL.setVisibility(View.VISIBLE);
					rootLL.addView(ExceptionContentView.exceptView(instance, 4));
				}
				Utility.closeProgressDialog();
				break;
			case 0:
				Utility.closeProgressDialog();
				break;
			default:
				Utility.closeProgressDialog();
				break;
			}
			break;
		default:
			break;
		}
		// The dialog is closed once more after the switch, for every task type.
		Utility.closeProgressDialog();
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}
}
