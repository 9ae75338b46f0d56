/*
 * Lists the user's gift orders, fetched once from the server and then paged locally eight at a
 * time into the adapter's list. The title opens a pop-up menu with three filters, and a choice
 * calls doWhenStateChange, which resets paging and refills currentList from allList,
 * notCompleteList or finishedList. onCreate picks the starting filter before getContent sends task
 * 38, so that first slice is empty; refresh then receives the result through the Refreshable
 * callback, splits it into the two derived lists and fills page one. Load-more only takes further
 * slices of lists already in memory.
 */
package com.brivovo.wanshida.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.adpter.GiftOrderListAdapter;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.ExceptionContentView;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.GiftOrderListItem;
import com.brivovo.wanshida.service.GetDataService;
import com.brivovo.wanshida.service.Refreshable;
import com.brivovo.wanshida.service.Task;
import com.brivovo.wanshida.tools.PopMenu;
import com.brivovo.wanshida.tools.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 礼品订单列表
 *
 */
public class GiftOrderListActivity extends BaseActivity implements Refreshable{
	private final String TAG = GiftOrderListActivity.class.getSimpleName();
	/**
	 * Static reference used as the Context for the screen width and the menu animations.
	 */
	private static GiftOrderListActivity instance;
	private TextView titleTV;
	private Button backBtn;
	private LinearLayout shadowBgLin;
	private View upLineView;
	private PopMenu pop;
	private String[] items;
	private XListView listView;
	private GiftOrderListAdapter adapter;
	/**
	 * Holds the whole server result; notCompleteList and finishedList partition its items by gift
	 * type and state.
	 */
	private List<GiftOrderListItem> allList;
	private List<GiftOrderListItem> notCompleteList;  //未完成
	private List<GiftOrderListItem> finishedList;   //已完成
	/**
	 * The adapter is built with this same list object, so it is cleared and filled in place rather
	 * than replaced.
	 */
	private List<GiftOrderListItem> currentList;
	private String orderState;
	private LinearLayout wholeLin;
	private boolean canGetMore = true;
	/**
	 * One-based page number; page n covers source items pageCount*(n-1) up to pageCount*n.
	 */
	private int pageIndex = 1;
	private int pageCount = 8;
	
	/**
	 * Accepted values of the "orderState" intent extra, mapped to menu positions 0, 1 and 2.
	 */
	public static final String STATE_ALL = "all";
	public static final String STATE_NOT_COMPLETE = "notcom";
	public static final String STATE_FINSHED = "fin";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_order_list);
		instance=this;
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		titleTV.setText(getString(R.string.gift_order_title));
		titleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down, 0);
		titleTV.setCompoundDrawablePadding(5);
		shadowBgLin = (LinearLayout) findViewById(R.id.gift_order_list_cover);
		upLineView = findViewById(R.id.gift_order_list_upline);
		wholeLin = (LinearLayout) findViewById(R.id.gift_order_whole_view);
		
		pop = new PopMenu(GiftOrderListActivity.this, 0, 0, 0, Utility.getScreenW(instance), 0, 0);
		items = new String[] {getString(R.string.gift_order_radiobutton1), 
				getString(R.string.gift_order_radiobutton2), getString(R.string.gift_order_radiobutton3) };
		pop.addItems(items);
		
		listView = (XListView) findViewById(R.id.gift_order_listview);
		
		allList = new ArrayList<GiftOrderListItem>();
		notCompleteList = new ArrayList<GiftOrderListItem>();
		finishedList = new ArrayList<GiftOrderListItem>();
		currentList = new ArrayList<GiftOrderListItem>();
		adapter = new GiftOrderListAdapter(currentList, GiftOrderListActivity.this);
		listView.setAdapter(adapter);
		
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shadow cover fades in while the menu is open, and the dismiss listener fades
				// it out again.
				shadowBgLin.startAnimation(
						AnimationUtils.loadAnimation(instance, R.anim.fade_in_anim));
				shadowBgLin.setVisibility(View.VISIBLE);
				pop.showAsDropDown(upLineView);
				titleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_up, 0);
			}
		});
		
		pop.setOnPopItemClickListener(new PopMenu.OnPopItemClickListener() {

			@Override
			public void onPopItemClick(int position) {
				doWhenStateChange(position);
			}
		});
		
		pop.setOnPopDismissListener(new PopMenu.PopDismissListener() {

			@Override
			public void onPopDismiss() {
				titleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down, 0);
				shadowBgLin.startAnimation(
						AnimationUtils.loadAnimation(instance, R.anim.fade_out_anim));
				shadowBgLin.setVisibility(View.GONE);
			}
		});
		
		listView.setOnLoadMoreListener(new XListView.IOnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// No network request here; the next page is sliced from the lists already
				// received.
				if (canGetMore) {
					pageIndex++;
					getContentFromList(orderState, pageIndex);
					setView();
				}
			}
		});
		
		if(getIntent().hasExtra("orderState")){
			orderState=getIntent().getStringExtra("orderState");
			if (orderState.equals(STATE_ALL)) {
				doWhenStateChange(0);
			}else if (orderState.equals(STATE_NOT_COMPLETE)) {
				doWhenStateChange(1);
			}else if (orderState.equals(STATE_FINSHED)) {
				doWhenStateChange(2);
			}
		}else {
			orderState=STATE_ALL;
			doWhenStateChange(0);
		}
		// Runs after the initial filter was chosen, so pageIndex is 1 when the request is built.
		getContent();
	}
	
	private void getContent() {
		Utility.showProgressDialog(this);
		GetDataService.addActivity(this);
		Map arg = new HashMap<String, String>();
		arg.put("pageIndex", String.valueOf(pageIndex));
		Task t = new Task(38, arg);
		GetDataService.newTask(t);
	}
	
	/**
	 * Appends one page of the selected source list to currentList. With pageCount 8 and page 2,
	 * the slice is 8 to 16; if the list has 13 items, 16 is not below 13, so the end is clipped to
	 * 13, items 8 to 12 are added and canGetMore becomes false. With exactly 16 items the same
	 * check also sets false, so no empty page is offered.
	 */
	private void getContentFromList(String _orderState, int _pageIndex) {
		if (_orderState.equals(STATE_ALL)) {
			int index2 = pageCount * _pageIndex;
			if (index2 < allList.size()) {
				canGetMore = true;
			}else {
				canGetMore = false;
				index2 = allList.size();
			}
			currentList.addAll(allList.subList(pageCount * (_pageIndex-1), index2));
		}else if (_orderState.equals(STATE_NOT_COMPLETE)) {
			int index2 = pageCount * _pageIndex;
			if (index2 < notCompleteList.size()) {
				canGetMore = true;
			}else {
				canGetMore = false;
				index2 = notCompleteList.size();
			}
			currentList.addAll(notCompleteList.subList(pageCount * (_pageIndex-1), index2));
		}else if (_orderState.equals(STATE_FINSHED)) {
			int index2 = pageCount * _pageIndex;
			if (index2 < finishedList.size()) {
				canGetMore = true;
			}else {
				canGetMore = false;
				index2 = finishedList.size();
			}
			currentList.addAll(finishedList.subList(pageCount * (_pageIndex-1), index2));
		}
		// onLoadMoreComplete(true) tells the list view that no further page exists.
		if (canGetMore) {
			listView.onLoadMoreComplete(false);
		}else {
			listView.onLoadMoreComplete(true);
		}
	}
	
	private void setView() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void refresh(Object... param) {
		// param[0] is the task id, param[1] the result list and param[2] a status code; status 1,
		// 2 or 3 hides the list and shows an exception view instead.
		if ((Integer)param[0] == 38) {
			Utility.closeProgressDialog();
			int ret = (Integer)param[2];
			if (ret == 1) {
				listView.setVisibility(View.GONE);
				wholeLin.addView(ExceptionContentView.exceptView(this, 0));
				return;
			}else if (ret == 3 || ret == 2){
				listView.setVisibility(View.GONE);
				wholeLin.addView(ExceptionContentView.exceptView(this, 11));
				return;
			}
			if (param[1] == null) {
				return;
			}
			// Type 0 items with state 4 or below, or exactly 7, go to notCompleteList, and other
			// type 0 items go to finishedList. Type 1 items with state 6 or below are not
			// complete. So state 5 counts as finished for type 0 but not complete for type 1.
			// Items of any other type appear only under "all". A state that is not numeric makes
			// parseInt throw.
			allList = (List<GiftOrderListItem>) param[1];
			if (allList.size() > 0) {
				for (int i = 0; i < allList.size(); i++) {
					GiftOrderListItem bean = allList.get(i);
					int state = Integer.parseInt(bean.getState());
					if (bean.getGiftType() == 0) {  //如果是第三方
						if (state <= 4 || state == 7) {
							notCompleteList.add(bean);
						}else {
							finishedList.add(bean);
						}
					}else if (bean.getGiftType() == 1) {  //如果是玩得买
						if (state <= 6) {
							notCompleteList.add(bean);
						}else {
							finishedList.add(bean);
						}
					}
				}
				listView.setFooterVisible();
				// Slices page one for whichever filter onCreate chose.
				getContentFromList(orderState, pageIndex);
				Debug.v(TAG, "currentList.size():"+currentList.size());
				setView();
			}
		}
	}

	/**
	 * position must be 0 to 2, because it indexes the three menu items.
	 */
	private void doWhenStateChange(int position) {
		titleTV.setText(items[position]);
		switch (position) {
		case 0:
			orderState=STATE_ALL;
			break;
		case 1:
			orderState=STATE_NOT_COMPLETE;
			break;
		case 2:
			orderState=STATE_FINSHED;
			break;
		}
		canGetMore=true;
		listView.setFooterVisible();
		pageIndex=1;
		currentList.clear();
		getContentFromList(orderState, pageIndex);
		setView();
		// Returns to the top so the reset first page is visible.
		listView.setSelection(0);
	}
	
}
