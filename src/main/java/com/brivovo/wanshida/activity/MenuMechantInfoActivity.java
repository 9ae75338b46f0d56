/*
 * Shows a list of merchant entries loaded through GetDataService. onCreate binds the views and
 * listeners, then getContent registers the activity, shows a progress dialog and queues task 15.
 * The result comes back through refresh as (type, parser, code). For type 15 it closes the dialog
 * and fills the list when the parser's code is 100; for codes 1, 2 or 3 it hides the list and
 * shows an error view instead. Tapping an entry opens its detail screen. A confirmed long press
 * removes the entry from the in-memory list.
 */
package com.brivovo.wanshida.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.adpter.MechantInfoAdapter;
import com.brivovo.wanshida.alertdialog.AbstractBaseAlert;
import com.brivovo.wanshida.alertdialog.IWooAlertFactory;
import com.brivovo.wanshida.alertdialog.WooAlertDialogFactory;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.ExceptionContentView;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.MechantInfo;
import com.brivovo.wanshida.parser.MechantInfoParser;
import com.brivovo.wanshida.service.GetDataService;
import com.brivovo.wanshida.service.Refreshable;
import com.brivovo.wanshida.service.Task;

import java.io.Serializable;
import java.util.List;

/**
 * 商户信息
 */
public class MenuMechantInfoActivity extends BaseActivity implements Refreshable {

	private final static String TAG = MenuMechantInfoActivity.class
			.getSimpleName();
	private TextView titleTV;
	private MenuMechantInfoActivity instance;
	/**
	 * Stays null until refresh gets a successful result, then holds the parser's list; both item
	 * listeners index into it by adapter position.
	 */
	private List<MechantInfo> mList = null;
	private MechantInfoAdapter mAdapter = null;
	private ListView mListView = null;
	private LinearLayout exceptionLL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.v(TAG, "MenuMechantInfoActivity onCreate!");
		setContentView(R.layout.menu_mechantinfo);
		// Set before getContent, which hands it to GetDataService and the progress dialog.
		instance = this;
		// Must run before initListener, which attaches listeners to mListView.
		resetLayout();
		findView();
		setView();
		initListener();
		getContent();
	}

	/**
	 * The task type 15 queued here is the only type refresh acts on.
	 */
	private void getContent() {
		// 加入堆栈
		GetDataService.addActivity(instance);
		Utility.showProgressDialog(instance);
		Task task = new Task(15);
		GetDataService.newTask(task);
	}

	private void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The item is cast to Serializable to go into the intent under "mechant2detail"; a
				// non-Serializable item would throw ClassCastException here.
				intent.putExtra("mechant2detail",
						(Serializable) mList.get(position));
				intent.setClass(MenuMechantInfoActivity.this,
						MechantInfoDetailActivity.class);
				startActivity(intent);

			}
		});
		mListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						IWooAlertFactory factory = new WooAlertDialogFactory();
						AbstractBaseAlert alert = factory.createOkCancelAlert(
								MenuMechantInfoActivity.this, "确认删除？",
								new AbstractBaseAlert.OnPressOKButtonListener() {

									@Override
									public void onOKButtonPressed() {
										// position was captured when the press happened; only the
										// local list and adapter change, and an emptied list gets
										// the no_data background.
										mList.remove(position);
										mAdapter.notifyDataSetChanged();
										if (mList.size() == 0) {
											mListView
													.setBackgroundResource(R.drawable.no_data);
										}
									}
								});
						alert.show();
						// Returning true consumes the long press, so the normal item click does
						// not also fire.
						return true;
					}
				});
	}

	private void findView() {
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		// backBtn is inherited from BaseActivity.
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		Button rightBtn = (Button) findViewById(R.id.topbar_right_btn);
		// INVISIBLE hides the right button but keeps its space in the top bar.
		rightBtn.setVisibility(View.INVISIBLE);
		exceptionLL = (LinearLayout) findViewById(R.id.exception_ll);
	}

	private void setView() {
		titleTV.setText(getString(R.string.menu_mechantinfo_title));
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void resetLayout() {
		mListView = (ListView) findViewById(R.id.lv_menu_mechantinfo);
	}

	@Override
	public void refresh(Object... param) {
		for (int i = 0; i < param.length; i++) {
			Debug.v(TAG, TAG + " param[" + i + "]: " + param[i]);
		}
		try {
			// Expected layout: param[0] is an Integer task type, param[1] the parser, param[2] an
			// Integer result code; a wrong type lands in the ClassCastException catch.
			int type = (Integer) param[0];
			MechantInfoParser info = (MechantInfoParser) param[1];
			int code = (Integer) param[2];
			Debug.v(TAG, TAG + " code " + code);
			switch (type) {
			case 15:
				Utility.closeProgressDialog();
				// A parser code of 100 counts as a successful load; anything else leaves the list
				// unchanged.
				if (null != info && info.code == 100) {
					mList = info.list;
					Debug.v(TAG, TAG + " mList " + mList);
					refreshAdapter(mList);
				}
				// Each failing code adds a new error child to exceptionLL; codes 2 and 3 use
				// exception view 7, code 1 uses view 0.
				if (code == 2) {
					mListView.setVisibility(View.GONE);
					exceptionLL.setVisibility(View.VISIBLE);
					exceptionLL.addView(ExceptionContentView.exceptView(
							instance, 7));
				}
				if (code == 1) {
					mListView.setVisibility(View.GONE);
					exceptionLL.setVisibility(View.VISIBLE);
					exceptionLL.addView(ExceptionContentView.exceptView(
							instance, 0));
				}
				if (code == 3) {
					mListView.setVisibility(View.GONE);
					exceptionLL.setVisibility(View.VISIBLE);
					exceptionLL.addView(ExceptionContentView.exceptView(
							instance, 7));
				}
				break;
			default:
				break;

			}
		} catch (ClassCastException e) {
			e.printStackTrace();
		}

	}

	private void refreshAdapter(List<MechantInfo> list) {
		// The first call builds the adapter over the list it is given; later calls only notify, so
		// the adapter keeps the list it was created with.
		if (null == mAdapter) {

			mAdapter = new MechantInfoAdapter(this, list);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}

	}

}
