/*
 * Runs the registration screen, which offers two tabs: one for email and password, one for phone,
 * SMS code and password. The register button checks which panel is visible and sends that form to
 * RegistTask, a background POST to "userReg". sendResult then handles the reply on the UI thread:
 * it builds Utility.currentUser, writes extra user info through dbHelper and closes this screen
 * and LoginActivity.instance. Asking for an SMS code starts a one-second countdown on the button
 * and fetches the code on a plain thread. That thread reports back through MyHandler, which can
 * stop the countdown early when the request fails.
 */
package com.brivovo.wanshida.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.alertdialog.AbstractBaseAlert;
import com.brivovo.wanshida.alertdialog.BindPhoneAlert;
import com.brivovo.wanshida.alertdialog.IWooAlertFactory;
import com.brivovo.wanshida.alertdialog.WooAlertDialogFactory;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.Constant;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.User;
import com.brivovo.wanshida.service.URLProcessor;
import com.brivovo.wanshida.storage.DatabaseHelper;
import com.brivovo.wanshida.storage.MyPreferencesManager;
import com.brivovo.wanshida.tools.WebViewManager;
import com.brivovo.wanshida.utils.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity implements OnClickListener {
	private final String TAG = RegistActivity.class.getSimpleName();

	private EditText emailET;
	private EditText passwordET;
	private Button registBtn;
	private TextView titleTV;
	private String email;
	private String password;
	private CheckBox showPasswordCB;
	private DatabaseHelper dbHelper;
	private TextView protocolTV;

	private TextView tv_tab_phone_regist;
	private TextView tv_tab_mail_regist;
	private RelativeLayout rl_phone_regist;
	private RelativeLayout rl_mail_regist;
	private RelativeLayout rl_mail;
	private RelativeLayout rl_phone;
	
	private EditText regist_phone;
	private EditText regist_password_phone;
	private CheckBox regist_showpassword_cb_phone;
	private EditText regist_validcode;
	private Button btn_getcheck;
	
	/**
	 * Created in onCreate on the UI thread, so messages sent from the code-request thread are
	 * handled where views may be touched.
	 */
	private MyHandler getKeywordsAgainHandler;
	/**
	 * Set to "1" (email) or "2" (phone) inside RegistTask.doInBackground and read later by
	 * sendResult to choose the follow-up after success.
	 */
	private String registType = "";
	/**
	 * Also set in doInBackground: the email for type "1", otherwise the phone number; sendResult
	 * stores it as the login name.
	 */
	String userName = "";
	
	// 倒数时间显示
	private int time = 60;
	/**
	 * Label restored on the code button when the countdown ends; MyHandler changes it after the
	 * first code is sent successfully.
	 */
	private String reSendMsg = "获取验证码";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);
		dbHelper = new DatabaseHelper(this);
		// Must exist before any code request runs, since the worker thread posts to it.
		getKeywordsAgainHandler = new MyHandler();

		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		titleTV.setText(getString(R.string.regist_title));
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		emailET = (EditText) findViewById(R.id.regist_email);
		passwordET = (EditText) findViewById(R.id.regist_password);
		// 手机号注册
		regist_password_phone = (EditText) findViewById(R.id.regist_password_phone);
		regist_validcode = (EditText) findViewById(R.id.regist_validcode);
		regist_phone = (EditText) findViewById(R.id.regist_phone);
		
		showPasswordCB = (CheckBox) findViewById(R.id.regist_showpassword_cb);
		regist_showpassword_cb_phone = (CheckBox) findViewById(R.id.regist_showpassword_cb_phone);
		btn_getcheck = (Button) findViewById(R.id.btn_getcheck);
		btn_getcheck
				.setOnClickListener(this);
		registBtn = (Button) findViewById(R.id.regist_regist);
		protocolTV = (TextView) findViewById(R.id.regist_protocol_tv);
		
		showPasswordCB
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							passwordET
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						} else {
							passwordET
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
					}
				});
		
		
		regist_showpassword_cb_phone
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					regist_password_phone
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					regist_password_phone
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
			}
		});

		registBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// tabChange always leaves exactly one of rl_mail and rl_phone visible, so this
				// choice picks the form the user is looking at; if neither were visible, the click
				// would do nothing.
				if(rl_mail.getVisibility()==View.VISIBLE){
					emailRegist();
				}else if(rl_phone.getVisibility()==View.VISIBLE){
					phoneRegist();
				}
			}
		});

		protocolTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utility.showToast(RegistActivity.this, "阅读用户注册协议");
				// The int argument is handed to WebViewManager as it stands; this class gives it
				// no meaning of its own.
				WebViewManager.webviewStartActivity(
						RegistActivity.this,
						2);
			}
		});	
		
		
		rl_phone_regist =(RelativeLayout)findViewById(R.id.rl_phone_regist);
		rl_phone_regist.setOnClickListener(this);
		
		rl_mail_regist =(RelativeLayout)findViewById(R.id.rl_mail_regist);
		rl_mail_regist.setOnClickListener(this);
		
		tv_tab_phone_regist =(TextView)findViewById(R.id.tv_tab_phone_regist);
		tv_tab_mail_regist =(TextView)findViewById(R.id.tv_tab_mail_regist);
		
		// 邮箱注册
		rl_mail = (RelativeLayout)findViewById(R.id.rl_mail);
		// 手机号注册
		rl_phone =(RelativeLayout)findViewById(R.id.rl_phone);
		
		// Runs after every tab view has been looked up, because tabChange touches them all; the
		// phone form is the one shown first.
		tabChange(true);
	}

	/**
	 * Called from RegistTask.onPostExecute with the raw reply body, or null when the POST threw an
	 * IOException.
	 */
	public void sendResult(String json) {
		Debug.v(TAG, json);
		if (json != null) {
			// Success is found by plain substring match, so only the exact text "code":100 with no
			// space after the colon counts as success.
			if (json.contains("\"code\":100")) {
				Utility.currentUser = new User();
				Utility.currentUser.setUserEmail(email);
				// Stores the same 32-character MD5 form of the password that was sent to the
				// server.
				Utility.currentUser.setUserPassword(StringUtil.getMD5Str(password, 32));
				Utility.storeUserLoginInfo(this, userName);
				// Stays -1 when the reply has no "cid", and that -1 is then written as cardLevel.
				int cid=-1;
				try {
					JSONObject jo = new JSONObject(json);
					if (!jo.isNull("data")) {
						JSONObject data = jo.getJSONObject("data");
						if (!data.isNull("uid")) {
							Utility.currentUser.setUserId(String.valueOf(data
									.getInt("uid")));
						}
						if (!data.isNull("integralCount")) {
							Utility.currentUser.setIntegral(data
									.getInt("integralCount"));
						}
						if (!data.isNull("cid")) {
							cid = data.getInt("cid");
						}
						// With cid 3 this gives
						// "notcompletebook=0,notcompletegift=0,intergral=null,reserve_count=0,cardLevel=3".
						String str_set = "notcompletebook=0,notcompletegift=0,intergral=null,reserve_count=0,cardLevel="
								+ cid;
						dbHelper.userRegistUpdateExtraInfo(
								Utility.currentUser.getUserId(), cid, str_set);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Utility.isFromRegistSucceed = true;
				Utility.registIntegral = Utility.currentUser.getIntegral();
				
				// registType here is the value the finished RegistTask left in the field.
				if("2".equals(registType)){//手机注册成功提示
					showBindDialogForPhone();
				}else{
					showBindDialogForEmailRegist();
				}
			} else {
				// 显示服务器返回的错误信息
				try {
					JSONObject jo = new JSONObject(json);
					if (!jo.isNull("message")) {
						String errorMessage = jo.getString("message");
						Utility.showToast(this, errorMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			Utility.showToast(this, "注册失败");
		}
	}

	/** 显示注册和绑定手机号对话框 */
	public void showBindDialogForEmailRegist() {
		// Reads the email field again instead of the email field variable; both hold the trimmed
		// input from emailRegist.
		String message = "您的账号" + emailET.getText().toString().trim()
				+ "已成功注册，激活并绑定手机号可以享受账号保护、积分返点、商家优惠等服务。您是否立即激活？";
		IWooAlertFactory factory = new WooAlertDialogFactory();
		AbstractBaseAlert alert = factory.createDoubleAlert(
				BindPhoneAlert.TAG,
				this,
				message,
				new AbstractBaseAlert.OnPressOKButtonListener() {
					
					@Override
					public void onOKButtonPressed() {
						Intent intent = new Intent(RegistActivity.this, BindPhone1.class);
						startActivityForResult(intent, 1);
						RegistActivity.this.finish();
						// Both buttons close this screen and LoginActivity.instance, so after
						// registration the user does not go back through login.
						LoginActivity.instance.finish();
					}
				},
				new AbstractBaseAlert.OnPressCancelButtonListener() {
					
					@Override
					public void onCancelButtonPressed() {
						RegistActivity.this.finish();
						LoginActivity.instance.finish();
					}
				});
		alert.show();
	}
	
	/** 手机号注册成功 */
	public void showBindDialogForPhone() {
		// A phone registration shows no dialog; it only closes the two screens.
		finish();
		LoginActivity.instance.finish();
	}

	@Override
	public void onClick(View v) {
		// Serves the two tab headers and, until reSetTimer replaces its listener, the code button.
		if (v.getId()==R.id.rl_phone_regist) {
			tabChange(true);
		} else if (v.getId()==R.id.rl_mail_regist) {
			tabChange(false);
		} else if (v.getId() == R.id.btn_getcheck) {// 获取验证码
			getKeywordsAgain();
		} 
	}
	
	// 开始倒数
	public void startTimer() {
		try {
			// Created on first use; this runs on the UI thread, so the countdown posts there.
			if(timerHandler==null){
				timerHandler = new Handler();
			}
			// The first tick shown is one less than the start value, e.g. 60 becomes 59 here, and
			// the button then counts 59 down to 1.
			time--;
			// Removing any pending tick first keeps two chains of ticks from running and counting
			// twice as fast.
			timerHandler.removeCallbacks(timerRunnable);
			timerHandler
					.postDelayed(timerRunnable, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 重新获取验证码
	private Handler timerHandler;
	/**
	 * Each tick while time > 0 disables the button, shows the seconds left, schedules the next
	 * tick and decrements; at 0 it hands over to reSetTimer.
	 */
	private Runnable timerRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				if (time > 0) {
					btn_getcheck.setClickable(false);
					btn_getcheck.setTextColor(Color.GRAY);
					btn_getcheck.setText("重发"+" ("+time+"″)");
					timerHandler.postDelayed(timerRunnable, 1000);
					time--;
				} else {
					reSetTimer();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void reSetTimer(){
		btn_getcheck.setClickable(true);
		btn_getcheck.setTextColor(Color.BLACK);
		btn_getcheck.setText(reSendMsg);
		// From here on, taps go to this listener instead of onClick, and it puts time back to 60
		// before asking again.
		btn_getcheck.setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								try {
									time = 60;
									getKeywordsAgain();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
		// Stops a pending tick when the countdown is ended early by a failed request.
		timerHandler.removeCallbacks(timerRunnable);
	}
	
	// 重新获取验证码
	private void getKeywordsAgain() {
		final String phoneNumber = regist_phone.getText().toString();
		final String registPhone =regist_phone.getText()
				.toString();
		// Invalid input shows a toast inside validPhone and starts no countdown or request.
		if (!validPhone(registPhone)) {
			return;
		}
		
		// The countdown starts before the reply arrives; MyHandler ends it early only when the
		// reply is not a success.
		startTimer();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The token is the MD5 of Utility.getTokenKey() followed by this
					// second-precision timestamp, and the same timestamp goes in "time".
					long tokenTime = System.currentTimeMillis() / 1000;
					String url = URLProcessor.bulidUrl(
							"userRegGetValidCode", "phone",
							phoneNumber, "time", String
									.valueOf(tokenTime),
							"token", StringUtil.getMD5Str(
									Utility.getTokenKey()
											+ tokenTime, 32));
					String json = Utility.getJSONData(url);
					// A reply, even a null one, goes as message 1; the return skips the failure
					// message below.
					getKeywordsAgainHandler.obtainMessage(1,json).sendToTarget();
					return;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reached only after a ClientProtocolException or IOException.
				getKeywordsAgainHandler.sendEmptyMessage(2);
			}
		}).start();
	}

	/**
	 * true selects the phone tab, false the email tab; both the tab styling and the form
	 * visibility switch together.
	 */
	private void tabChange(boolean phoneTab){
		if(phoneTab){
			// 手机号注册
			rl_phone_regist.setBackgroundColor(getResources().getColor(R.color.transparent));
			rl_mail_regist.setBackgroundColor(getResources().getColor(R.color.userregist_tab_unselected));
			tv_tab_phone_regist.setTextColor(getResources().getColor(R.color.userregist_tab_selected_font_color));
			tv_tab_mail_regist.setTextColor(getResources().getColor(R.color.userregist_tab_unselected_font_color));
			rl_mail.setVisibility(View.GONE);
			rl_phone.setVisibility(View.VISIBLE);
		}else{
			rl_phone_regist.setBackgroundColor(getResources().getColor(R.color.userregist_tab_unselected));
			rl_mail_regist.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_tab_phone_regist.setTextColor(getResources().getColor(R.color.userregist_tab_unselected_font_color));
			tv_tab_mail_regist.setTextColor(getResources().getColor(R.color.userregist_tab_selected_font_color));
			rl_mail.setVisibility(View.VISIBLE);
			rl_phone.setVisibility(View.GONE);
		}
	}
	
	// 邮箱注册
	private void emailRegist(){
		email = emailET.getText().toString().trim();
		password = passwordET.getText().toString().trim();
		// Both values are trimmed first, so input of only spaces counts as empty here.
		if (email.equals("") || password.equals("")) {
			Utility.showToast(this, "用户名和密码不能为空");
			return;
		}
		// After trimming, only inner spaces are left to catch.
		if (email.contains(" ") || password.contains(" ")) {
			Utility.showToast(this, "用户名和密码不能包含空格");
			return;
		}
		
		// 检查部分
		if (email.length() > 40) {
			Utility.showToast(this, "邮箱长度不能超过40位");
			return;
		} else if (!Utility.checkEmail(email)) {
			Utility.showToast(this, "邮箱格式不正确");
			return;
		} else if (password.length() < 6 || password.length() > 16) {
			Utility.showToast(this, "密码长度必须在6~16位之间");
			return;
		} else if (!Utility.checkIsGoodChar(password)) {
			// A failed character check only shows the toast; the else-branch sending the request
			// is skipped.
			Utility.showToast(this, "密码格式应为字母或数字");
		} else {
			if (CheckHasNet.isNetWorkOk(this)) {
				// Argument order is what RegistTask reads: email, password, phone, validCode,
				// type; email registrations send blank phone and code.
				new RegistTask().execute(email, password,"","","1");
			} else {
				Utility.showToast(this, "无网络，请检查设备网络状况");
			}
		}		
	}
	
	// 手机号注册
	private void phoneRegist(){
		String registPhone =regist_phone.getText()
				.toString();
		if (!validPhone(registPhone)) {
			return;
		}
		
		String validCode = regist_validcode.getText().toString();
		if (TextUtils.isEmpty(validCode)) {
			Utility.showToast(this, "验证码不能为空");
			return;
		}

		// The phone password is not trimmed, unlike on the email path.
		password = regist_password_phone.getText().toString();
		if (TextUtils.isEmpty(password)) {
			Utility.showToast(this, "请输入密码");
		} else if (password.length() < 6 || password.length() > 16) {
			Utility.showToast(this, "密码长度必须在6~16位之间");
		} else if (!Utility.checkIsGoodChar(password)) {
			Utility.showToast(this, "密码格式应为字母或数字");
		} else {
			if (CheckHasNet.isNetWorkOk(this)) {
				// Same argument order as the email path, with email blank and type "2".
				new RegistTask().execute("", password,registPhone,validCode,"2");
			} else {
				Utility.showToast(this, "无网络，请检查设备网络状况");
			}
		}		
	}
	
	
	/**
	 * Shows a toast and returns false for empty input, input with a space, or input
	 * Utility.checkPhone rejects; returns true otherwise.
	 */
	private boolean validPhone(String registPhone){
		if (TextUtils.isEmpty(registPhone)) {
			Utility.showToast(this, "请输入手机号");
			return false;
		} else if (registPhone.contains(" ")) {
			Utility.showToast(this, "手机号不能包含空格");
			return false;
		} else if (!Utility.checkPhone(registPhone)) {
			Utility.showToast(this, "手机号格式不正确");
			return false;
		} else {
			return true;
		}
	}
	
	class RegistTask extends AsyncTask<String, String, String> {

		protected void onPreExecute() {
			Utility.showProgressDialog(RegistActivity.this);
			super.onPreExecute();
		}

		protected String doInBackground(String... params) {
			String email = params[0];
			String password = params[1];
			String phone = params[2];
			String validCode = params[3];
			// These fields are written on the worker thread and read in sendResult after
			// onPostExecute.
			registType = params[4];
			
			if("1".equals(registType)){
				userName = email;
			}else {
				userName = phone;
			}

			String jsonData = null;
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("username", userName));
			// The server never gets the plain password, only its 32-character MD5 string.
			list.add(new BasicNameValuePair("password", StringUtil
					.getMD5Str(password, 32)));
			list.add(new BasicNameValuePair("shopid", Constant.SHOP_ID));
			list.add(new BasicNameValuePair("validCode", validCode));
			list.add(new BasicNameValuePair("loginType", registType));
			// Sends the stored device identifier from MyPreferencesManager as "tokenID".
			list.add(new BasicNameValuePair("tokenID",MyPreferencesManager.getIme(RegistActivity.this)));
			
			Debug.println("注册："+userName);
			try {
				jsonData = Utility.getJSONDataPost(
						Constant.URL_HEAD + "userReg", list);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// null when the POST threw, and sendResult then shows a generic failure toast.
			return jsonData;
		}

		// onPostExecute显示结果
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			Utility.closeProgressDialog();
			// Runs on the UI thread after the progress dialog is closed, so sendResult can show
			// dialogs and toasts.
			sendResult(json);
		}
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 carries the reply text in obj; message 2 means the request threw.
			if (msg.what == 1) {
				String json =  (String) msg.obj;
				if (json != null) {
					if (json.contains("\"code\":100")) {
						// 重发验证码成功
						reSendMsg = "重发验证码";
						Utility.showToast(RegistActivity.this, "验证码已发送");
					} else {
						// A rejected request ends the countdown at once so the user can try again.
						reSetTimer();
						// 显示服务器返回的错误信息
						try {
							JSONObject jo = new JSONObject(json);
							if (!jo.isNull("message")) {
								Utility.showToast(RegistActivity.this,
										jo.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {// 重新发送验证码失败
					reSetTimer();
					Utility.showToast(RegistActivity.this, "验证码发送失败");
				}
			} else if (msg.what == 2) {// 重新发送验证码失败
				Utility.showToast(RegistActivity.this, "验证码发送失败");
			}
		}
	}
}
