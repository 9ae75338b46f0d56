/*
 * Shows one reservation, fetched by the id passed in the launching intent, and lets the user phone
 * the shop or cancel. onCreate stores the activity in the static instance field and calls
 * findView. findView wires the buttons and starts getContent, whose callback fills the views
 * through setView; setView also records the shop phone used by the call icon. Cancelling goes
 * through a confirm dialog to cancelReserve. On success, cancelReserve sets result code 100 and
 * finishes, so the caller can reload.
 */
package com.brivovo.wanshida.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.alertdialog.AbstractBaseAlert;
import com.brivovo.wanshida.alertdialog.IWooAlertFactory;
import com.brivovo.wanshida.alertdialog.WooAlertDialogFactory;
import com.brivovo.wanshida.custom.ApiHelper;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.ExceptionContentView;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.ReservationDetailItem;
import com.brivovo.wanshida.parser.ReserveDetailParser;
import com.brivovo.wanshida.service.URLProcessor;

public class ReservationDetailActivity extends BaseActivity {
	private static final String TAG = ReservationDetailActivity.class
			.getSimpleName();
	/**
	 * Set in onCreate and used by the listeners and network callbacks as the Context and as the
	 * activity to finish.
	 */
	public static ReservationDetailActivity instance;

	private ImageView callShopIV;
	private Button cancelBtn;
	private TextView titleTV;
	private TextView statusTV;
	private TextView timeTV;
	private TextView filiTV;
	private TextView personCountTV;
	private TextView personNameTV;
	private TextView personPhoneTV;
	private TextView remarkTV;
	private TextView shopReplyTV;
	private TextView shopPhoneTV;
	private TextView shopAddressTV;

	private String reserve_id;
	// 商家电话
	private String shopPhone;
	private ViewGroup group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservation_detail);
		instance = this;
		findView();
	}

	/**
	 * 初始化控件
	 */

	private void findView() {

		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		titleTV.setText(getResources().getString(R.string.reservation_detail_title));

		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);

		group = (ViewGroup) findViewById(R.id.reserve_detail_wholeview);

		statusTV = (TextView) findViewById(R.id.reservation_detial_state);
		timeTV = (TextView) findViewById(R.id.reservation_detail_time);
		filiTV = (TextView) findViewById(R.id.reservation_detail_fili);
		personCountTV = (TextView) findViewById(R.id.reservation_detail_person_count);
		personNameTV = (TextView) findViewById(R.id.reservation_detail_person_name);
		personPhoneTV = (TextView) findViewById(R.id.reservation_detail_person_phone);
		remarkTV = (TextView) findViewById(R.id.reservation_detail_remark);
		shopReplyTV = (TextView) findViewById(R.id.reservation_detail_shop_reply);
		shopPhoneTV = (TextView) findViewById(R.id.reservation_detail_shop_phone);
		shopAddressTV = (TextView) findViewById(R.id.reservation_detail_address);
		callShopIV = (ImageView) findViewById(R.id.reservation_detail_call);
		cancelBtn = (Button) findViewById(R.id.btn_reservation_detail_ok);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backAction();
			}
		});

		callShopIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// shopPhone is assigned only in setView after a successful load; ACTION_DIAL opens
				// the dialer with the number filled in rather than placing the call.
				Uri uri = Uri.parse("tel:" + shopPhone);
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showCancelDialog(instance);
			}
		});
		// The id is read before getContent sends it as reserveId; cancelReserve later reuses the
		// same field.
		reserve_id = getIntent().getStringExtra("reserve_id");
		getContent(reserve_id);
	}

	private void setView(ReservationDetailItem item) {

		// The cancel button stays visible only for states 1 and 2, which parseState shows as
		// waiting for confirmation and reservation succeeded; any other state hides it.
		if (!item.getState().equals("1") && !item.getState().equals("2")) {
			cancelBtn.setVisibility(View.GONE);
		}

		// 状态、时间
		parseState(item.getState(), statusTV);
		timeTV.setText(item.getReserveDate() + "   "
				+ Utility.parseWeekday(item.getWeekday()) + "   "
				+ item.getReserveTime());
		filiTV.setText(item.getShopName());
		personCountTV.setText(item.getPersonCount() + "人");
		personNameTV.setText(item.getName());
		personPhoneTV.setText(item.getPhone());
		remarkTV.setText(item.getRemark());

		String replyString = item.getShopReply();
		// A null or empty reply still shows the label prefix, so the row is not left blank.
		if (TextUtils.isEmpty(replyString)) {
			shopReplyTV.setText("商家回复：");
		} else {

			shopReplyTV.setText("商家回复：" + replyString);
		}
		shopPhoneTV.setText(item.getShopPhone());

		shopAddressTV.setText(item.getAddress());
		// 记录商家电话
		shopPhone = item.getShopPhone();
	}

	// 从网络获取预约详情
	private void getContent(String reserve_id) {
		// Without network, the whole detail layout is replaced by exception view type 0 and no
		// request is sent.
		if (!CheckHasNet.isNetWorkOk(this)) {
			group.removeAllViews();
			group.addView(ExceptionContentView.exceptView(instance, 0));
			return;
		}
		Utility.showProgressDialog(this);
		ApiHelper apiHelper = new ApiHelper();

		String url = URLProcessor.bulidUrl("reserveDetail", "uid",
				Utility.currentUser.getUserId(), "reserveId", reserve_id);
		apiHelper.getJSONData(url, new ApiHelper.OnReceiveListener() {

			@Override
			public void onReceive(int code, String result) {
				// The progress dialog is closed before any branch, so it goes away on success and
				// failure alike; the response then passes through Utility.decodeRSA before it is
				// inspected.
				Utility.closeProgressDialog();
				result = Utility.decodeRSA(result);
				if (code == 1) {

					// Success is detected by finding the substring "code":100 in the response
					// text; any other body is handed to toastErrorMessage.
					if (result.contains("\"code\":100")) {

						ReserveDetailParser parser = new ReserveDetailParser();
						parser.parseJSON(result);

						ReservationDetailItem item = parser.getItem();
						// A null item returns before the failure path, leaving the inflated layout
						// with its fields unfilled and no exception view.
						if (item == null) {
							return;
						}
						setView(item);
						return;

					} else {
						Utility.toastErrorMessage(result, instance);
					}

				} else {
					Utility.showToast(instance, "获取数据失败，请重试");
				}
				// 如果失败
				group.removeAllViews();
				// Reached both for a body without code 100 and for a transport code other than 1;
				// exception view type 1 replaces all content.
				group.addView(ExceptionContentView
						.exceptView(instance, 1));
			}
		});

	}

	// 展示取消预约的dialog
	private void showCancelDialog(Context context) {

		IWooAlertFactory factory = new WooAlertDialogFactory();
		// The listener runs only when OK is pressed; dismissing the dialog leaves the reservation
		// untouched.
		AbstractBaseAlert alert = factory.createOkCancelAlert(
				this, "确定要取消预约吗？",
				new AbstractBaseAlert.OnPressOKButtonListener() {

					@Override
					public void onOKButtonPressed() {
						cancelReserve();
					}
				});
		alert.show();
	}

	// 从网络获取取消预约
	private void cancelReserve() {

		if (CheckHasNet.isNetWorkOk(instance)) {

			String url = URLProcessor.bulidUrl("cancelReserve", "uid",
					Utility.currentUser.getUserId(), "reserveId", reserve_id);
			ApiHelper apiHelper = new ApiHelper();
			apiHelper.getJSONData(url, new ApiHelper.OnReceiveListener() {

				@Override
				public void onReceive(int code, String result) {

					if (code == 1) {

						if (result.contains("\"code\":100")) {
							Utility.showToast(instance, "取消预约成功");
							// ReservationListActivity checks for result code 100, together with
							// request code 3, to reload its current tab.
							instance.setResult(100);
							// 返回前页
							instance.finish();
						} else {
							Utility.toastErrorMessage(result, instance);
						}
						// This return skips the generic failure toast, which is shown only when
						// the transport code is not 1.
						return;
					}
					// 错误
					Utility.showToast(instance, "取消预约失败");

				}
			});

		} else {
			Utility.showToast(instance, getString(R.string.no_network));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and finishes the activity; every other key gets the default
		// handling.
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

	// 解析状态
	private void parseState(String statusString, TextView textView) {
		// Codes outside 1 to 5 fall to the default branch and leave the status text as it was.
		int status = Integer.parseInt(statusString);
		switch (status) {
		case 1:
			textView.setText("等待确认");
			break;
		case 2:
			textView.setText("预约成功");
			break;
		case 3:
			textView.setText("已到店");
			break;
		case 4:
			textView.setText("已过期");
			break;
		case 5:
			textView.setText("已取消");
			break;
		default:
			break;
		}

	}

}
