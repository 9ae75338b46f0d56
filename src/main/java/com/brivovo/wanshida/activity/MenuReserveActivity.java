/*
 * Runs the quick table-reservation screen: the user picks a branch, date, time and party size,
 * enters a name and phone number, and may need an SMS code before the order is sent to the server.
 * onCreate finds and fills the views, sets listeners, asks the server for an already verified
 * phone number to decide whether the code row is shown, and restores the contact name saved by
 * this user's last booking. The date and time pickers write text in "year/month/day weekday" and
 * "HH:mm" form, which localCheck, checkTimeValid and submitAction later parse back, so those
 * formats are shared rules between the methods. Requesting a code starts a 60-second countdown
 * driven by a Timer that posts to the main-thread handler. Submitting runs localCheck, then
 * SubmitOrderTask; on success the name is saved and the completion screen opens.
 */
package com.brivovo.wanshida.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.activity.MenuFilialeInfoActivity.IFinishLocation;
import com.brivovo.wanshida.custom.ApiHelper;
import com.brivovo.wanshida.custom.ApiHelper.OnReceiveListener;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.GlobalData;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.CheckInfo;
import com.brivovo.wanshida.model.FilialeInfo;
import com.brivovo.wanshida.parser.FilialeInfoParser;
import com.brivovo.wanshida.service.GetDataService;
import com.brivovo.wanshida.service.Refreshable;
import com.brivovo.wanshida.service.Task;
import com.brivovo.wanshida.service.URLProcessor;
import com.brivovo.wanshida.tools.IntervalTimePickerDialog;
import com.brivovo.wanshida.utils.FastDoubleClick;
import com.brivovo.wanshida.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速预约
 *
 */
public class MenuReserveActivity extends BaseActivity implements Refreshable, OnClickListener {
	/**
	 * Set in onCreate and used as the Context for analytics events, toasts and intents in the
	 * callbacks below.
	 */
	private static MenuReserveActivity instance;
	private EditText mRemarkEt, mCodeET, mNameET, mMoblieET;
	private Button mGetCodeBtn;
	private static final int CODE_TIME_DELAY = 60;
	private Timer mTimer;
	private int mShopIndex = -1;
	private Button mOkBtn;
	/**
	 * Seconds left on the code countdown; startTimer sets it to 60 and each TIMING message lowers
	 * it by one.
	 */
	private int mRecLen = 0;// 用来计数的变量
	private TextView mTitleTV, mDateInputTv, mTimeInputTv1;
	private Button topOrderListBtn;
	private Calendar cal;
	private final static int TIMING = 1;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIMING: {
				if (mRecLen > 0) {
					mGetCodeBtn.setEnabled(false);
					mGetCodeBtn.setText("重新获取(" + mRecLen + "s)");
					mRecLen--;
				} else {
					mTimer.cancel();
					mTask.cancel();
					mGetCodeBtn.setEnabled(true);
					mGetCodeBtn.setText(getString(R.string.bookDinner_getAuthCode));
				}

			}
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Current countdown task; startTimer cancels the old one before scheduling a new one.
	 */
	private MyTimerTask mTask = null;
	/**
	 * Filled only from a code-100 response of getVerifiedPhone; stays empty if the request fails
	 * or has no number.
	 */
	private String validPhone = "";
	private ImageView img_sub;
	private ImageView img_plus;

	private View view;

	private RelativeLayout rl_book_dinner_body0;
	private static final int REQUEST_CODE_CHOICE_FILIALE = 2;
	private String branchName;
	private RelativeLayout rl_line03;
	/**
	 * Preference keys: the saved name is only restored when the saved user id matches the current
	 * user.
	 */
	private final String KEY_CONTACT_NAME = "KEY_CONTACT_NAME";
	private final String KEY_CONTACT_NAME_CURRENTUSER = "KEY_CONTACT_NAME_CURRENTUSER";
	private EditText et_book_dinner_num;
	private TextView tv_filiale_name;
	private TextView tv_nearest;
	private TextView tv_business_time;
	private TextView tv_address;
	private TextView tv_phone;
	/**
	 * Upper limit for the plus button and the icon state; it matches the 60 used by the input
	 * filter and the focus clamp.
	 */
	private int totNum = 60;
	/**
	 * Check methods return this value on success; any other result string is a message shown as a
	 * toast.
	 */
	private static final String LOCAL_CHECK_IS_OK = "100";

	/**
	 * Selected branch id, empty until setFiliale runs; localCheck rejects submission while it is
	 * empty.
	 */
	private String branchid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_reserve);
		instance = this;
		// findView must run first because setView, initListener and resetCountInput all use the
		// fields it assigns.
		findView();
		setView();
		initListener();
		initDefaultVerifiedPhone();
		// Run after setView has put "1" in the count field, so the minus icon starts disabled.
		resetCountInput();
		retrieveUserInfo();
	}

	/***
	 * 取上一次填写的联系人姓名
	 * 若保存的登录用户与当前用户相同，则取保存的姓名
	 * 
	 */
	private void retrieveUserInfo() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String lastCurrentUser = prefs.getString(KEY_CONTACT_NAME_CURRENTUSER, "");
		String contactName = prefs.getString(KEY_CONTACT_NAME, "");
		// A name saved under another account is not shown; with nothing saved, the stored user id
		// is an empty string.
		if (lastCurrentUser.equals(Utility.currentUser.getUserId())) {
			mNameET.setText(contactName);
		}
	}

	// 获取已验证的手机号码
	private void initDefaultVerifiedPhone() {
		String url = URLProcessor.bulidUrl("getVerifiedPhone", "uid", Utility.currentUser.getUserId());
		final ApiHelper apiHelper = new ApiHelper();
		apiHelper.getJSONData(url, new OnReceiveListener() {
			@Override
			public void onReceive(int resultCode, String result) {
				// The code row stays visible unless the server answers with code 100 and a
				// non-empty verified number.
				boolean isShowVertification = true;
				if (result != null && result.contains("\"code\":100")) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						validPhone = jsonObject.getJSONObject("data").getString("vaild_phone");
						// The watcher is attached before setText below, so that setText fires it
						// and shows the row; the call on the next-but-one statement runs
						// afterwards and decides the final state. If parsing fails, no watcher is
						// added.
						initPhoneWatch();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// After this point, any edit to the phone field shows the code row again,
					// because a changed number is no longer the verified one.
					mMoblieET.setText(validPhone);
					isShowVertification = TextUtils.isEmpty(validPhone);
				}
				showHideVertification(isShowVertification);
			}
		});
	}

	private void initPhoneWatch() {
		mMoblieET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any change to the number, even back to the verified one, brings back the code
				// row and the get-code button.
				showHideVertification(true);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initListener() {
		mGetCodeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A code is only requested after the phone passes the same empty and format checks
				// used on submit.
				CheckInfo result = isPoneNumOk();
				if (result.getResult().equals(LOCAL_CHECK_IS_OK)) {
					getAuthoCodeAction();
				} else {// 否则Toast提示即可
					Utility.showToast(MenuReserveActivity.this, result.getResult());
					// Every failing branch of isPoneNumOk sets a view, so getView is not null
					// here.
					result.getView().requestFocus();
				}
			}
		});
		mOkBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records the analytics event before validation, so blocked attempts are counted
				// too.
				MobclickAgent.onEvent(instance, "book_add");
				CheckInfo result = localCheck();
				if (result.getResult().equals(LOCAL_CHECK_IS_OK)) {
					submitAction();
				} else {// 否则Toast提示即可
					Utility.showToast(MenuReserveActivity.this, result.getResult());
					// Each failing branch of localCheck, including the time check, attaches the
					// offending view.
					result.getView().requestFocus();
				}
			}
		});
		// 我的预约
		topOrderListBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(instance, "book_order");
				Intent intent = new Intent(instance, ReservationListActivity.class);
				startActivity(intent);
			}
		});
		// 预约日期的控件
		mDateInputTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 设置日期
				setDate();
			}
		});
		// 开始时间的控件
		mTimeInputTv1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 设置时间
				setTime(mTimeInputTv1);
			}
		});

		// 预计人数输入监听
		et_book_dinner_num.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs when the count field loses focus. The input filter still allows deletions,
				// so the text can become empty or "0"; those become 1, and anything above 60
				// becomes 60.
				if (!hasFocus) {
					String text = et_book_dinner_num.getText().toString().trim();
					if (text.equals("")) {
						et_book_dinner_num.setText("1");
					} else {
						int num = Integer.parseInt(text);
						if (num == 0) {
							et_book_dinner_num.setText("1");
						} else if (num > 60) {
							et_book_dinner_num.setText("60");
						}
					}
				}
			}
		});

		// Touching the page background gives focus to the container. That takes focus away from
		// the count field so its clamp runs; returning false lets the touch go on as normal.
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				view.setFocusable(true);
				view.setFocusableInTouchMode(true);
				view.requestFocus();
				return false;
			}
		});
	}

	/**
	 * 手机号是否输入正确
	 * 
	 * @return
	 */
	private CheckInfo isPoneNumOk() {
		CheckInfo checkInfo = new CheckInfo();
		// The empty check uses the raw text, while the format check uses the trimmed text.
		if (mMoblieET.getText().toString().equals("")) {
			checkInfo.setResult("手机号不能为空");
			checkInfo.setView(mMoblieET);
		} else {
			if (!Utility.checkPhone(mMoblieET.getText().toString().trim())) {
				checkInfo.setResult("手机号格式不正确");
				checkInfo.setView(mMoblieET);
			} else {
				checkInfo.setResult("100");
			}
		}
		return checkInfo;
	}

	/**
	 * 获取验证码操作
	 */
	private void getAuthoCodeAction() {
		// Seconds since the epoch. The token is the MD5 of the token key joined with this same
		// value, and the value is also sent as the time parameter.
		long time = System.currentTimeMillis() / 1000;
		String phoneStr = mMoblieET.getText().toString();
		String url = URLProcessor.bulidUrl("orderBeforeVerify", "uid", Utility.currentUser.getUserId(), "number", phoneStr, "time",
				String.valueOf(time), "token", StringUtil.getMD5Str(Utility.getTokenKey() + time, 32));
		ApiHelper apiHelper = new ApiHelper();
		apiHelper.getJSONData(url, new OnReceiveListener() {
			@Override
			public void onReceive(int resultCode, String result) {
				// resultCode 1 means the request went through; the countdown starts only when the
				// body also carries code 100.
				if (resultCode == 1) {
					if (result.contains("\"code\":100")) {
						Utility.showToast(MenuReserveActivity.instance, "验证码已发送，请注意查收");
						startTimer();
					} else {
						Utility.toastErrorMessage(result, MenuReserveActivity.instance);
					}
				} else {
					Utility.showToast(MenuReserveActivity.instance, "验证码获取失败，请重试");
				}
			}
		});
	}

	/**
	 * Checks run in the order the form is laid out and the first failure wins. The result is "100"
	 * only when every check passes.
	 */
	private CheckInfo localCheck() {
		CheckInfo checkInfo = new CheckInfo();
		if (TextUtils.isEmpty(branchid)) {
			checkInfo.setResult("分店还没选");
			checkInfo.setView(tv_filiale_name);
		} else if (mDateInputTv.getText().length() == 0) {
			checkInfo.setResult("预订日期还没选");
			checkInfo.setView(mDateInputTv);
		} else if (mTimeInputTv1.getText().length() == 0) {
			checkInfo.setResult("预订时间还没选");
			checkInfo.setView(mTimeInputTv1);
		} else if (mTimeInputTv1.getText().length() > 0 && checkTimeValidForSub() != null) {
			checkInfo = checkTimeValidForSub();
		} else if (et_book_dinner_num.getText().length() == 0) {
			checkInfo.setResult("预订人数还没选");
			checkInfo.setView(et_book_dinner_num);
		} else if (mNameET.getText().length() == 0) {
			checkInfo.setResult("预定姓名不能为空");
			checkInfo.setView(mNameET);
		} else if (mNameET.getText().toString().trim().length() > 16) {
			checkInfo.setResult("预定姓名不能超过16个字符");
			checkInfo.setView(mNameET);
		} else if (!Utility.checkIsPersonName(mNameET.getText().toString().trim())) {
			checkInfo.setResult("姓名只能由字母、中文等组成");
			checkInfo.setView(mNameET);
		} else if (mMoblieET.getText().toString().length() == 0) {
			checkInfo.setResult("手机号不能为空");
			checkInfo.setView(mMoblieET);
		} else if (!Utility.checkPhone(mMoblieET.getText().toString())) {
			checkInfo.setResult("手机号格式不正确");
			checkInfo.setView(mMoblieET);
		} else if (mCodeET.getText().length() == 0 && rl_line03.getVisibility() == View.VISIBLE) {
			checkInfo.setResult("验证码不能为空");
			checkInfo.setView(mCodeET);
		} else {
			checkInfo.setResult("100");
		}
		return checkInfo;
	}

	private void refreshFilialeInfoData() {
		Utility.showProgressDialog(this);
		// Registers this screen with GetDataService so the result of task 14 is delivered to
		// refresh().
		GetDataService.addActivity(this);
		// 14: 获取分店信息
		Task task = new Task(14);
		GetDataService.newTask(task);
	}

	@Override
	public void refresh(Object... param) {
		// param[0] is the task type and param[1] the parsed result.
		int type = (Integer) param[0];
		switch (type) {
		case 14:
			// Closed before checking the result, so it goes away on failure too.
			Utility.closeProgressDialog();
			FilialeInfoParser info = (FilialeInfoParser) param[1];
			if (info != null && info.code == 100) {
				// Both global lists are rebuilt from the same response in the same order before
				// the branch chooser opens.
				GlobalData.filialeList.clear();
				GlobalData.sortedFilialeList.clear();
				for (FilialeInfo filiale : info.dataList) {
					GlobalData.filialeList.add(filiale);
					GlobalData.sortedFilialeList.add(filiale);
				}
				showFilialeChoice();
			}
			break;
		}
	}

	private void setDate() {
		if (!FastDoubleClick.isFastDoubleClick()) {
			// Parses the current date text back into picker values. The month shown is 1-based and
			// the picker is 0-based, hence the minus 1 below. The day is the text before the space
			// that comes ahead of the weekday.
			String[] date = mDateInputTv.getText().toString().split("/");
			DatePickerDialog dateDialog = new DatePickerDialog(this, new OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// Codes 1 (past date) and 2 (beyond one month) are rejected with a toast and
					// the text is left unchanged; any other code is accepted.
					int code = Utility.checkDateRight(year, monthOfYear, dayOfMonth);

					if (code == 1) {
						Utility.showToast(MenuReserveActivity.instance, "预约时间不能早于当前时间");

					} else if (code == 2) {
						Utility.showToast(MenuReserveActivity.instance, "预约时间需在一个月之内");

					} else {// 显示时间
						// A separate Calendar, used only to find the weekday name; the field cal
						// keeps the time the screen opened.
						Calendar cal = Calendar.getInstance();
						cal.set(Calendar.YEAR, year);
						cal.set(Calendar.MONTH, monthOfYear);
						cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						mDateInputTv.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth + " "
								+ getWeek(cal.get(Calendar.DAY_OF_WEEK)));
					}
				}
			}, Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1,
					Integer.parseInt(date[2].substring(0, date[2].indexOf(" "))));
			dateDialog.show();
		}
	}

	/**
	 * 获取中文星期
	 * 
	 * @param day
	 * @return
	 */
	private String getWeek(int day) {
		// Returns an empty string for any value outside Calendar.SUNDAY to SATURDAY.
		String returnStr = "";
		switch (day) {
		case Calendar.SUNDAY:
			returnStr = "星期日";
			break;
		case Calendar.MONDAY:
			returnStr = "星期一";
			break;
		case Calendar.TUESDAY:
			returnStr = "星期二";
			break;
		case Calendar.WEDNESDAY:
			returnStr = "星期三";
			break;
		case Calendar.THURSDAY:
			returnStr = "星期四";
			break;
		case Calendar.FRIDAY:
			returnStr = "星期五";
			break;
		case Calendar.SATURDAY:
			returnStr = "星期六";
			break;
		}
		return returnStr;
	}

	private void setTime(final TextView textView) {
		if (!FastDoubleClick.isFastDoubleClick()) {
			// The default is one hour after the time the screen opened, wrapping past midnight:
			// opened at 23:40, it gives 0:40.
			int hour = (cal.get(Calendar.HOUR_OF_DAY) + 1) % 24;
			int minute = cal.get(Calendar.MINUTE);

			// 设置显示时间
			String timeStr = textView.getText().toString();
			// A time chosen before, in "HH:mm" form, takes priority over the default.
			if (!TextUtils.isEmpty(timeStr)) {
				// 说明有设定过时间，直接以时间为准
				hour = Integer.parseInt(timeStr.split(":")[0]);
				minute = Integer.parseInt(timeStr.split(":")[1]);
			}

			IntervalTimePickerDialog timeDialog = new IntervalTimePickerDialog(this, new OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// The time is checked against the date currently shown; a rejected time leaves
					// the old text in place.
					CheckInfo checkInfo = checkTimeValid(hourOfDay, minute);
					if (checkInfo != null) {
						Utility.showToast(MenuReserveActivity.this, checkInfo.getResult());
						checkInfo.getView().requestFocus();
						return;
					}
					String h = hourOfDay + "";
					String m = minute + "";
					// Zero-padding keeps the text in "HH:mm" form, for example 9 and 5 become
					// "09:05", which is the form the parsers split on ':'.
					if (hourOfDay < 10) {
						h = "0" + h;
					}
					if (minute < 10) {
						m = "0" + m;
					}
					String time = h + ":" + m;
					textView.setText(time);
				}
			}, hour, minute, true);
			timeDialog.show();
		}
	}

	/**
	 * 验证预约时间合法性
	 * 
	 * @param hourOfDay
	 * @param minute
	 * @return
	 */
	private CheckInfo checkTimeValid(int hourOfDay, int minute) {
		// 需要判断预约时间
		CheckInfo checkInfo = new CheckInfo();
		Calendar currentCalendar = Calendar.getInstance();
		int realYear = currentCalendar.get(Calendar.YEAR);
		// Plus 1 so the month is 1-based like the month in the date text.
		int realMonth = currentCalendar.get(Calendar.MONTH) + 1;
		int realDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
		int realHour = currentCalendar.get(Calendar.HOUR_OF_DAY);
		int realMinute = currentCalendar.get(Calendar.MINUTE);
		String dateStr = mDateInputTv.getText().toString();
		// Drops the weekday after the last space and splits the rest on "/".
		String[] date = dateStr.substring(0, dateStr.lastIndexOf(" ")).split("/");
		int currentYear = Integer.parseInt(date[0]);
		int currentMonth = Integer.parseInt(date[1]);
		int currentDay = Integer.parseInt(date[2]);
		// Only a booking for today is compared with the clock; any later date passes. Null means
		// valid. For example, at 14:30 the time 14:29 is rejected and 14:30 is accepted.
		if (realYear == currentYear && realMonth == currentMonth && currentDay == realDay) {
			if ((hourOfDay < realHour) || (realHour == hourOfDay && minute < realMinute)) {
				checkInfo.setResult("预约时间不能小于当前时间");
				checkInfo.setView(mTimeInputTv1);
				return checkInfo;
			}
		}
		return null;
	}

	private CheckInfo checkTimeValidForSub() {
		String timeStr = mTimeInputTv1.getText().toString();
		// 设置时间有该时间段 ，只需要取对应给定值到页面
		int hour = Integer.parseInt(timeStr.split(":")[0]);
		int minute = Integer.parseInt(timeStr.split(":")[1]);
		return checkTimeValid(hour, minute);
	}

	private void submitAction() {
		String uid = Utility.currentUser.getUserId();
		String keywords = mCodeET.getText().toString().trim();
		String orderdate = mDateInputTv.getText().toString().trim();// 预定日期
		// Keeps the date part before the weekday, then adds "_" and the time, for example a date
		// part followed by "_18:30". The result is URL-encoded below.
		orderdate = orderdate.substring(0, orderdate.indexOf(" "));
		orderdate += "_" + mTimeInputTv1.getText().toString().trim();// 预定时间
		String name = mNameET.getText().toString().trim();
		String phone = mMoblieET.getText().toString().trim();
		String personnumber = et_book_dinner_num.getText().toString().trim();
		String remark = mRemarkEt.getText().toString().trim();
		String url;
		try {
			url = URLProcessor.bulidUrl("fastReserve", "uid", uid, "keywords", keywords, "orderDate",
					URLEncoder.encode(orderdate, "UTF-8"), "name", URLEncoder.encode(name, "UTF-8"), "personNumber",
					personnumber, "remark", URLEncoder.encode(remark, "UTF-8"), "branchID", branchid, "phone", phone,
					"hasKeyword", mGetCodeBtn.getVisibility() == View.VISIBLE ? "1" : "0");
			// The request runs off the main thread. The catch below is for URLEncoder; Java
			// requires every platform to support UTF-8.
			new SubmitOrderTask(url).execute();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the built URL on a background thread and handles the reply on the main thread. The
	 * execute arguments are not used, because the URL comes from the constructor.
	 */
	class SubmitOrderTask extends AsyncTask<String, String, String> {
		private String url;

		public SubmitOrderTask(String url) {
			super();
			this.url = url;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Utility.showProgressDialog(MenuReserveActivity.this, "正在提交订单...");
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null on a network error, which onPostExecute reports as a failed submission.
			String result = null;
			try {
				result = Utility.getJSONData(url);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Utility.closeProgressDialog();
			if (result != null) {
				// On code 100 the contact name and current user id are saved for retrieveUserInfo.
				// The completion screen then gets the order id, which may be null, and this screen
				// closes.
				if (result.contains("\"code\":100")) {
					String reserve_id = getReserveId(result);
					// 保存联系人姓名及当前用户，下次预约时取出
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MenuReserveActivity.this);
					SharedPreferences.Editor edit = prefs.edit();
					edit.putString(KEY_CONTACT_NAME_CURRENTUSER, Utility.currentUser.getUserId());
					edit.putString(KEY_CONTACT_NAME, mNameET.getText().toString().trim());
					// commit writes synchronously, so the name is stored before this screen
					// finishes.
					edit.commit();

					Utility.showToast(MenuReserveActivity.this, "提交预约成功");
					Intent intent = new Intent(MenuReserveActivity.this, ReservationCompleteActivity.class);
					intent.putExtra("reserve_id", reserve_id);
					startActivity(intent);
					finish();
				} else if (result.contains("\"code\":102")) {
					showHideVertification(true);
					Utility.toastErrorMessage(result, MenuReserveActivity.this);
				} else {
					Utility.toastErrorMessage(result, MenuReserveActivity.this);
				}
			} else {// 服务器返回错误或链接错误
				Utility.showToast(MenuReserveActivity.this, "提交预约失败");
			}
		}

		/**
		 * 获取预约号id
		 * 
		 * @param result
		 * @return
		 */
		private String getReserveId(String result) {
			// Returns null when the JSON is invalid or when "data" or "orderFormID" is missing or
			// null.
			String reserve_id = null;
			try {
				JSONObject jo = new JSONObject(result);
				if (!jo.isNull("data")) {
					JSONObject data = jo.getJSONObject("data");
					if (!data.isNull("orderFormID")) {
						reserve_id = data.getString("orderFormID");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return reserve_id;
		}
	}

	private void setView() {
		// Snapshot of the moment the screen opened, used for the default date here and the default
		// hour in setTime.
		cal = Calendar.getInstance();

		mTitleTV = (TextView) findViewById(R.id.topbar_title_tv);
		mTitleTV.setText(getString(R.string.menu_reserve_title));
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				backAction();
			}
		});

		topOrderListBtn = (Button) findViewById(R.id.topbar_right_btn);
		topOrderListBtn.setVisibility(View.VISIBLE);
		topOrderListBtn.setBackgroundResource(R.drawable.xml_menu_bookdinner_mine_btn_bg);

		// 置入当前日期
		String date = cal.get(Calendar.YEAR) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.DAY_OF_MONTH)
				+ " " + getWeek(cal.get(Calendar.DAY_OF_WEEK));
		mDateInputTv.setText(date);
		// 预计人数
		et_book_dinner_num.setText("1");
		// The profile phone is a first guess; the verified-phone response may replace it later.
		if (Utility.currentUser.getPhoneNumber().length() != 0) {// 设置电话
			mMoblieET.setText(Utility.currentUser.getPhoneNumber());
		}
		// Limits typed counts to 1 through 60 while the text is being edited.
		et_book_dinner_num.setFilters(new InputFilter[] { new InputFilterMinMax(1, 60) });

		et_book_dinner_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				resetCountInput();
			}
		});
		// If branches are already loaded, the first entry of the sorted list is preselected. After
		// getNearestFiliale reports completion, the first entry of that list is selected again.
		if (GlobalData.sortedFilialeList != null && GlobalData.sortedFilialeList.size() > 0) {
			setFiliale(GlobalData.sortedFilialeList.get(0).branchID);
			MenuFilialeInfoActivity act = new MenuFilialeInfoActivity();
			act.getNearestFiliale(getApplicationContext(), new IFinishLocation() {

				@Override
				public void finishLocatin() {
					setFiliale(GlobalData.sortedFilialeList.get(0).branchID);
				}
			});

		}
	}

	// 只允许控制输入数字范围,
	public class InputFilterMinMax implements InputFilter {

		private int min, max;

		public InputFilterMinMax(int min, int max) {
			this.min = min;
			this.max = max;
		}

		public InputFilterMinMax(String min, String max) {
			this.min = Integer.parseInt(min);
			this.max = Integer.parseInt(max);
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			try {// 删除等特殊字符，直接返回
				String startstr = dest.toString().substring(0, dstart);
				// Clamps the start of the tail to the text length before taking the substring.
				String endstr = dest.toString().substring(dend > dest.toString().length() - 1 ? dest.toString().length()
						: dend);
				String inputstr = source.toString();
				int input = Integer.parseInt(startstr + inputstr + endstr);
				if (isInRange(min, max, input))
					return null;
			} catch (NumberFormatException nfe) {
			}
			return "";
		}

		private boolean isInRange(int a, int b, int c) {
			// Inclusive range check that works whichever bound is passed first.
			return b > a ? c >= a && c <= b : c >= b && c <= a;
		}
	}

	private void findView() {
		TextView mMoblieTV = (TextView) findViewById(R.id.tv_book_dinner_moblie);
		mMoblieET = (EditText) findViewById(R.id.et_book_dinner_moblie);
		mGetCodeBtn = (Button) findViewById(R.id.btn_book_dinner_get_code);
		TextView mCodeTV = (TextView) findViewById(R.id.tv_book_dinner_code);
		mCodeET = (EditText) findViewById(R.id.et_book_dinner_code);
		TextView mNameTV = (TextView) findViewById(R.id.tv_book_dinner_name);
		mNameET = (EditText) findViewById(R.id.et_book_dinner_name);
		TextView mDateTV = (TextView) findViewById(R.id.tv_book_dinner_date);
		mDateInputTv = (TextView) findViewById(R.id.tv_book_dinner_date_input);
		TextView mTimeTV = (TextView) findViewById(R.id.tv_book_dinner_time);
		mTimeInputTv1 = (TextView) findViewById(R.id.tv_book_dinner_time_input);
		TextView mNumTV = (TextView) findViewById(R.id.tv_book_dinner_num);

		et_book_dinner_num = (EditText) findViewById(R.id.et_book_dinner_num);

		mRemarkEt = (EditText) findViewById(R.id.et_book_dinner_remark);
		mOkBtn = (Button) findViewById(R.id.btn_book_dinner_ok);

		view = findViewById(R.id.rl_book_dinner);

		img_sub = (ImageView) findViewById(R.id.img_sub);
		// The minus and plus icons and the branch block are handled by this activity's onClick.
		img_sub.setOnClickListener(this);
		img_plus = (ImageView) findViewById(R.id.img_plus);
		img_plus.setOnClickListener(this);

		rl_book_dinner_body0 = (RelativeLayout) findViewById(R.id.rl_book_dinner_body0);
		rl_line03 = (RelativeLayout) findViewById(R.id.rl_line03);
		rl_book_dinner_body0.setOnClickListener(this);
		tv_filiale_name = (TextView) findViewById(R.id.tv_filiale_name);
		tv_nearest = (TextView) findViewById(R.id.tv_nearest);
		tv_phone = (TextView) findViewById(R.id.tv_phone);

		tv_business_time = (TextView) findViewById(R.id.tv_business_time);
		tv_address = (TextView) findViewById(R.id.tv_address);
	}

	/**
	 * 开启定时器-默认60s
	 */
	private void startTimer() {
		// Starts again from 60 seconds on every successful request. Timer(true) runs on a daemon
		// thread, with the first tick at once and then one every second.
		mRecLen = 60;
		mTimer = new Timer(true);
		if (mTask != null)
			mTask.cancel();
		mTask = new MyTimerTask();
		mTimer.schedule(mTask, 0, 1000);// 每1s
	}

	private class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Timer threads must not touch views, so each tick hands a TIMING message to the
			// main-thread handler.
			handler.post(new Runnable() {

				@Override
				public void run() {
					handler.sendEmptyMessage(TIMING);
				}
			});
		}
	}

	private void backAction() {
		// Reports result code 10 to the caller; the back key is routed here too and consumed.
		setResult(10);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backAction();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(instance);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(instance);
	}

	@Override
	public void onClick(View v) {
		// Dispatches the clicks registered in findView: the count buttons and the branch block.
		if (v.getId() == R.id.img_sub) {
			buyCountMinus();
		} else if (v.getId() == R.id.img_plus) {
			buyCountPlus();
		} else if (v.getId() == R.id.rl_book_dinner_body0) {
			showFilialeChoice();
		}
	}

	private void showFilialeChoice() {
		// The chooser gets the current branch id, and its answer comes back through
		// onActivityResult.
		Intent intent = MenuFilialeInfoActivity.newIntent(instance, true, branchid);
		startActivityForResult(intent, REQUEST_CODE_CHOICE_FILIALE);
	}

	/**
	 * 加号的响应
	 */
	private void buyCountPlus() {
		// An empty field becomes 1; otherwise the count goes up by one unless that would pass 60,
		// so 60 stays 60.
		int result = TextUtils.isEmpty(et_book_dinner_num.getText()) ? 1 : Integer.parseInt("" + et_book_dinner_num.getText()) + 1;
		if (result <= totNum) {
			et_book_dinner_num.setText("" + result);
		}
		resetCountInput();
	}

	/**
	 * 减号的响应
	 */
	private void buyCountMinus() {
		// An empty field becomes 1; otherwise the count goes down by one, but 1 stays 1 because 0
		// is ignored.
		int result = TextUtils.isEmpty(et_book_dinner_num.getText()) ? 1 : Integer.parseInt("" + et_book_dinner_num.getText()) - 1;
		if (result >= 1) {
			et_book_dinner_num.setText("" + result);
		}
		resetCountInput();
	}

	/**
	 * 输入框输入之后的响应
	 */
	private void resetCountInput() {
		// Empty is treated as 1. A count of 1 greys out minus, a count of 60 or more greys out
		// plus, and anything else enables both; afterTextChanged also calls this so typing updates
		// the icons.
		int num = TextUtils.isEmpty(et_book_dinner_num.getText()) ? 1 : Integer.parseInt("" + et_book_dinner_num.getText());

		if (num == 1) {
			img_sub.setImageResource(R.drawable.count_sub_disable);
			img_plus.setImageResource(R.drawable.count_add);
		} else if (num >= totNum) {
			img_sub.setImageResource(R.drawable.count_sub);
			img_plus.setImageResource(R.drawable.count_add_disable);
		} else {
			img_sub.setImageResource(R.drawable.count_sub);
			img_plus.setImageResource(R.drawable.count_add);
		}
	}

	/**
	 * 分店信息选定
	 * 
	 * @param filialeId
	 */
	private void setFiliale(String filialeId) {
		// The id is stored even if no branch matches, in which case the branch details shown stay
		// as they were.
		branchid = filialeId;
		FilialeInfo filialeInfo;
		for (int i = 0; i < GlobalData.sortedFilialeList.size(); i++) {
			// The loop bound comes from sortedFilialeList while the entries are read from
			// filialeList; refresh fills both with the same entries.
			filialeInfo = GlobalData.filialeList.get(i);
			if (filialeInfo.branchID.equals(filialeId)) {
				branchName = filialeInfo.getName();
				tv_filiale_name.setText(filialeInfo.getName());
				tv_nearest.setVisibility(View.GONE);
				tv_address.setText(filialeInfo.getAdderss());
				tv_phone.setText(filialeInfo.getPhone());
				tv_business_time.setText(filialeInfo.getBusinessHours());
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_CHOICE_FILIALE:
			// Only a returned branch id changes the selection; cancelling the chooser leaves it as
			// it was.
			if (data != null && data.getStringExtra(MenuFilialeInfoActivity.KEY_FILIALE_ID) != null) {
				setFiliale(data.getStringExtra(MenuFilialeInfoActivity.KEY_FILIALE_ID));
			}
		}
	}

	/**
	 * 控制是否显示验证码相关控件
	 * 
	 * @param isShow
	 *            是否显示
	 */
	private void showHideVertification(boolean isShow) {
		// The button and the code row always change together; localCheck and the hasKeyword flag
		// rely on this.
		mGetCodeBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
		rl_line03.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

}
