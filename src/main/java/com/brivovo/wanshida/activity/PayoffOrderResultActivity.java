/*
 * Shows the result screen after an order is placed. onCreate reads the order number, price, pay
 * type, consume type and branch and contact details from the launching Intent; findView fills the
 * labels chosen by the pay type, and setView wires the clicks and the input checks. From here the
 * user can start an online payment through PayHelper, whose result comes back through
 * onActivityResult. The user can also open the order detail, return to the main tabs, or, when
 * consumeType is 1 and payType is 3, send a table reservation (date, time, party size, remark) to
 * the fastReserve endpoint. findView must run before setView and before the visibility switch in
 * onCreate, since both use the views it looks up.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.alipayhelper.PayHelper;
import com.brivovo.wanshida.custom.ApiHelper;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.OrderListItemBean;
import com.brivovo.wanshida.service.URLProcessor;
import com.brivovo.wanshida.tools.IntervalTimePickerDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class PayoffOrderResultActivity extends BaseActivity  implements View.OnClickListener{
	/**
	 * Set in onCreate to the current activity; the anonymous dialog and network callbacks use it
	 * as the Context for toasts and Intents.
	 */
	private static PayoffOrderResultActivity instance;
	/**
	 * Read from the pay_type extra and 0 when absent; it picks the label texts in findView and
	 * decides whether btn_pay starts a payment or returns to the main tabs.
	 */
	private int payType;
	/**
	 * Defaults to 1 when the extra is missing; 1 shows the branch row and, together with payType
	 * 3, the reservation form.
	 */
	private int consumeType;
	private String orderNo;
	private String payPrice;
	private Button btn_pay;
	private Button btn_reserve;
	private TextView topbar_title_tv;
	private Button topbar_right_btn;
	private Button topbar_left_btn;
	private TextView tv_pay_type;
	private TextView tv_payoff_order_result_desc;
	private TextView tv_payoff_order_result_orderno;
	private TextView tv_payoff_order_result_total;
	private LinearLayout ll_shop;
	/**
	 * Stays null until btn_pay starts a payment, so onActivityResult forwards results only after
	 * that.
	 */
	private PayHelper helper = null;
	private String branchName;
	private String contactName;
	private String branchID;
	private String contactPhone;
	private TextView tv_shop;
	private TextView reserve_note;
	private RelativeLayout reserve_rl;
	private TextView reserveDateTV;
	private TextView reserveTimeTV;
	private EditText personCountET;
	private EditText remarkET;
	private View view;
	private View v_split_04;
	private TextView dateTitleTV;
	private TextView timeTitleTV;
	private TextView personCountTitleTV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payoff_order_result);
		payType = (int)getIntent().getIntExtra("pay_type", 0);
		orderNo = getIntent().getStringExtra("order_no");
		payPrice = getIntent().getStringExtra("pay_price");
		consumeType = getIntent().getIntExtra("consumeType", 1);
		branchName = getIntent().getStringExtra("branchName");
		contactName = getIntent().getStringExtra("name");
		branchID = getIntent().getStringExtra("branchID");
		contactPhone = getIntent().getStringExtra("phone");
		instance = this;
		findView();
		setView();	
		// The reservation button, form and note are shown together only for this one pair of
		// values; any other pair hides all three.
		if(1 == consumeType && 3 == payType)
		{
			btn_reserve.setVisibility(View.VISIBLE);
			reserve_rl.setVisibility(View.VISIBLE);
			reserve_note.setVisibility(View.VISIBLE);
		}
		else
		{
			btn_reserve.setVisibility(View.GONE);
			reserve_rl.setVisibility(View.GONE);
			reserve_note.setVisibility(View.GONE);
		}
		
	}
	
	private void findView() {
		topbar_left_btn = (Button)findViewById(R.id.topbar_left_btn);
		topbar_left_btn.setVisibility(View.VISIBLE);
		
		topbar_right_btn = (Button)findViewById(R.id.topbar_right_btn);
		topbar_right_btn.setVisibility(View.VISIBLE);
		topbar_right_btn.setText(getString(R.string.payoff_showorder));
		btn_pay = (Button)findViewById(R.id.btn_pay);
		btn_reserve = (Button)findViewById(R.id.btn_reserve);
		topbar_title_tv =(TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(getString(R.string.payoff_order_hint));
		tv_pay_type =(TextView) findViewById(R.id.tv_pay_type);
		tv_payoff_order_result_desc = (TextView)findViewById(R.id.tv_payoff_order_result_desc);
		v_split_04 = (View) findViewById(R.id.v_split_04);
		ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
		tv_shop = (TextView)findViewById(R.id.tv_shop);
		view = findViewById(R.id.payoff_view);
		
		reserveDateTV = (TextView)findViewById(R.id.tv_book_dinner_date_input);
		reserveTimeTV = (TextView)findViewById(R.id.tv_book_dinner_time_input);
		personCountET = (EditText)findViewById(R.id.et_book_dinner_num);
		remarkET = (EditText)findViewById(R.id.et_book_dinner_remark);
		reserve_note = (TextView)findViewById(R.id.reserve_note);
		dateTitleTV = (TextView)findViewById(R.id.reserve_date_tv);
		timeTitleTV = (TextView)findViewById(R.id.reserve_time_tv);
		personCountTitleTV = (TextView)findViewById(R.id.reserve_person_num_tv);
		
		Utility.setSpan(dateTitleTV, 4, 5);
		Utility.setSpan(timeTitleTV, 4, 5);
		Utility.setSpan(personCountTitleTV, 4, 5);
		
		// Only payType values 1 to 5 set the description and type label; any other value,
		// including the default 0, keeps the layout's own texts. Only types 3 and 4 change
		// btn_pay's text.
		if(1 == payType)
		{
			tv_payoff_order_result_desc.setText(getString(R.string.payoff_tellpay));
			tv_pay_type.setText(getString(R.string.payoff_cient_pay));
			
		}else if(2 == payType){
			tv_payoff_order_result_desc.setText(getString(R.string.payoff_tellpay));
			tv_pay_type.setText(getString(R.string.payoff_wap_pay));
		} else if(5 == payType)
		{
			tv_payoff_order_result_desc.setText(getString(R.string.payoff_tellpay));
			tv_pay_type.setText(OrderListItemBean.getPayTypeDesc(payType));
		} 
		else if(3 == payType) {
			tv_payoff_order_result_desc.setText(getString(R.string.payoff_compay_success));
			tv_pay_type.setText(getString(R.string.payoff_arrive_pay));
			btn_pay.setText(getString(R.string.payoff_continue_buy));
		} else if( payType == 4 ) {
			tv_payoff_order_result_desc.setText(getResources().getString(R.string.payoff_buysuccess_desc_delivery));
			tv_pay_type.setText(OrderListItemBean.getPayTypeDesc(4));
			btn_pay.setText(getString(R.string.payoff_continue_buy));
			
		}
		
		tv_payoff_order_result_orderno = (TextView) findViewById(R.id.tv_payoff_order_result_orderno);
		tv_payoff_order_result_orderno.setText(orderNo);
		tv_payoff_order_result_total = (TextView) findViewById(R.id.tv_payoff_order_result_total);
		tv_payoff_order_result_total.setText(payPrice);
		
		// Looked up inside findView so that onCreate can toggle its visibility right after
		// findView returns.
		reserve_rl = (RelativeLayout) findViewById(R.id.reserve_rl);
		
		if(consumeType == 1) {
			v_split_04.setVisibility(View.VISIBLE);
			ll_shop.setVisibility(View.VISIBLE);
			tv_shop.setText(branchName);
		} else {
			v_split_04.setVisibility(View.GONE);
			ll_shop.setVisibility(View.GONE);
		}
		
	}




	private void setView() {
		btn_pay.setOnClickListener(this);
		btn_reserve.setOnClickListener(this);
		topbar_right_btn.setOnClickListener(this);
		topbar_left_btn.setOnClickListener(this);
		reserveTimeTV.setOnClickListener(this);
		reserveDateTV.setOnClickListener(this);
		
		Calendar cal = Calendar.getInstance();
		// Calendar months are zero-based, hence the +1. setDate later splits this text on "/" and
		// subtracts 1 from the month, so the format must stay three slash-separated numbers.
		String date = cal.get(Calendar.YEAR) + "/" + (cal.get(Calendar.MONTH)+1) + "/" + cal.get(Calendar.DAY_OF_MONTH);
		reserveDateTV.setText(date);
		
		// On losing focus the party size is clamped: empty or "0" becomes "1", and "75" becomes
		// "60"; values from 1 to 60 are left alone.
		personCountET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					String text = personCountET.getText().toString().trim();
					if(text.equals("")) {
						personCountET.setText("1");
					} else {
						int num = Integer.parseInt(text);
						if(num == 0) {
							personCountET.setText("1");
						} else if(num > 60){
							personCountET.setText("60");
						}
					}
				}
			}
		});
		
		// Tapping the background moves focus to this container, so the party-size field loses
		// focus and its clamp runs; returning false leaves the touch to other handling.
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				view.setFocusable(true);
				view.setFocusableInTouchMode(true);
				view.requestFocus();
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_pay) {
			// cash on delivery (3) and type 4 need no online payment
			if(3 != payType && payType != 4) {
				// Kept in a field because the payment result arrives later through
				// onActivityResult.
				helper = new PayHelper(this, orderNo, payPrice, contactName, branchID, contactPhone, consumeType, null);
				helper.startpay();
			} else {
				continueToPay();
			}
		}else if (v.getId() == R.id.topbar_right_btn) {
			showOrderDetail();
		}else if(v.getId() == R.id.topbar_left_btn) {
			finish();
		} else if (v.getId() == R.id.btn_reserve) {
			reserve();
		}else if (v.getId() == R.id.tv_book_dinner_date_input) {
			setDate();
		}else if (v.getId() == R.id.tv_book_dinner_time_input) {
			setTime();
		}
	}
	
	private void setDate(){
		// The dialog opens on the date currently shown, which setView set to today.
		String [] date = reserveDateTV.getText().toString().split("/");

		DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// A flag of 1 or 2 shows a message and leaves the field unchanged; any other value
				// stores the picked date, adding 1 back to the picker's zero-based month.
				int flag = Utility.checkDateRight(year, monthOfYear, dayOfMonth);
				if(flag == 1) {
					Utility.showToast(instance, "预约时间不能早于当前时间");
				} else if(flag == 2) {
					Utility.showToast(instance, "预约时间需在一个月之内");
				} else {
					reserveDateTV.setText(year + "/" + (monthOfYear+1) + "/" + dayOfMonth);
				}
			}
		}, Integer.parseInt(date[0]), Integer.parseInt(date[1])-1, Integer.parseInt(date[2]));

		dateDialog.show();
	}
	
	private void setTime() {
		 Calendar c = Calendar.getInstance();  
		 // The picker starts on the next whole hour in 24-hour mode: at 23:40 the hour is
		 // (23+1)%24 = 0 and the minute is 0.
		 IntervalTimePickerDialog timePickerDialog = new IntervalTimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Hours and minutes are zero-padded, so 9:05 becomes "09:05"; this text becomes
				// the time half of orderDate in reserve.
				String day = "" + hourOfDay;
				String min = "" + minute;
				if(hourOfDay < 10) {
					day = "0" + day;
				}
				if(minute < 10){
					min = "0" + min;
				}
				String time = day + ":" + min;
				reserveTimeTV.setText(time);
			}
		}, (c.get(Calendar.HOUR_OF_DAY)+1)%24, 0, true);
		timePickerDialog.show();
	}
	/**
	 * 预定
	 */
	private void reserve() {
		// Nothing is sent unless every local check passes; the check shows its own message.
		if(localCheckIsOK()) {
			String url;
			try {
				// Arguments alternate between names and values. orderDate joins date and time with
				// "_". The name, date-time and remark are URL-encoded, while the user id, party
				// size, branch, phone and order number are passed as they are. Only the remark
				// names UTF-8 explicitly, and that call is what can raise
				// UnsupportedEncodingException.
				url = URLProcessor.bulidUrl("fastReserve", "uid",
						Utility.currentUser.getUserId(), "orderDate",
						URLEncoder.encode(reserveDateTV.getText().toString().trim() + "_" + reserveTimeTV.getText().toString().trim()),
						"name",URLEncoder.encode(getIntent().getStringExtra("name")),"personNumber",
						personCountET.getText().toString().trim(),"remark",URLEncoder.encode(remarkET.getText().toString().trim(),"UTF-8"), "branchID",
						getIntent().getStringExtra("branchID"), "phone",
						getIntent().getStringExtra("phone"), "relateOrderId",
						orderNo, "hasKeyword", "0");		
				
				ApiHelper apiHelper = new ApiHelper();
				apiHelper.getJSONData(url, new ApiHelper.OnReceiveListener() {
					
					@Override
					public void onReceive(int resultCode, String result) {
						// Success needs both resultCode 1 and the literal "code":100 in the raw
						// body. A code other than 1 shows a generic failure; code 1 without that
						// text shows the server's error through toastErrorMessage.
						if(resultCode == 1){
							if(result.contains("\"code\":100")){
								// May be null when data or orderFormID is missing, and is passed
								// on as it is.
								String reserve_id = getReserveId(result);
								
									
								Utility.showToast(instance, "提交预约成功");
								Intent intent = new Intent(instance, ReservationCompleteActivity.class);
								intent.putExtra("reserve_id", reserve_id);
								startActivity(intent);
								// Finishing after starting the completion screen removes this
								// screen from the back stack.
								finish();
							}else{
								Utility.toastErrorMessage(result, instance);
							}
						}else{
							Utility.showToast(instance, "提交预约失败");
						}
						
					}
				});
			} catch (UnsupportedEncodingException e) {
				// On this exception no request is sent and the user sees no message.
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Reads data.orderFormID from the response JSON and returns null if either key is absent or
	 * null, or if the text does not parse.
	 */
	private String getReserveId(String result) {
		String reserve_id = null;
		try {
			JSONObject jo = new JSONObject(result);
				if(!jo.isNull("data")) {
					JSONObject data = jo.getJSONObject("data");
					if(!data.isNull("orderFormID")) {
						reserve_id = data.getString("orderFormID");
					}
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return reserve_id;
	}
	
	/**
	 * Checks run in order and stop at the first problem, showing one toast. The date and time must
	 * be non-empty, and the time stays empty until picked in setTime. The party size must be
	 * non-empty and at most 60, and the trimmed remark at most 60 characters.
	 */
	private boolean localCheckIsOK() {
		boolean flag = false;
		if(reserveDateTV.getText().toString().trim().length() == 0) {
			Utility.showToast(instance, "预定日期还没有选");
		} else if(reserveTimeTV.getText().toString().trim().length() == 0) {
			Utility.showToast(instance, "预定时间还没有选");
		} else if(personCountET.getText().toString().trim().equals("")){
			Utility.showToast(instance, "预定人数不能为空");
		} else {
			int count = Integer.parseInt(personCountET.getText().toString().trim());
			if(count > 60) {
				Utility.showToast(instance, "预定人数不能超过60人");
			} else if(remarkET.getText().toString().trim().length() > 60) {
				Utility.showToast(instance, "备注不能超过60字");
			} else {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Used for payType 3 and 4 in place of paying. CLEAR_TOP reuses a MainTabFragment already in
	 * the task and drops the activities above it, passing tab_index 0 and fresh true.
	 */
	private void continueToPay() {
		Intent intent = new Intent(this, MainTabFragment.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tab_index", 0);
		intent.putExtra("fresh", true);
		startActivity(intent);
		finish();
	}
	void showOrderDetail() {
		
		Intent intent = new Intent(PayoffOrderResultActivity.this,
				OrderDetailActivity.class);
		// The order number is sent under the key orderId, and this screen closes afterwards.
		intent.putExtra("orderId", orderNo);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results for any request arrive here, so they reach PayHelper only once a payment has
		// been started; super is still called afterwards.
		if(helper != null) {
			helper.returnPay(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
