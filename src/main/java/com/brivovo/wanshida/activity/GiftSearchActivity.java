/*
 * Searches gifts on the server by keyword and pages the results eight at a time into a shared
 * list. A pop-up menu selects one of two search types, and the search button checks login state
 * and keywords, resets paging, and calls getContent to send task 37. refresh appends each returned
 * page to allList, tracks how many type 1 gifts have arrived, and decides whether load-more may
 * ask for currentPage + 1. Tapping a row opens the gift detail screen with its id and type.
 */
package com.brivovo.wanshida.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.adpter.GiftListAdapter;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.ExceptionContentView;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.GiftListItemBean;
import com.brivovo.wanshida.service.GetDataService;
import com.brivovo.wanshida.service.Refreshable;
import com.brivovo.wanshida.service.Task;
import com.brivovo.wanshida.tools.PopMenu;
import com.brivovo.wanshida.tools.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftSearchActivity extends BaseActivity implements Refreshable{

	
	/** 礼品搜索界面 */
	private static GiftSearchActivity instance;
	private TextView titleTV;
	private TextView textPop;
	private PopMenu pop;
	private EditText searchContentET;
	private Button searchBtn;
	private String[] items;
	private String keywords;
	private XListView listView;
	private GiftListAdapter adapter;
	private List<GiftListItemBean> allList;
	/**
	 * Sent as -1 for the first search type or when logged out; otherwise it carries the current
	 * user's integral.
	 */
	private int integralCount;
	private LinearLayout wholeView;
	private boolean canGetMore = true;
	private int currentPage = 1;
	/**
	 * A page shorter than this marks the last page.
	 */
	private final int PAGE_COUNT = 8;
	/**
	 * Running total of giftType 1 items received during the current search, sent with each page
	 * request.
	 */
	private int wooGiftCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_search);
		instance=this;
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		titleTV.setText(getString(R.string.gift_search_title));
		textPop = (TextView) findViewById(R.id.gift_search_pop);
		textPop.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gift_drop_down, 0);
		textPop.setCompoundDrawablePadding(5);
		searchContentET = (EditText) findViewById(R.id.gift_search_content);
		searchBtn = (Button) findViewById(R.id.gift_search_searchbtn);
		 allList = new ArrayList<GiftListItemBean>();
		listView = (XListView) findViewById(R.id.gift_search_listview);
		adapter = new GiftListAdapter(GiftSearchActivity.this, allList);
		listView.setAdapter(adapter);
		wholeView = (LinearLayout) findViewById(R.id.gift_search_whole_view);
		
		// The three screen-width fractions scale with the display; on a 1080-pixel-wide screen
		// they come to 51, 40 and 360.
		pop = new PopMenu(GiftSearchActivity.this, 
				R.drawable.gift_search_pop_bg, 
				Utility.getScreenW(instance)/21, 
				Utility.getScreenW(instance)/27,
				Utility.getScreenW(instance)/3, -5,5);
		items = new String[] {getString(R.string.gift_search_pop1), 
				getString(R.string.gift_search_pop2)};
		pop.addItems(items);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		textPop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				textPop.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gift_drop_up, 0);
				pop.showAsDropDown(v);
			}
		});
		
		pop.setOnPopItemClickListener(new PopMenu.OnPopItemClickListener() {

			@Override
			public void onPopItemClick(int position) {
				// The chosen item's text becomes the search type that the search button later
				// compares against the string resources.
				textPop.setText(items[position]);
			}
		});
		pop.setOnPopDismissListener(new PopMenu.PopDismissListener() {

			@Override
			public void onPopDismiss() {
				textPop.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gift_drop_down, 0);
			}
		});
		
		searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keywords = searchContentET.getText().toString().trim();
				// When logged out, the second type is refused and the first needs keywords. When
				// logged in, only the first type needs keywords, so the second may search with an
				// empty keyword.
				if (Utility.currentUser == null) {
					if (textPop.getText().toString().equals(getString(R.string.gift_search_pop2))) {
						Utility.showToast(GiftSearchActivity.this, "您还没有登录哦");
						return;
					}else {
						if (keywords.equals("")) {
							Utility.showToast(GiftSearchActivity.this, "请输入搜索关键词");
							return;
						}
					}
					integralCount = -1;
				}else {
					if (textPop.getText().toString().equals(getString(R.string.gift_search_pop1))) {
						if (keywords.equals("")) {
							Utility.showToast(GiftSearchActivity.this, "请输入搜索关键词");
							return;
						}
					}
					String searchType = textPop.getText().toString();
					if (searchType.equals(getString(R.string.gift_search_pop1))) {
						integralCount = -1;
					}else {
						integralCount = Utility.currentUser.getIntegral();
					}
				}
				
				// A new search clears allList in place, because the adapter holds this same list,
				// and resets page and counters.
				allList.clear();
				adapter.notifyDataSetChanged();
				currentPage = 1;
				wooGiftCount = 0;
				canGetMore = true;
				Utility.showProgressDialog(GiftSearchActivity.this);
				getContent();
			}
		});
		
		listView.setOnLoadMoreListener(new XListView.IOnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				if (canGetMore) {
					currentPage++;
					getContent();
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (adapter.getCount() >= 1) {
					Intent it = new Intent(GiftSearchActivity.this,GiftDetailActivity.class);
					// The row position is shifted down by one to index allList, and the id string
					// is parsed to an int for the detail screen.
					it.putExtra("giftId", Integer.parseInt(allList.get(position-1).getId()));
					it.putExtra("giftType", allList.get(position-1).getGiftType());
					startActivity(it);
				}
			}		
		});
	}
	
	/**
	 * 获取内容
	 */
	protected void getContent() {
		// Registers this activity so the service's result comes back through refresh.
		GetDataService.addActivity(GiftSearchActivity.this);
		Task t = null;
		Map arg = new HashMap<String, String>();
		try {
			// The keyword is URL-encoded as UTF-8. If encoding throws, the task is still sent with
			// only the arguments added so far.
			arg.put("keywords", URLEncoder.encode(keywords, "UTF-8"));
			arg.put("integralCount", String.valueOf(integralCount));
			arg.put("pageIndex", String.valueOf(currentPage));
			arg.put("wooGiftCount", String.valueOf(wooGiftCount));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		t = new Task(37, arg);
		GetDataService.newTask(t);
	}

	@Override
	public void refresh(Object... param) {
		if ((Integer)param[0] == 37) {
			Utility.closeProgressDialog();
			int ret = (Integer)param[2];
			if (ret == 1) {
				// On the first page a status of 1, 2 or 3 replaces the content with an exception
				// view; on later pages it only shows a toast and closes load-more.
				if (currentPage == 1) {
					wholeView.removeAllViews();
					wholeView.addView(ExceptionContentView.exceptView(this, 0));
					wholeView.setVisibility(View.VISIBLE);
				}else {
					Utility.showToast(this, "没有更多数据了");
					listView.onLoadMoreComplete(true);
				}
				canGetMore = false;
				return;
			}else if (ret == 3 || ret == 2){
				if (currentPage == 1) {
					wholeView.removeAllViews();
					wholeView.addView(ExceptionContentView.exceptView(this, 
							"没有搜索到任何相关礼品", "换一个关键词试试吧", 1));
					wholeView.setVisibility(View.VISIBLE);
				}else {
					Utility.showToast(this, "没有更多数据了");
					listView.onLoadMoreComplete(true);
				}
				canGetMore = false;
				return;
			}
			if (param[1] != null) {
				wholeView.setVisibility(View.GONE);
				listView.setFooterVisible();
				List<GiftListItemBean> list = (List<GiftListItemBean>) param[1];
				// A full page of exactly 8 keeps load-more open even if nothing follows; the next
				// reply then ends it through its status or a null list.
				if (list.size() < PAGE_COUNT) {
					canGetMore = false;
					listView.onLoadMoreComplete(true);
				}else {
					listView.onLoadMoreComplete(false);
				}
				// If page one returns 3 type 1 gifts and page two returns 2, the third request
				// sends wooGiftCount 5.
				wooGiftCount += getWooGiftCount(list);
				allList.addAll(list);
				if (allList.size() > 0) {
					adapter.notifyDataSetChanged();
				}
			}else {
				canGetMore = false;
				listView.onLoadMoreComplete(true);
			}
		}
	}
	
	/**
	 * 获取返回的玩得买礼品个数
	 * @param list 
	 */
	private int getWooGiftCount(List<GiftListItemBean> list){
		// Counts the items whose giftType is 1; an empty list yields 0.
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getGiftType() == 1) {
				count++;
			}
		}
		return count;
	}
}
