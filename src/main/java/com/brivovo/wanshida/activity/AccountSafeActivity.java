/*
 * Shows the account-security screen, which lists the current user's phone, email and Woo binding
 * status and opens the screens that change them. onCreate wires most rows to anonymous listeners;
 * the other-bindings and mail rows use this activity's onClick. onResume re-runs initView and
 * initBindStatus, so values changed on the opened screens show on return. The static instance
 * holds the last created activity and serves as the Context for most launched intents.
 */
package com.brivovo.wanshida.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.storage.MyPreferencesManager;

/**
 * 账户安全
 */
public class AccountSafeActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Set in onCreate and read as a Context by the row listeners and initView; it points at the
	 * most recently created screen.
	 */
	public static AccountSafeActivity instance;
	private LinearLayout bindPhoneLin;
	private LinearLayout account_bind_other;
	private RelativeLayout account_safe_bindmail;
	private LinearLayout changePasswordLin;
	private LinearLayout bindWooLin;
	private LinearLayout bindWeiboLin;
	private TextView tv_bindphone;
	private TextView tv_bindMail;
	private TextView tv_bindWoo;
	private TextView titleTV;
	private Button backBtn;

	/**
	 * Requires Utility.currentUser to be set; an empty phone or email shows the 未绑定 placeholder
	 * instead.
	 */
	private void initBindStatus() {
		String phoneNumber = "未绑定";
		if (!TextUtils.isEmpty(Utility.currentUser.getPhoneNumber())) {
			phoneNumber = Utility.currentUser.getPhoneNumber();
		}
		tv_bindphone.setText(phoneNumber);

		String userEmail = "未绑定";
		if (!TextUtils.isEmpty(Utility.currentUser.getUserEmail())) {
			userEmail = Utility.currentUser.getUserEmail();
		}
		tv_bindMail.setText(userEmail);

		// Woo status comes from the user's flag alone, not from the preference values checked in
		// initView.
		if (Utility.currentUser.isBindWoo()) {
			tv_bindWoo.setText("已绑定");
		} else {
			tv_bindWoo.setText("未绑定");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_safe);
		instance = this;
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		titleTV.setText(getResources().getString(R.string.account_setting));
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		tv_bindphone = (TextView) findViewById(R.id.tv_bindphone);
		tv_bindMail = (TextView) findViewById(R.id.tv_bindMail);
		tv_bindWoo = (TextView) findViewById(R.id.tv_bindWoo);
		bindPhoneLin = (LinearLayout) findViewById(R.id.account_safe_bindphone);
		account_bind_other = (LinearLayout) findViewById(R.id.account_bind_other);
		account_bind_other.setOnClickListener(this);
		account_safe_bindmail = (RelativeLayout) findViewById(R.id.account_safe_bindmail);
		account_safe_bindmail.setOnClickListener(this);
		changePasswordLin = (LinearLayout) findViewById(R.id.account_safe_change_password);
		bindWooLin = (LinearLayout) findViewById(R.id.account_safe_bind_woo);
		bindWeiboLin = (LinearLayout) findViewById(R.id.account_safe_bindweibo);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bindWeiboLin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						AccountSafeActivity.this.instance,
						com.brivovo.wanshida.activity.BindWeiboActivity.class);
				startActivity(intent);
			}
		});
		bindWooLin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(
						AccountSafeActivity.this.instance,
						com.brivovo.wanshida.activity.BindWooAccountActivity.class);
				startActivity(intent);
			}
		});

		bindPhoneLin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AccountSafeActivity.this.instance,
						BindPhone1.class);
				intent.putExtra("fromMyselfFragment", "yes");
				// Phone and mail binding both start with request code 3 and the same
				// fromMyselfFragment extra.
				startActivityForResult(intent, 3);

			}
		});

		changePasswordLin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AccountSafeActivity.this.instance,
						com.brivovo.wanshida.activity.ChangePasswordActivity.class);
				// Password change uses request code 4.
				startActivityForResult(intent, 4);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();
		initBindStatus();
	}

	/**
	 * Hides the Woo row and its divider when either stored value is zero or negative; for example,
	 * pCredits 5 with pWoo 0 hides it. Nothing here makes them visible again, so once hidden they
	 * stay hidden for this activity.
	 */
	private void initView() {
		int pCredits = MyPreferencesManager.getpCredit(instance);
		int pWoo = MyPreferencesManager.getpWoo(instance);
		if (pCredits <= 0 || pWoo <= 0) {
			TextView bindWooDivider = (TextView) findViewById(R.id.account_safe_bind_woo_divider_tv);
			bindWooDivider.setVisibility(View.GONE);
			bindWooLin.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the other-bindings and mail rows register this listener; every other row has its
		// own.
		if (v.getId() == R.id.account_bind_other) {
			openBindOther();
		} else if (v.getId() == R.id.account_safe_bindmail) {
			bindMail();
		}
	}

	private void bindMail() {
		Intent intent = new Intent(AccountSafeActivity.this.instance,
				BindMail1.class);
		intent.putExtra("fromMyselfFragment", "yes");
		startActivityForResult(intent, 3);
	}

	private void openBindOther() {
		// Uses this activity rather than the static instance as the Context.
		Intent account_safe = new Intent(this, BindOtherActivity.class);
		startActivity(account_safe);
	}
}
