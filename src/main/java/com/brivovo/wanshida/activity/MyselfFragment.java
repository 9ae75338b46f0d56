/*
 * Builds the user-centre screen. After the host activity exists, it finds its views through that
 * activity and routes nearly all taps through one shared listener. It then picks the logged-in or
 * logged-out header from the static Utility.currentUser. For a present user it re-checks the login
 * with the server (or skips that check offline), then fetches count data in an AsyncTask, stores
 * it in the local database and redraws the four counters from that database. Becoming visible
 * again, or returning from any activity started for a result, repeats this check. Most entries
 * need a user and otherwise open the login screen.
 */
package com.brivovo.wanshida.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.ApplicationManager;
import com.brivovo.wanshida.custom.BaseFragment;
import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.UserExtra;
import com.brivovo.wanshida.parser.UpdateUserExtraPaser;
import com.brivovo.wanshida.service.URLProcessor;
import com.brivovo.wanshida.storage.DatabaseHelper;
import com.brivovo.wanshida.storage.MyPreferencesManager;
import com.brivovo.wanshida.utils.FastDoubleClick;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：我（用户中心）
 *
 */
public class MyselfFragment extends BaseFragment {
	private final String TAG = MyselfFragment.class.getSimpleName();

	/**
	 * The two header variants are always toggled as a pair: loginSuccess shows the logged-in one
	 * and hides the other, and doWhenUserNotLogin does the reverse.
	 */
	private View topLoginView, topNotLoginView;
	private TextView loginTV;
	/** 标题，显示“我” */
	private TextView titleTV;
	/** 签到 */
	private Button signBtn;
	/** 昵称 */
	private TextView nickNameTV;
	/** 退出登录 */
	private Button loginoutBtn;
	/** 我的资料 */
	private Button myselfInfoBtn;
	/** 未完成订单 */
	private LinearLayout reserveSuccessLin;
	/** 积分兑礼 */
	private LinearLayout notReceiveGiftLin;
	/** 兑换礼物 */
	private LinearLayout notConsumOrderLin;
	/** 当前积分 */
	private LinearLayout myIntegralLin;
	/** 预约数 */
	private TextView reserveCountTV;
	/** 未完成订单数 */
	private TextView orderCountTV;
	/** 兑换礼物数 */
	private TextView giftCountTV;
	/** 当前积分 */
	private TextView integralTV;
	/** 我的订单 */
	private LinearLayout orderLin;
	/** 预约列表 */
	private LinearLayout reserveLin;
	/** 有奖反馈 */
	private LinearLayout suggestionLin;
	/** 我的礼物 */
	private LinearLayout myGiftLin;
	/** 地址管理 */
	private LinearLayout addressLin;
	/** 会员卡 */
	private LinearLayout vipcardLin;
	/** 积分详情 */
	private LinearLayout integralDetailLin;
	/** 积分兑换 */
	private LinearLayout integralExchangeLin;
	/** 进入积分兑换页面提示控件 */
	private TextView exchangeFlagTV;
	/** 账户安全 */
	private LinearLayout accoutSafeLin;

	private ScrollView scrollView;

	/**
	 * Filled only by updateViewByDB and read by toVipCard; while it is still null, toVipCard
	 * starts the card screen with no extras.
	 */
	private UserExtra extra;
	/**
	 * Created in onActivityCreated; shared by logout, the count update task and updateViewByDB.
	 */
	private DatabaseHelper dbHelper;
	private Activity activity;

	/**
	 * Compared against the result code in onActivityResult, whatever the request code, so any
	 * activity started for a result that returns 29 leads straight to the login screen.
	 */
	public static final int FROM_CHANGE_PASSWORD = 29;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only inflates here; the views are looked up in onActivityCreated through
		// activity.findViewById, which works because the fragment's view is in the activity's
		// hierarchy by then.
		View view = inflater.inflate(R.layout.myself_fragment, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		topLoginView = activity.findViewById(R.id.myself_top_loginview);
		topNotLoginView = activity
				.findViewById(R.id.myself_top_not_loginview);
		loginTV = (TextView) activity.findViewById(R.id.myself_top_login);
		// setFlags replaces the paint's whole flag set with the underline flag alone, rather than
		// adding it to the existing flags.
		loginTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		dbHelper = new DatabaseHelper(getActivity());
		ApplicationManager.getInstance().addActivity(activity);

		scrollView = (ScrollView) activity
				.findViewById(R.id.myself_scrollview);

		titleTV = (TextView) activity.findViewById(R.id.myself_title_tv);
		titleTV.setText(getString(R.string.myself_fragment_title));
		signBtn = (Button) activity.findViewById(R.id.myself_sign_btn);
		nickNameTV = (TextView) activity
				.findViewById(R.id.myself_fragment_userNickName);
		loginoutBtn = (Button) activity
				.findViewById(R.id.myself_fragment_loginout);
		myselfInfoBtn = (Button) activity
				.findViewById(R.id.myself_fragment_myself_info);
		reserveSuccessLin = (LinearLayout) activity
				.findViewById(R.id.myself_fragment_notcomplete_order);
		notReceiveGiftLin = (LinearLayout) activity
				.findViewById(R.id.myself_fragment_current_integral);
		notConsumOrderLin = (LinearLayout) activity
				.findViewById(R.id.myself_fragment_exchange_gift);
		myIntegralLin = (LinearLayout) activity
				.findViewById(R.id.myself_fragment_total_integral);
		reserveCountTV = (TextView) activity
				.findViewById(R.id.myself_fragment_num1);
		orderCountTV = (TextView) activity
				.findViewById(R.id.myself_fragment_num2);
		giftCountTV = (TextView) activity
				.findViewById(R.id.myself_fragment_num3);
		integralTV = (TextView) activity
				.findViewById(R.id.myself_fragment_num4);
		orderLin = (LinearLayout) activity
				.findViewById(R.id.myself_fragment_order);
		reserveLin = (LinearLayout) activity
				.findViewById(R.id.myself_fragment_reserve);
		myGiftLin = (LinearLayout) activity
				.findViewById(R.id.myself_fragment_mygift);
		suggestionLin = (LinearLayout) activity
				.findViewById(R.id.myself_fragment_suggestion);
		addressLin = (LinearLayout) activity
				.findViewById(R.id.myself_fragment_address);
		vipcardLin = (LinearLayout) activity
				.findViewById(R.id.myself_fragment_vipcard);
		integralDetailLin = (LinearLayout) activity
				.findViewById(R.id.myself_fragment_integral_detail);
		integralExchangeLin = (LinearLayout) activity
				.findViewById(R.id.myself_fragment_integral_exchange);
		exchangeFlagTV = (TextView) activity
				.findViewById(R.id.myself_integral_exchange_flag);
		accoutSafeLin = (LinearLayout) activity.findViewById(R.id.myself_account);

		// With type 0 no screen is ever opened: a missing network only shows a toast, and a
		// non-positive preference value only makes the flag views visible.
		integralExchange(0);

		activity.findViewById(R.id.more_fragment_union_ll).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A second tap that FastDoubleClick reports as too quick is dropped, so
						// UnionShopDescActivity is not started twice.
						if (!FastDoubleClick.isFastDoubleClick()) {
							integralExchange(2);
						}
					}
				});

		// onClick tells views apart by comparing references against the fields, so any view given
		// this listener also needs its own branch there.
		ClickListener clickListener = new ClickListener();
		loginTV.setOnClickListener(clickListener);

		signBtn.setOnClickListener(clickListener);
		myGiftLin.setOnClickListener(clickListener);
		integralDetailLin.setOnClickListener(clickListener);
		integralExchangeLin.setOnClickListener(clickListener);
		notConsumOrderLin.setOnClickListener(clickListener);
		suggestionLin.setOnClickListener(clickListener);
		addressLin.setOnClickListener(clickListener);
		myselfInfoBtn.setOnClickListener(clickListener);// 我的资料
		orderLin.setOnClickListener(clickListener); // 我的订单
		reserveLin.setOnClickListener(clickListener); // 预约列表
		notReceiveGiftLin.setOnClickListener(clickListener);// 当前积分
		myIntegralLin.setOnClickListener(clickListener);// 当前积分
		vipcardLin.setOnClickListener(clickListener);// 会员卡
		reserveSuccessLin.setOnClickListener(clickListener);// 预约成功订单
		accoutSafeLin.setOnClickListener(clickListener);// 账户安全
		loginoutBtn.setOnClickListener(clickListener);// 退出登陆

		// Sets the first header state; onHiddenChanged and onActivityResult refresh it later.
		if (Utility.currentUser == null) {
			doWhenUserNotLogin();
		} else {// 用户不为null的情况下，1判断网络情况；2,更新用户状态；
			doWhenUserLogin();
		}
	}

	private void toLoginActivity() {
	    Intent intent = new Intent(activity, LoginActivity.class);
	    // onActivityResult ignores request codes, so this result is handled the same way as every
	    // other.
	    startActivityForResult(intent, 1);
	}

	private void toVipCard() {
		Intent intent = new Intent(activity,
				MenuMembershipCardActivity.class);
		// Extras are added only for non-zero numbers and non-empty strings, so the card screen
		// must cope with each key being absent; the value under "totalIntegral" is
		// getReserveCount().
		if (extra != null) {
			if (extra.getCardLevel() != 0) {
				intent.putExtra("cardLevel", extra.getCardLevel());
			}
			if (extra.getCardNumber() != null
					&& !"".equals(extra.getCardNumber())) {
				intent.putExtra("cardNumber", extra.getCardNumber());
			}
			if (extra.getOldcardNumber() != null
					&& !"".equals(extra.getOldcardNumber())) {
				intent.putExtra("oldcardNumber", extra.getOldcardNumber());
			}
			if (extra.getCurrentIntegral() != 0) {
				intent.putExtra("currentIntergral", extra.getCurrentIntegral());
			}
			if (extra.getReserveCount() != 0) {
				intent.putExtra("totalIntegral", extra.getReserveCount());
			}
		}
		startActivityForResult(intent, 1);
	}

	/**
	 * 处理积分兑换的事件
	 */
	private void integralExchange(int type) {
		// The row is disabled while this runs and re-enabled on every path, including the early
		// return when there is no network.
		integralExchangeLin.setEnabled(false);
		int pCredits = MyPreferencesManager.getpCredit(activity);
		int pWoo = MyPreferencesManager.getpWoo(activity);
		System.out.println("pCredits = " + pCredits + "pWoo = " + pWoo);
		if (!CheckHasNet.isNetWorkOk(activity)) {
			Utility.showToast(mActivity, "无网络，请检查设备网络状况");
			integralExchangeLin.setEnabled(true);
			return;
		}
		// If either preference value is zero or negative, the flags and the row are shown and
		// nothing opens, whatever type is. Only when both are positive does type decide: 1 opens
		// CreditSwapsActivity, or the login screen if there is no user; 2 opens
		// UnionShopDescActivity. For example, pCredits 5, pWoo 0 and type 1 shows the flags and
		// opens nothing.
		if (pCredits <= 0 || pWoo <= 0) {
			TextView unionFlagTV = (TextView) mActivity
					.findViewById(R.id.myself_union_flag);
			unionFlagTV.setVisibility(View.VISIBLE);
			exchangeFlagTV.setVisibility(View.VISIBLE);
			integralExchangeLin.setVisibility(View.VISIBLE);
		} else if (type == 1) {
			if (Utility.currentUser == null) {
				toLoginActivity();
			} else {
				Intent intent = new Intent();
				intent.setClass(activity, CreditSwapsActivity.class);
				startActivity(intent);
			}
		} else if(type==2){
			Intent intent = new Intent(activity, UnionShopDescActivity.class);
			startActivity(intent);
		}
		integralExchangeLin.setEnabled(true);
	}

	/**
	 * 注销动作
	 */
	protected void logoutAction() {
		// 保存用户信息到数据库
		if (Utility.currentUser != null) {
			// Runs while currentUser is still set; the user is cleared only after the login intent
			// has read the email from it.
			dbHelper.storeUserInfo();
		} else {
			Debug.e(TAG, "Utility.currentUser == null");
		}
		Utility.showToast(mActivity, "注销成功");
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("userEmail", Utility.currentUser.getUserEmail());
		startActivityForResult(intent, 1);
		// Cleared after the login screen has started, so when it returns, onActivityResult finds
		// no user and shows the logged-out header unless a new login has set one.
		Utility.currentUser = null;

		// After 2000 ms the scroll view scrolls up by one screen height; ScrollView clamps at the
		// top, so a view scrolled less than a screen ends at its top.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollBy(0, -Utility.getScreenH(activity));
			}
		}, 2 * 1000);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A fragment hidden and shown by a transaction gets no onResume, so the header and counts
		// are re-synced here whenever it becomes visible.
		if (!hidden) {
			if (Utility.currentUser != null) {
				doWhenUserLogin();
			} else {
				doWhenUserNotLogin();
			}
		}
	}

	private void doWhenUserLogin() {
		// Offline, the cached user is trusted and loginSuccess runs at once; it still starts the
		// count task, which shows a failure toast if the fetch returns nothing and then redraws
		// from the database.
		if (CheckHasNet.isNetWorkOk(activity)) {//有网更新
			Utility.LoginCompleteListener listener = new Utility.LoginCompleteListener() {
				@Override
				public void onLoginComplete(boolean loginSuccess) {
				    // Checked again because the user may have logged out while the server call
				    // ran; in that case the screen is left alone.
				    if (Utility.currentUser != null) {
	                    if (loginSuccess) {
	                        loginSuccess();
	                    } else {
	                        doWhenUserNotLogin();// 用户名密码可能更新，登录失败
	                    }                       
				    }
				}
			};
			// Third-party logins are refreshed through updateUserinfoByServer and the rest are
			// re-verified through checkLoginByServer; both report to the same listener.
			if (Utility.currentUser.isLoginByThird()) {
			    Utility.updateUserinfoByServer(activity, listener);
			} else {
			    Utility.checkLoginByServer(activity, listener);
			}
		} else {
			loginSuccess();
		}
	}

	private void loginSuccess() {
	    if (Utility.currentUser != null) {
            // Runs on every successful refresh, meaning each time the fragment is shown or returns
            // from an activity while logged in, not only at first login.
            Utility.sendUserLoginInfo(getActivity(), Utility.AUTO_LOGIN);
            Utility.updateUserBind(getActivity());
            topLoginView.setVisibility(View.VISIBLE);
            topNotLoginView.setVisibility(View.GONE);
            loginoutBtn.setVisibility(View.VISIBLE);
            String userNickName = Utility.currentUser.getUserNickName();
            String userEmail = Utility.currentUser.getUserEmail();
            // Shows the nickname, or the email when the nickname is null or empty.
            nickNameTV.setText((!TextUtils.isEmpty(userNickName)) ? userNickName
                    : userEmail);
            // 用户刚注册成功
            if (Utility.isFromRegistSucceed
                    && Utility.currentUser.getIntegral() > 0) {
                // With an integral of 20 the toast names the 20 points; with 0 a plain success
                // toast is shown; with a negative value neither toast appears, but the flag is
                // still cleared below.
                Utility.showToast(
                        activity,
                        "注册成功！已赠送注册积分"
                                + Utility.currentUser.getIntegral() + "分");
            } else if (Utility.isFromRegistSucceed
                    && Utility.currentUser.getIntegral() == 0) {
                Utility.showToast(activity, "注册成功！");
            }
            // Reset so that the registration toast appears once, on the first successful refresh
            // after registering.
            Utility.isFromRegistSucceed = false;
            updateUserExtra();// 更新用户信息
        }
	}

	private void doWhenUserNotLogin() {
		topLoginView.setVisibility(View.GONE);
		topNotLoginView.setVisibility(View.VISIBLE);
		loginoutBtn.setVisibility(View.GONE);
		// Counters go back to "0" so numbers from the previous user do not stay on screen.
		clearNums();
	}

	/**
	 * 更新用户信息
	 */
	private void updateUserExtra() {
		// Every call starts a fresh task and none is cancelled, so overlapping calls each write to
		// the database and redraw.
		new UpdateUserExtraTask().execute();
	}

	private void clearNums() {
		reserveCountTV.setText("0");
		orderCountTV.setText("0");
		giftCountTV.setText("0");
		integralTV.setText("0");
	}

	// 签到请求
	class SignInTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// currentUser is read on the background thread; an IOException is only printed, and
			// the null it leaves becomes the "sign-in failed" toast in onPostExecute.
			String url = URLProcessor.bulidUrl("everydayAttendance", "uid",
					Utility.currentUser.getUserId());
			String dataJson = null;
			try {
				dataJson = Utility.getJSONData(url);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return dataJson;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (Utility.currentUser == null) {
				return;
			}
			if (TextUtils.isEmpty(result)) {
				Utility.showToast(activity, "签到失败");
				return;
			}
			// Success is recognised by the raw substring "code":100 before any parsing. Only then
			// is the JSON read, and a non-null message is toasted and followed by a count refresh.
			// Any other text goes to Utility.toastErrorMessage.
			if (result.contains("\"code\":100")) {
				try {
					JSONObject jo = new JSONObject(result);
					if (!jo.isNull("message")) {
						String msg = jo.getString("message");
						Utility.showToast(activity, msg);
						updateUserExtra();// 更新用户信息
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Utility.toastErrorMessage(result, activity);
			}
		}
	}

	class UpdateUserExtraTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String url = URLProcessor.bulidUrl("getUserCountInfo", "uid",
					Utility.currentUser.getUserId());
			String dataJson = null;
			try {
				dataJson = Utility.getJSONData(url);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return dataJson;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (Utility.currentUser == null) {
				return;
			}
			if (TextUtils.isEmpty(result)) {
				Utility.showToast(activity, "更新用户信息失败");
			} else if (result.contains("\"code\":100")) {
				UpdateUserExtraPaser parser = new UpdateUserExtraPaser(result);
				UserExtra extra = parser.getExtra();

				if (extra != null) {
					// 更新用户信息到数据库
					String str_set = "notcompletebook="
							+ extra.getNotCompleteOrder() + ","
							+ "notcompletegift=" + extra.getExchangeGift() + ","
							+ "intergral=" + extra.getCurrentIntegral() + ","
							+ "reserve_count=" + extra.getReserveCount();
					// For counts 2, 1, 300 and 4 the set clause reads
					// "notcompletebook=2,notcompletegift=1,intergral=300,reserve_count=4"; it is
					// written for the current user's id together with the 0 argument.
					dbHelper.updateUserExtraInfo(Utility.currentUser.getUserId(), 0, str_set);
				}
			} else {
				Utility.toastErrorMessage(result, activity);
			}
			// Runs after success, an empty result and an error response alike, so the counters
			// always show whatever the database last stored.
			updateViewByDB();
		}
	}

	private void updateViewByDB() {
		if (null != Utility.currentUser) {// 已经登录时才有同步内容

			// Assigns the fragment field, not the task's local variable, so toVipCard reads what
			// was stored.
			extra = dbHelper
					.getUserExtra(Utility.currentUser.getUserId());

			reserveCountTV.setText(String.valueOf(extra.getReserveCount()));
			orderCountTV.setText(String.valueOf(extra.getNotCompleteOrder()));
			giftCountTV.setText(String.valueOf(extra.getExchangeGift()));
			integralTV.setText(String.valueOf(extra.getCurrentIntegral()));

			// Copies the stored integral back into the in-memory user, so later reads of
			// getIntegral, such as the registration toast, see this value.
			Utility.currentUser.setIntegral(extra.getCurrentIntegral());
		}
	}

	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The login link and the exchange row are handled before the login check; every other
			// view needs a user and otherwise opens the login screen.
			if (v == loginTV) {//无论是否登录
				toLoginActivity();
			} else if (v == integralExchangeLin) {//无论是否登录
				integralExchange(1);
			} else if (Utility.currentUser == null) {
				toLoginActivity();
			} else if (v == signBtn) {// 签到
				new SignInTask().execute();

			} else if (v == myGiftLin) {// 我的礼物
				Intent intent = new Intent(activity,
						GiftOrderListActivity.class);
				startActivity(intent);

			} else if (v == integralDetailLin) { // 积分明细
				// startActivityForResult returns immediately, so the row is unclickable only for
				// the moment between these two calls.
				integralDetailLin.setClickable(false);
				Intent intent = new Intent(activity,
						IntegralDetailActivity.class);
				startActivityForResult(intent, 4);
				integralDetailLin.setClickable(true);

			} else if (v == notConsumOrderLin) {// 兑换礼物
				Intent intent = new Intent(activity, OrderListActivity.class);
				// orderState 2 here, -1 for orderLin; notReceiveGiftLin sends the string "notcom"
				// to GiftOrderListActivity under the same key.
				intent.putExtra("orderState", 2);
				startActivityForResult(intent, 3);
			} else if (v == suggestionLin) {// 有奖反馈
				Intent intent = new Intent(activity,
						LeaveMessageActivity.class);
				startActivity(intent);

			} else if (v == addressLin) {// 地址管理
				Intent intent = new Intent(activity,
						ContactAddressManagerActivity.class);
				startActivity(intent);

			} else if (v == myselfInfoBtn) {// 我的资料
				Intent intent = new Intent(activity,
						MyselfInfoActivity.class);
				startActivityForResult(intent, 2);
			} else if (v == orderLin) {// 我的订单
				Intent intent = new Intent(activity, OrderListActivity.class);
				intent.putExtra("orderState", -1);
				startActivityForResult(intent, 1);
			} else if (v == reserveLin) {// 预约列表
				Intent intent = new Intent(activity,
						ReservationListActivity.class);
				startActivity(intent);
			} else if (v == notReceiveGiftLin) {// 积分兑礼
				Intent intent = new Intent(activity,
						GiftOrderListActivity.class);
				intent.putExtra("orderState", "notcom");
				startActivityForResult(intent, 1);

			} else if (v == myIntegralLin) {// 当前积分
				Intent intent = new Intent(activity,
						IntegralDetailActivity.class);
				startActivityForResult(intent, 5);

			} else if (v == reserveSuccessLin) {// 未完成订单
				Intent intent = new Intent(activity,
						ReservationListActivity.class);
				startActivity(intent);
			} else if (v == accoutSafeLin) {// 账户安全
				Intent intent = new Intent(activity, AccountSafeActivity.class);
				startActivityForResult(intent, 6);
			} else if (v == loginoutBtn) {// 注销登录
				logoutAction();
			} else if (v == vipcardLin) {
				toVipCard();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Debug.v(TAG, "---onActivityResult---");
		// Only resultCode is examined; the request codes 1 to 6 used above are never
		// distinguished. Any other return with a user present goes through doWhenUserLogin again,
		// which may contact the server.
		if (resultCode == FROM_CHANGE_PASSWORD) {
			toLoginActivity();
		} else if (Utility.currentUser == null) {
			doWhenUserNotLogin();
		} else {
			doWhenUserLogin();
		}
	}
}
