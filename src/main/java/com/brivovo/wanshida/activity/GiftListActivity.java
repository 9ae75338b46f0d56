/*
 * Shows a paged gift list in an XListView: either one category's gifts (fromType 1, with class ids
 * from the intent) or union gifts (fromType 2). Each page is fetched into allList, the adapter's
 * backing list. Pull-to-refresh resets to page 1 and clears allList once the new page arrives, and
 * load-more requests the next page while canGetMore is true. handleResult updates canGetMore from
 * each response. On failure it shows an exception view for the first page or a toast for later
 * pages.
 */
package com.brivovo.wanshida.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.adpter.GiftListAdapter;
import com.brivovo.wanshida.custom.ApiHelper;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.ExceptionContentView;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.GiftListItemBean;
import com.brivovo.wanshida.parser.GiftListParser;
import com.brivovo.wanshida.parser.UnionGiftListParser;
import com.brivovo.wanshida.service.URLProcessor;
import com.brivovo.wanshida.tools.XListView;

import java.util.ArrayList;
import java.util.List;

public class GiftListActivity extends BaseActivity {
	private final String TAG = GiftListActivity.class.getSimpleName();
	private String class1_id;
	private String class2_id;
	private int current_page = 1;
	private final int PAGE_COUNT = 8;// 每页数量，取到的数量小于此值时视为没有更多数据
	private XListView listView;
	private GiftListAdapter adapter;
	private TextView titleTV;
	private List<GiftListItemBean> allList;
	private LinearLayout wholeView;
	private int fromType;
	private int giftType;
	/**
	 * Cleared when a page reports no more data or a later-page request fails; load-more requests
	 * are ignored while it is false.
	 */
	private boolean canGetMore = true;
	/**
	 * Limits the progress dialog to the first request, while closeProgressDialog still runs after
	 * every response.
	 */
	private boolean firstIn = true;
	/**
	 * Set by pull-to-refresh so that handleResult clears the old items before appending the new
	 * page 1.
	 */
	private boolean refresh_flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_list);
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);

		listView = (XListView) findViewById(R.id.gift_list_listview);
		wholeView = (LinearLayout) findViewById(R.id.gift_list_whole_view);

		fromType = getIntent().getIntExtra("fromType", -1);
		giftType = getIntent().getIntExtra("giftType", -1);
		if (fromType == 1) {
			titleTV.setText(getIntent().getStringExtra("categotyName"));
			class1_id = getIntent().getStringExtra("class1_id");
			class2_id = getIntent().getStringExtra("class2_id");
		} else if (fromType == 2) {
			titleTV.setText("联盟礼品");
		}

		allList = new ArrayList<GiftListItemBean>();
		adapter = new GiftListAdapter(this, allList);
		listView.setAdapter(adapter);

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Debug.v(TAG, "listView onItemClick:"+position );
				Intent intent = new Intent(GiftListActivity.this,
						GiftDetailActivity.class);
				// List positions are one ahead of allList indexes, so position 1 opens
				// allList.get(0). The id is stored as a string and parsed to int here.
				intent.putExtra("giftId", Integer.parseInt(allList.get(position-1).getId()));
				intent.putExtra("giftType", giftType);//1：普通礼品，2：联盟礼品
				startActivityForResult(intent, 1);
			}
		});

		listView.setOnRefreshListener(new XListView.IOnRefreshListener() {

			@Override
			public void onRefresh() {
				Debug.v(TAG, "ListView...onRefresh");
				refresh_flag = true;
				// Page numbering starts at 1.
				current_page = 1;
				getContent();

			}
		});
		listView.setOnLoadMoreListener(new XListView.IOnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				Debug.v(TAG, "ListView...onLoadMore");
				if (canGetMore) {
					// The page number advances before the request for it is built.
					current_page = current_page + 1;
					getContent();
				}
			}
		});

		getContent();

	}

	private void getContent() {
		if (firstIn) {
			firstIn = false;
			Utility.showProgressDialog(this, "正在加载...");
		}
		String url = null;
		if (fromType == 1) {
			url = URLProcessor.bulidUrl("giftsList_GetImp",
					"firstMenuID", class1_id, "secondMenuID", class2_id,
					"page", String.valueOf(current_page),"giftType",String.valueOf(giftType));

		} else if (fromType == 2) {
			url = URLProcessor.bulidUrl("getUnionGiftList",
					"page", String.valueOf(current_page));
		}
		ApiHelper apiHelper = new ApiHelper();
		apiHelper.getJSONData(url, new ApiHelper.OnReceiveListener() {

			@Override
			public void onReceive(int resultCode, String result) {
				Utility.closeProgressDialog();
				handleResult(resultCode, result);
			}
		});
	}

	private void handleResult(int resultCode, String result) {
		if (resultCode == 1 && result.contains("\"code\":100")) {
			listView.setFooterVisible();
			List<GiftListItemBean> currentList = null;
			
			if (fromType == 1) {
				GiftListParser parser = new GiftListParser(result);
				currentList = parser.getList();
				// Category pages have no explicit end flag. A full page of 8 items allows another
				// request, while a page of, for example, 5 items marks the end.
				canGetMore = currentList.size() == PAGE_COUNT;
			} else if (fromType == 2) {
				UnionGiftListParser parser = new UnionGiftListParser(result);
				currentList = parser.getUnionGiftsList();
				// Union pages report their end through the parser's hasMore().
				canGetMore = parser.hasMore();
			}
			listView.onLoadMoreComplete(!canGetMore);
			// Clearing waits for a successful response, so the old items stay on screen until the
			// new first page replaces them.
			if (refresh_flag) {
				listView.onRefreshComplete();
				allList.clear();
				refresh_flag = false;
			}
			allList.addAll(currentList);
			if (allList.size() > 0)
				adapter.notifyDataSetChanged();
		} else {
			// A failed first page hides the list and appends the exception view to wholeView. A
			// failed later page keeps the loaded items and stops further load-more.
			if (current_page == 1) {
				listView.setVisibility(View.GONE);
				wholeView.addView(ExceptionContentView.exceptView(this, 3));
			} else {
				Utility.showToast(this, "没有更多数据了");
				listView.onLoadMoreComplete(true);
				canGetMore = false;
			}
		}
	}
}
