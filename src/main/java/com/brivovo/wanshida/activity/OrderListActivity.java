/*
 * Shows a paged list of orders filtered by an order state, chosen from a drop-down menu opened by
 * tapping the title. Every state change goes through doWhenStateChange, which resets paging and
 * clears the shown list before getContent queues a type-8 request with GetDataService. State
 * changes can come from the menu, the launching intent, a new intent or a result code from the
 * detail screen. refresh handles type-8 results: it appends each page to currentList or shows an
 * exception view. Load-more requests advance pageIndex only while canGetMore is true.
 */
package com.brivovo.wanshida.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.adpter.OrderListAdapter;
import com.brivovo.wanshida.custom.ApplicationManager;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.ExceptionContentView;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.OrderListItemBean;
import com.brivovo.wanshida.service.GetDataService;
import com.brivovo.wanshida.service.Refreshable;
import com.brivovo.wanshida.service.Task;
import com.brivovo.wanshida.tools.PopMenu;
import com.brivovo.wanshida.tools.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderListActivity extends BaseActivity implements Refreshable {

	private XListView listView;

	private String[] items;

	private PopMenu pop;
	private TextView titleTV;
	private View exceptionView;
	private OrderListActivity instance = null;
	private LinearLayout ll_cover;
	/**
	 * Current filter sent as order_type: -1 for menu position 0 and for an intent without the
	 * extra, otherwise 1 to 6 from the menu.
	 */
	private int orderState;
	/**
	 * Holds only the most recent page handed to refresh; currentList is what accumulates pages.
	 */
	private List<OrderListItemBean> allList;
	/**
	 * Given to the adapter in onCreate and never reassigned afterwards; pages are appended to it
	 * and a state change clears it in place.
	 */
	private List<OrderListItemBean> currentList;
	private View show_pop_line;
	/**
	 * Gates onLoadMore: cleared by a short page or by a no-data or error reply on a later page,
	 * and set again by a full page or a state change.
	 */
	private boolean canGetMore = true;
	private LinearLayout wholeLin;
	/**
	 * One-based page number sent with each request; doWhenStateChange resets it to 1.
	 */
	private int pageIndex = 1;
	/**
	 * Page size used only for comparison: a reply with fewer items than this is taken as the last
	 * page.
	 */
	private int pageCount = 8;
	private OrderListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list);
		instance = this;
		ll_cover = (LinearLayout) findViewById(R.id.ll_cover);

		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);

		titleTV.setText(getString(R.string.order_title));
		titleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.drop_down, 0);
		titleTV.setCompoundDrawablePadding(5);
		wholeLin = (LinearLayout) findViewById(R.id.order_whole_view);
		show_pop_line = findViewById(R.id.show_pop_line);
		pop = new PopMenu(OrderListActivity.this, 0, 0, 0,
				Utility.getScreenW(instance), 0, 0);

		// Labels are in the same order that getOrderStatusByPosition maps menu positions to states
		// and doWhenStateChange picks titles, so the three must stay aligned.
		items = new String[] { getString(R.string.order_radiobutton1),
				getString(R.string.order_radiobutton2),
				getString(R.string.order_radiobutton3),
				getString(R.string.order_radiobutton4),
				getString(R.string.order_radiobutton5),
				getString(R.string.order_radiobutton6),
				getString(R.string.order_radiobutton7) };
		pop.addItems(items);

		titleTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cover fades in while the menu is open; onPopDismiss fades it out and
				// restores the down arrow.
				ll_cover.startAnimation(AnimationUtils.loadAnimation(
						OrderListActivity.this, R.anim.fade_in_anim));
				ll_cover.setVisibility(View.VISIBLE);
				pop.showAsDropDown(show_pop_line);
				titleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.drop_up, 0);
			}
		});
		pop.setOnPopItemClickListener(new PopMenu.OnPopItemClickListener() {
			@Override
			public void onPopItemClick(int position) {
				doWhenStateChange(getOrderStatusByPosition(position));
			}
		});
		pop.setOnPopDismissListener(new PopMenu.PopDismissListener() {
			public void onPopDismiss() {
				titleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.drop_down, 0);
				ll_cover.startAnimation(AnimationUtils.loadAnimation(
						OrderListActivity.this, R.anim.fade_out_anim));
				ll_cover.setVisibility(View.GONE);
			}
		});

		listView = (XListView) findViewById(R.id.order_listview);

		allList = new ArrayList<OrderListItemBean>();
		currentList = new ArrayList<OrderListItemBean>();
		adapter = new OrderListAdapter(this, currentList);
		listView.setAdapter(adapter);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(OrderListActivity.this,
						OrderDetailActivity.class);

				ApplicationManager app = (ApplicationManager) getApplication();
				// The clicked position is one higher than the index in currentList, so row
				// position 1 opens currentList.get(0).
				app.setOrderListItem(currentList.get(position - 1));
				intent.putExtra("orderId", currentList.get(position - 1)
						.getOrder_id());
				// onActivityResult ignores this request code and acts only on the result code.
				startActivityForResult(intent, 2);

			}
		});

		listView.setOnLoadMoreListener(new XListView.IOnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Once the last page has arrived, further load-more events neither advance
				// pageIndex nor send a request.
				if (canGetMore) {
					pageIndex++;
					getContent();
				}
			}
		});
		// With no orderState extra, the screen starts on state -1.
		if (getIntent().hasExtra("orderState")) {
			orderState = getIntent().getIntExtra("orderState", -1);
		} else {
			orderState = -1;
		}
		// Sets the title and sends the first page request for the starting state.
		doWhenStateChange(orderState);
	}

	/**
	 * Maps a menu position to an order state: position 0 gives -1, positions 1 to 6 give the same
	 * number, and any other position gives 0, which doWhenStateChange shows with an empty title.
	 */
	private int getOrderStatusByPosition(int position) {
		int result = 0;
		switch (position) {
		case 0:
			result = -1;
			break;
		case 1:
			result = 1;
			break;
		case 2:
			result = 2;
			break;
		case 3:
			result = 3;
			break;
		case 4:
			result = 4;
			break;
		case 5:
			result = 5;
			break;
		case 6:
			result = 6;
			break;
		default:
			break;

		}
		return result;
	}

	private void getContent() {
		// The progress dialog is shown only for the first page; refresh closes it for every type-8
		// reply.
		if (pageIndex == 1) {
			Utility.showProgressDialog(this);
		}
		GetDataService.addActivity(this);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("pageIndex", pageIndex + "");
		// Both values are sent as strings, e.g. page 2 of state 4 sends "2" and "4".
		param.put("order_type", orderState + "");

		// task type 8: order list request
		Task task = new Task(8, param);
		GetDataService.newTask(task);
	}

	private void setView() {
		// The adapter receives the current state before it redraws the rows.
		adapter.setSearchStatus(orderState);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void refresh(Object... param) {
		// param[0] is the task type, param[1] the page of items or null, and param[2] an integer
		// result code.
		int type = (Integer) param[0];
		if (type == 8) {
			Utility.closeProgressDialog();
			@SuppressWarnings("unchecked")
			int code = (Integer) param[2];
			// code 1: no data; codes 2 and 3: request errors
			if (code == 1) {

				// If the first page has no data, the list is hidden and an exception view of kind
				// 0 takes its place; on later pages, loading just stops with a toast.
				if (pageIndex == 1) {
					listView.setVisibility(View.GONE);
					exceptionView = ExceptionContentView.exceptView(this, 0);
					wholeLin.addView(exceptionView);

				} else {
					listView.onLoadMoreComplete(true);
					canGetMore = false;
					Utility.showToast(this, "没有更多数据了");
				}
			} else if (code == 3
					|| code == 2) {

				if (pageIndex == 1) {
					listView.setVisibility(View.GONE);
					// The error view is added only if none is already shown.
					if (exceptionView == null) {
						exceptionView = ExceptionContentView.exceptView(this,
								10);
						wholeLin.addView(exceptionView);
					}
				} else {
					listView.onLoadMoreComplete(true);
					canGetMore = false;
					Utility.showToast(this, "没有更多数据了");
				}
			} else {
				if (param[1] != null) {
					allList = (List<OrderListItemBean>) param[1];
					if (allList.size() > 0) {

						// A page of 5 items is below the page size of 8, so loading stops and the
						// footer is hidden; a page of exactly 8 keeps the footer and allows the
						// next page. An empty page changes nothing.
						if (allList.size() < pageCount) {
							listView.onLoadMoreComplete(true);
							canGetMore = false;
							listView.setFooterInvisible();

						} else {
							listView.onLoadMoreComplete(false);
							canGetMore = true;
							listView.setFooterVisible();
						}
						currentList.addAll(allList);
						setView();
					}
				}
			}
		}
	}

	/**
	 * Resets the screen for a new status: it sets the title, clears paging and the shown list,
	 * removes any exception view and requests page 1. A status outside -1 to 6 still loads but
	 * leaves the title empty.
	 */
	private void doWhenStateChange(int status) {
		String titletvStr = "";
		switch (status) {
		case -1:
			titletvStr = getString(R.string.order_radiobutton1);
			break;
		case 1:
			titletvStr = getString(R.string.order_radiobutton2);
			break;
		case 2:
			titletvStr = getString(R.string.order_radiobutton3);
			break;
		case 3:
			titletvStr = getString(R.string.order_radiobutton4);
			break;
		case 4:
			titletvStr = getString(R.string.order_radiobutton5);
			break;
		case 5:
			titletvStr = getString(R.string.order_radiobutton6);
			break;
		case 6:
			titletvStr = getString(R.string.order_radiobutton7);
			break;
		default:
			break;

		}
		titleTV.setText(titletvStr);
		this.orderState = status;
		this.canGetMore = true;
		this.listView.setFooterVisible();
		pageIndex = 1;
		// The list is cleared and the exception view removed before the new request, so results
		// from the previous state are not shown.
		currentList.clear();
		this.listView.setVisibility(View.VISIBLE);
		if (exceptionView != null) {
			wholeLin.removeView(exceptionView);
			exceptionView = null;
		}
		setView();
		// Scrolls back to the top, because the list now starts from page 1.
		this.listView.setSelection(0);
		getContent();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 16 reloads the current state, 17 switches to state 4 and 18 switches to state 2.
		if (resultCode == 16) {
			doWhenStateChange(this.orderState);
		} else if (resultCode == 17) {
			this.orderState = 4;
			doWhenStateChange(this.orderState);
		} else if (resultCode == 18) {
			this.orderState = 2;
			doWhenStateChange(this.orderState);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(instance);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(instance);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int requestOrderState = -1;
		boolean needFreshState = false;

		if (intent.hasExtra("orderState")) {
			requestOrderState = intent.getIntExtra("orderState", -1);
		}
		if (intent.hasExtra("needFreshState")) {
			needFreshState = intent.getBooleanExtra("needFreshState", false);
		}
		// A new intent reloads only when needFreshState is true; it then uses the orderState
		// extra, or -1 if that extra is absent.
		if(needFreshState){
			orderState=requestOrderState;
			doWhenStateChange(orderState);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
