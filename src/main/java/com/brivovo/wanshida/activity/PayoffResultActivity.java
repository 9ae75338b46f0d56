/*
 * Shows the result screen after an order is paid, reading the order number, price, consume type,
 * branch and contact details from the launching Intent in onCreate. findView binds the widgets and
 * either shows the table reservation form (consumeType 1) or hides it and shows the delivery text;
 * setView then wires clicks, pre-fills today's date and clamps the party size, so findView must
 * run first. onClick routes to the date and time pickers, to reservation submission, or away to
 * the order detail or main tab screen. reserve checks the form through localCheckIsOK, sends a
 * fastReserve request and, on a code 100 reply, opens ReservationCompleteActivity with the id from
 * getReserveId.
 */
package com.brivovo.wanshida.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.ApiHelper;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.service.URLProcessor;
import com.brivovo.wanshida.tools.IntervalTimePickerDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class PayoffResultActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_payoff_order_result_desc, tv_payoff_result_orderno,
			tv_payoff_result_total;
	private Button topbar_left_btn, topbar_right_btn, btn_continue, btn_reserve;
	private EditText personCountET, remarkET;
	private TextView timeTitleTV, dateTitleTV, personCountTitleTV;
	private TextView topbar_title_tv;
	private String orderNo = "", payPrice = "", branchName = "", contactName = "";
	private String branchID, contactPhone;
	private int consumeType;
	private View view;
	private RelativeLayout reserve_rl;
	private TextView reserve_note;
	/**
	 * Set in onCreate to the newest instance and used as the Context for toasts and the Intent
	 * inside the picker and network callbacks.
	 */
	private static PayoffResultActivity instance = null;

	private TextView reserveDateTV, reserveTimeTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payoff_result);
		orderNo = getIntent().getStringExtra("order_no");
		payPrice = getIntent().getStringExtra("pay_price");
		// Defaults to 1 when the extra is missing, which makes findView show the reservation form.
		consumeType = getIntent().getIntExtra("consumeType", 1);
		branchName = getIntent().getStringExtra("branchName");
		contactName = getIntent().getStringExtra("name");

		branchID = getIntent().getStringExtra("branchID");
		contactPhone = getIntent().getStringExtra("phone");
		instance = this;
		findView();
		setView();
	}

	private void findView() {

		tv_payoff_order_result_desc = (TextView) findViewById(R.id.tv_payoff_order_result_desc);
		topbar_left_btn = (Button) findViewById(R.id.topbar_left_btn);
		topbar_left_btn.setVisibility(View.VISIBLE);
		topbar_right_btn = (Button) findViewById(R.id.topbar_right_btn);
		topbar_right_btn.setVisibility(View.VISIBLE);
		topbar_right_btn
				.setText(getString(R.string.payoff_order_result_showorder_detail));
		btn_continue = (Button) findViewById(R.id.btn_continue);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(getString(R.string.payoff_order_hint));

		tv_payoff_result_orderno = (TextView) findViewById(R.id.tv_payoff_result_orderno);
		tv_payoff_result_orderno.setText(orderNo);
		tv_payoff_result_total = (TextView) findViewById(R.id.tv_payoff_result_total);
		tv_payoff_result_total.setText(payPrice);
		personCountET = (EditText) findViewById(R.id.et_book_dinner_num);
		remarkET = (EditText) findViewById(R.id.et_book_dinner_remark);
		view = (View) findViewById(R.id.payoff_view);

		reserveDateTV = (TextView) findViewById(R.id.tv_book_dinner_date_input);
		reserveTimeTV = (TextView) findViewById(R.id.tv_book_dinner_time_input);
		reserve_rl = (RelativeLayout) findViewById(R.id.reserve_rl);
		reserve_note = (TextView) findViewById(R.id.reserve_note);
		btn_reserve = (Button) findViewById(R.id.btn_reserve);
		dateTitleTV = (TextView) findViewById(R.id.tv_book_dinner_date);
		timeTitleTV = (TextView) findViewById(R.id.tv_book_dinner_time);
		personCountTitleTV = (TextView) findViewById(R.id.tv_book_dinner_num);
		Utility.setSpan(dateTitleTV, 4, 5);
		Utility.setSpan(timeTitleTV, 4, 5);
		Utility.setSpan(personCountTitleTV, 4, 5);

		// Only consumeType 1 keeps the reserve button, form and note visible; any other value
		// hides all three and swaps in the delivery description.
		if (1 == consumeType) {
			btn_reserve.setVisibility(View.VISIBLE);
			reserve_rl.setVisibility(View.VISIBLE);
			reserve_note.setVisibility(View.VISIBLE);
		} else {
			btn_reserve.setVisibility(View.GONE);
			reserve_rl.setVisibility(View.GONE);
			reserve_note.setVisibility(View.GONE);
			tv_payoff_order_result_desc.setText(getResources().getString(
					R.string.payoff_buysuccess_desc_delivery));
		}

	}

	private void setView() {
		topbar_right_btn.setOnClickListener(this);
		topbar_left_btn.setOnClickListener(this);
		btn_continue.setOnClickListener(this);
		btn_reserve.setOnClickListener(this);
		reserveTimeTV.setOnClickListener(this);
		reserveDateTV.setOnClickListener(this);
		Calendar cal = Calendar.getInstance();
		// Month is zero-based in Calendar, so 1 is added, and parts are not zero-padded (month
		// index 2 gives "3"); setDate splits this same "/" format back into numbers, so both must
		// stay in step.
		String date = cal.get(Calendar.YEAR) + "/"
				+ (cal.get(Calendar.MONTH) + 1) + "/"
				+ cal.get(Calendar.DAY_OF_MONTH);
		reserveDateTV.setText(date);
		personCountET.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				// Runs only when the field loses focus: empty text or 0 becomes "1", and values
				// over 60 become "60", e.g. "75" turns into "60".
				if (!hasFocus) {
					String text = personCountET.getText().toString().trim();
					if (text.equals("")) {
						personCountET.setText("1");
						return;
					}
					int num = Integer.parseInt(text);
					if (num == 0) {
						personCountET.setText("1");
						return;
					}
					if (num > 60) {
						personCountET.setText("60");
					}
				}
			}
		});
		// Touching the background makes it focusable and takes focus, pulling focus off
		// personCountET so its clamp above fires; returning false lets the touch still reach other
		// handlers.
		view.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				view.setFocusable(true);
				view.setFocusableInTouchMode(true);
				view.requestFocus();
				return false;
			}
		});
	}

	public void onClick(View v) {
		if (v.getId() == R.id.topbar_right_btn) {
			showorderDetail();

		} else if (v.getId() == R.id.topbar_left_btn) {
			finish();
		} else if (v.getId() == R.id.btn_continue) {
			continueToPay();
		} else if (v.getId() == R.id.btn_reserve) {
			reserve();

		} else if (v.getId() == R.id.tv_book_dinner_date_input) {
			setDate();
		} else if (v.getId() == R.id.tv_book_dinner_time_input) {
			setTime();
		}
	}

	private void setDate() {
		// Reads the shown date back as the picker's start values, taking 1 off the month because
		// DatePickerDialog expects a zero-based month.
		String date[] = reserveDateTV.getText().toString().split("/");
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {

				// Result 1 or 2 only shows an error toast and leaves the label as it was; any
				// other result writes the picked date in the same unpadded year/month/day form.
				int checkResult = Utility.checkDateRight(year, monthOfYear,
						dayOfMonth);
				if (checkResult == 1) {
					Utility.showToast(instance, "预约时间不能早于当前时间");
				} else if (checkResult == 2) {
					Utility.showToast(instance, "预约时间需在一个月之内");
				} else {
					reserveDateTV.setText(year + "/" + (monthOfYear + 1) + "/"
							+ dayOfMonth);
				}
			}
		}, Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1,
				Integer.parseInt(date[2])).show();

	}

	private void setTime() {
		Calendar c = Calendar.getInstance();
		// Opens at the next whole hour, wrapping 23 to 0 through % 24, in 24-hour mode.
		new IntervalTimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {

					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						String day = "" + hourOfDay;
						String min = "" + minute;
						// Zero-pads both parts so the label reads HH:mm, e.g. hour 9 and minute 5
						// give "09:05".
						if (hourOfDay < 10) {
							day = "0" + day;
						}
						if (minute < 10) {
							min = "0" + min;
						}
						String time = day + ":" + min;
						reserveTimeTV.setText(time);
					}
				}, (c.get(Calendar.HOUR_OF_DAY) + 1) % 24, 0, true).show();
	}

	private void reserve() {
		if (!localCheckIsOK()) {
			return;
		}
		String url = "";
		try {
			// orderDate is the date text, an underscore, then the time text. Date and name use the
			// one-argument encode (platform default charset) while remark uses UTF-8; only the
			// UTF-8 overload declares the exception caught below. personNumber, branchID, phone
			// and orderNo are sent as they are.
			url = URLProcessor
					.bulidUrl(
							"fastReserve",
							"uid",
							Utility.currentUser.getUserId(),
							"orderDate",
							URLEncoder.encode(reserveDateTV.getText()
									.toString().trim()
									+ "_"
									+ reserveTimeTV.getText().toString().trim()),
							"name",
							URLEncoder.encode(getIntent()
									.getStringExtra("name")),
							"personNumber",
							personCountET.getText().toString().trim(), "remark",
							URLEncoder.encode(remarkET.getText().toString()
									.trim(), "UTF-8"), "branchID",
							getIntent().getStringExtra("branchID"), "phone",
							getIntent().getStringExtra("phone"),
							"relateOrderId", orderNo, "hasKeyword", "0");
			ApiHelper apiHelper = new ApiHelper();
			apiHelper.getJSONData(url, new ApiHelper.OnReceiveListener() {

				@Override
				public void onReceive(int resultCode, String result) {
					// resultCode 1 means a reply body arrived; success is then detected by the
					// substring "code":100 in the raw text rather than by parsing it.
					if (resultCode == 1) {
						if (result.contains("\"code\":100")) {
							// May be null when the reply lacks data or orderFormID, and is passed
							// on unchanged.
							String reserve_id = getReserveId(result);
							Utility.showToast(instance, "提交预约成功");
							Intent it = new Intent(instance,
									ReservationCompleteActivity.class);
							it.putExtra("reserve_id", reserve_id);
							startActivity(it);
							// Finishing here means back from the completion screen does not return
							// to this form.
							finish();
						} else {
							Utility.toastErrorMessage(result, instance);
						}
					} else {
						Utility.showToast(instance, "提交预约失败");
					}
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the reply and returns data.orderFormID as a string, or null when the body is not
	 * valid JSON or either key is absent or JSON null.
	 */
	private String getReserveId(String result) {
		String reserve_id = null;
		JSONObject jo;
		try {
			jo = new JSONObject(result);
			if (!jo.isNull("data")) {
				jo = jo.getJSONObject("data");
				if (!jo.isNull("orderFormID")) {
					reserve_id = jo.getString("orderFormID");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return reserve_id;
	}

	/**
	 * Checks date, time, empty party size, party size over 60 and remark over 60 characters in
	 * that order, showing a toast for the first failure only and returning true only when all
	 * pass. The 60 limit is checked again here because the focus clamp runs only after the field
	 * loses focus.
	 */
	private boolean localCheckIsOK() {
		boolean isOk = false;
		if (reserveDateTV.getText().toString().trim().length() == 0) {
			Utility.showToast(instance, "预定日期还没有选");
		} else if (reserveTimeTV.getText().toString().trim().length() == 0) {
			Utility.showToast(instance, "预定时间还没有选");
		} else if (personCountET.getText().toString().trim().equals("")) {
			Utility.showToast(instance, "预定人数不能为空");
		} else {
			int count = Integer.parseInt(personCountET.getText().toString()
					.trim());
			if (count > 60) {
				Utility.showToast(instance, "预定人数不能超过60人");
			} else if (remarkET.getText().toString().trim().length() > 60) {
				Utility.showToast(instance, "备注不能超过60字");
			} else {
				isOk = true;
			}
		}
		return isOk;
	}

	private void continueToPay() {
		// CLEAR_TOP brings an existing MainTabFragment to the front and drops the activities above
		// it; tab_index 0 and fresh true are passed for that screen to read.
		Intent it = new Intent(this, MainTabFragment.class);

		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.putExtra("tab_index", 0);
		it.putExtra("fresh", true);
		startActivity(it);
		finish();
	}

	/**
	 * Sends the order number under the key orderId and finishes, so back from the detail screen
	 * skips this one.
	 */
	private void showorderDetail() {
		Intent it = new Intent(this, OrderDetailActivity.class);
		it.putExtra("orderId", orderNo);
		startActivity(it);
		finish();
	}
}
