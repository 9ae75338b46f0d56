/*
 * Lists the user's reservations in pages of up to eight. A drop-down menu on the title switches
 * between current and history reservations. findView builds the popup, list and adapter, and
 * setView wires the listeners. getContent requests page currentPage for the selected status and
 * appends the rows to the shared list. doWhenStateChange resets the paging state whenever the tab
 * changes. The same reset runs when the detail screen returns result 100, so the current tab
 * reloads from page one.
 */
package com.brivovo.wanshida.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.adpter.ReservationListAdapter;
import com.brivovo.wanshida.custom.ApiHelper;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.ExceptionContentView;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.ReservationListItem;
import com.brivovo.wanshida.parser.ReserveListParser;
import com.brivovo.wanshida.service.URLProcessor;
import com.brivovo.wanshida.tools.PopMenu;
import com.brivovo.wanshida.tools.XListView;

import java.util.ArrayList;
import java.util.List;

public class ReservationListActivity extends BaseActivity {

	private static ReservationListActivity instance;
	private Button backBtn;
	private TextView titleTV;
	private PopMenu pop;
	private String[] items;
	private View upLineView;
	/**
	 * Starts at 1; the load-more listener increments it before each request, and doWhenStateChange
	 * resets it to 1.
	 */
	private int currentPage = 1;
	private final static int PAGE_COUNT = 8;
	private XListView listView;
	private LinearLayout shadowBgLin;
	private List<ReservationListItem> list;
	private ReservationListAdapter adapter;
	/**
	 * Sent as the status query value: 1 for current, 2 for history. It also equals the popup
	 * position plus one, which onActivityResult relies on.
	 */
	private int status = 1;
	private final static int STATUS_NOW = 1;
	private final static int STATUS_HISTORY = 2;
	private LinearLayout wholeView;
	/**
	 * Gates the load-more listener. It is set false when a page comes back short or a later page
	 * fails, and back to true on a full page or a tab change.
	 */
	private boolean canGetMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservation_list);
		findView();
		setView();
		getContent();

	}

	/**
	 * 初始化控件
	 */

	private void findView() {

		instance = this;

		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		backBtn = (Button) findViewById(R.id.topbar_left_btn);

		titleTV.setText(getResources().getString(R.string.reservation_list_title1));
		titleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.drop_down, 0);
		backBtn.setVisibility(View.VISIBLE);
		shadowBgLin = (LinearLayout) findViewById(R.id.reserve_list_cover);
		upLineView = (View) findViewById(R.id.reserve_list_upline);

		// The popup items follow the order of items, so position 0 is the first title and position
		// 1 the second.
		pop = new PopMenu(this, 0, 0, 0, Utility.getScreenW(instance), 0, 0);
		items = new String[] { getString(R.string.reservation_list_title1), getString(R.string.reservation_list_title2) };
		pop.addItems(items);

		wholeView = (LinearLayout) findViewById(R.id.reservation_whole_view);
		listView = (XListView) findViewById(R.id.reservation_listview);
		list = new ArrayList<ReservationListItem>();
		adapter = new ReservationListAdapter(this, list);
		listView.setAdapter(adapter);

	}

	private void setView() {

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				backAction();
			}
		});

		titleTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opening the menu fades in the cover layout and flips the title arrow to drop_up;
				// the dismiss listener below reverses both.
				shadowBgLin.startAnimation(AnimationUtils.loadAnimation(
						instance, R.anim.fade_in_anim));
				shadowBgLin.setVisibility(View.VISIBLE);
				pop.showAsDropDown(upLineView);
				// 设置图片
				titleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.drop_up, 0);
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
				// 设置图片
				titleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.drop_down, 0);
				shadowBgLin.startAnimation(AnimationUtils.loadAnimation(
						instance, R.anim.fade_out_anim));
				shadowBgLin.setVisibility(View.GONE);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(instance,
						ReservationDetailActivity.class);
				// Clicked positions are one ahead of list indices here, so position 1 opens
				// list.get(0).
				intent.putExtra("reserve_id",
						list.get(position - 1).getReserveId());
				startActivityForResult(intent, 3);
			}
		});

		listView.setOnLoadMoreListener(new XListView.IOnLoadMoreListener() {

			@Override
			public void onLoadMore() {

				// The page number is advanced before the request. If a later page fails,
				// currentPage stays advanced but canGetMore turns false, so no further loads
				// happen until a tab change.
				if (canGetMore) {

					currentPage++;
					getContent();
				}
			}
		});
	}

	private void getContent() {

		if (!CheckHasNet.isNetWorkOk(this)) {

			// Without network, the first page replaces the screen with exception view type 0,
			// while a later page only ends load-more with a toast.
			if (currentPage == 1) {

				listView.setVisibility(View.GONE);
				wholeView.removeAllViews();
				wholeView.addView(ExceptionContentView.exceptView(instance, 0));
				wholeView.setVisibility(View.VISIBLE);

			} else {

				Utility.showToast(instance, "没有更多数据了");
				listView.onLoadMoreComplete(true);
				canGetMore = false;
			}

			return;
		}

		//	网络可用
		if (currentPage == 1) {
			// The progress dialog is shown only for the first page; later pages load without it.
			Utility.showProgressDialog(this);
		}

		ApiHelper apiHelper = new ApiHelper();
		String url = URLProcessor.bulidUrl("getMyReserve", "uid",
				Utility.currentUser.getUserId(), "status", status + "", "page",
				currentPage + "");
		apiHelper.getJSONData(url, new ApiHelper.OnReceiveListener() {

			@Override
			public void onReceive(int code, String result) {

				result = Utility.decodeRSA(result);
				Utility.closeProgressDialog();
				if (code == 1) {

					if (result.contains("\"code\":100")) {

						wholeView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						listView.setFooterVisible();
						ReserveListParser parser = new ReserveListParser();
						parser.parseJSON(result);
						List<ReservationListItem> l = parser.getList();
						// Example: a page of 5 rows is below PAGE_COUNT 8, so loading stops and
						// onLoadMoreComplete(true) is called; a full page of 8 keeps load-more
						// enabled.
						if (l.size() < PAGE_COUNT) {
							canGetMore = false;
							listView.onLoadMoreComplete(true);
						} else {
							canGetMore = true;
							listView.onLoadMoreComplete(false);
						}
						// Rows are appended, never replaced; the list is cleared only in
						// doWhenStateChange.
						list.addAll(l);
						adapter.notifyDataSetChanged();
						return;
					}

					Utility.toastErrorMessage(result, instance);

				} else {
					Utility.showToast(instance, "获取列表信息失败，请重试");

				}
				// Reached for a body without code 100 or a transport code other than 1; exception
				// view type 9 replaces the screen only on the first page.
				if (currentPage == 1) {
					listView.setVisibility(View.GONE);
					wholeView.removeAllViews();
					wholeView.addView(ExceptionContentView.exceptView(instance, 9));
					wholeView.setVisibility(View.VISIBLE);
				} else {
					// 获取更多数据
					Utility.showToast(instance, "没有更多数据了");
					listView.onLoadMoreComplete(true);
					canGetMore = false;
				}

			}
		});

	}

	private void doWhenStateChange(int position) {

		// 设置文字
		titleTV.setText(items[position]);

		switch (position) {
		case 0:
			status = STATUS_NOW;
			break;
		case 1:
			status = STATUS_HISTORY;
			break;

		default:
			break;
		}
		// Paging state and rows are cleared before fetching, so the old tab's rows disappear at
		// once and page 1 of the new status is requested.
		canGetMore = true;
		currentPage = 1;
		list.clear();
		adapter.notifyDataSetChanged();
		getContent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backAction();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	private void backAction() {
		finish();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 3 && resultCode == 100) {
			// status - 1 turns the status back into its popup position (1 to 0, 2 to 1), so the
			// tab the user is on reloads from page one.
			doWhenStateChange(status - 1);
		}
	}

}
