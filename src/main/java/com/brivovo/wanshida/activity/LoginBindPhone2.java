/*
 * Second step of phone binding: it takes a code-request URL and a ThirdPartyUserBean from its
 * Intent, shows the phone number, and runs a resend countdown on a main-thread Handler. Tapping
 * the top-right button checks the typed code locally, stores it in the bean and runs
 * CheckValidCode, which asks the server and on success opens LoginBindPhone3 with the same bean. A
 * resend fetches the stored URL again on a plain thread and reports back through MyHandler. A
 * result code of 10 coming back from the later steps is passed on, so the whole chain closes
 * together.
 */
package com.brivovo.wanshida.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.ThirdPartyUserBean;
import com.brivovo.wanshida.service.URLProcessor;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定已有手机号码或没有手机号码第二步：验证绑定手机号真实性
 * 
 */
public class LoginBindPhone2 extends BaseActivity {
	private static String KEY_GETKEYWORD = "KEY_GETKEYWORD";
	
	private Button okBtn, againBtn;
	private TextView titleTV, phonenumTV;
	private EditText yzmET;

	/**
	 * Seconds left before a resend is allowed. startTimer decrements it before the first tick, so
	 * the button shows 59 down to 1.
	 */
	private int time = 60;
	private Handler timerHandler;
	/**
	 * Created on the main thread in onCreate, so messages sent from the resend thread are handled
	 * on the UI thread, where toasts may be shown.
	 */
	private MyHandler getKeywordsAgainHandler;
	private String getKeywordsUrl;
	private ThirdPartyUserBean thirdPartyUserBean;
	private static String KEY_THIRDPARYUSERBEAN;

	String keywords = "";

	/**
	 * Set in onCreate and used as the Context for the progress dialog and toasts inside
	 * CheckValidCode.
	 */
	public static LoginBindPhone2 instance;

	public static Intent newIntent(Activity act, String getKeyWord, ThirdPartyUserBean thirdPartyUserBean) {
		Intent intent = new Intent(act, LoginBindPhone2.class);
		intent.putExtra(KEY_GETKEYWORD, getKeyWord);
		intent.putExtra(KEY_THIRDPARYUSERBEAN, thirdPartyUserBean);
		return intent;
	}

	private void initParam() {
		getKeywordsUrl = getIntent().getStringExtra(KEY_GETKEYWORD);
		thirdPartyUserBean = (ThirdPartyUserBean) getIntent().getSerializableExtra(KEY_THIRDPARYUSERBEAN);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_bind_phone_2);
		instance = this;
		initParam();

		okBtn = (Button) findViewById(R.id.topbar_right_btn);
		okBtn.setText(getResources().getString(R.string.next));
		okBtn.setVisibility(Button.VISIBLE);
		againBtn = (Button) findViewById(R.id.bind_phone2_again);
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		phonenumTV = (TextView) findViewById(R.id.bind_phone2_phonenum);
		yzmET = (EditText) findViewById(R.id.bind_phone2_yzm);
		titleTV.setText("手机绑定");

		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(Button.VISIBLE);
		timerHandler = new Handler();
		getKeywordsAgainHandler = new MyHandler();

		phonenumTV.setText("您的手机号为：" + thirdPartyUserBean.getPhoneNumber());

		startTimer();

		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty codes and codes with inner spaces are rejected before any network call.
				// trim has already removed leading and trailing spaces, so " 1234 " is accepted as
				// "1234".
				keywords = yzmET.getText().toString().trim();
				if (keywords.equals("")) {
					Utility.showToast(LoginBindPhone2.this, "验证码不能为空");
					return;
				} else if (keywords.contains(" ")) {
					Utility.showToast(LoginBindPhone2.this, "验证码不能包含空格");
					return;
				}

				if (CheckHasNet.isNetWorkOk(LoginBindPhone2.this)) {
					// The bean carries the code forward because LoginBindPhone3 sends it again
					// when creating the account.
					thirdPartyUserBean.setValidCode(yzmET.getText().toString().trim());
					checkValidCode();
				} else {
					Utility.showToast(LoginBindPhone2.this, "无网络，请检查设备网络状况");
				}
			}
		});
	}

	private void checkValidCode() {
		new CheckValidCode().execute();
	}

	/**
	 * Runs once per second. While time is above zero it shows the count, reschedules itself and
	 * decrements. At zero it enables the button and attaches the resend listener instead of
	 * rescheduling.
	 */
	private Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				if (time > 0) {
					againBtn.setClickable(false);
					againBtn.setTextColor(Color.GRAY);
					againBtn.setText("重发 (" + (time) + "″)");
					timerHandler.postDelayed(timerRunnable, 1000);
					time--;
				} else {
					againBtn.setClickable(true);
					againBtn.setTextColor(Color.BLACK);
					againBtn.setText("重发验证码");
					againBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							try {
								time = 60;
								startTimer();
								getKeywordsAgain();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					timerHandler.removeCallbacks(timerRunnable);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * removeCallbacks before posting keeps only one chain of ticks alive, so a resend tap cannot
	 * make the count fall twice per second.
	 */
	public void startTimer() {
		try {
			time--;
			timerHandler.removeCallbacks(timerRunnable);
			timerHandler.postDelayed(timerRunnable, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The fetch runs on its own thread and never touches views. Results go to MyHandler as what 1
	 * with the JSON string, or as what 2 when the request throws.
	 */
	private void getKeywordsAgain() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String json = Utility.getJSONData(getKeywordsUrl);
					getKeywordsAgainHandler.obtainMessage(1, json).sendToTarget();
					return;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				getKeywordsAgainHandler.sendEmptyMessage(2);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				String json = (String) msg.obj;
				if (json != null) {
					// Success is detected by the literal substring "code":100 in the raw text. Any
					// other body is parsed only to show its message field, and a body that is not
					// JSON shows nothing.
					if (json.contains("\"code\":100")) {
						Utility.showToast(LoginBindPhone2.this, "验证码已发送");
					} else {
						try {
							JSONObject jo = new JSONObject(json);
							if (!jo.isNull("message")) {
								Utility.showToast(LoginBindPhone2.this, jo.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					Utility.showToast(LoginBindPhone2.this, "验证码发送失败");
				}
			} else if (msg.what == 2) {
				Utility.showToast(LoginBindPhone2.this, "验证码发送失败");
			}
		}
	}

	/**
	 * 验证验证码的正确性
	 * 
	 */
	class CheckValidCode extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			Utility.showProgressDialog(instance);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String getKeywordsUrl = URLProcessor.bulidUrl("checkPhoneAndValidCodeForRegist", "checkPhone", thirdPartyUserBean.getPhoneNumber(),
						"validCode", keywords);
				String str = Utility.getJSONData(getKeywordsUrl);
				return str;
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Utility.closeProgressDialog();
			// A null result means the request threw. A parseable reply without code 100 shows its
			// message, and an unparseable one shows the generic server error.
			if (result == null) {
				Utility.showToast(instance, "服务器异常，请稍后再试");
			} else {
				if (result.contains("\"code\":100")) {
					Intent newIntent = LoginBindPhone3.newIntent(instance, thirdPartyUserBean);
					startActivityForResult(newIntent, 8);
				} else {
					try {
						JSONObject jo = new JSONObject(result);
						if (!jo.isNull("message")) {
							Utility.showToast(instance, jo.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Utility.showToast(instance, "服务器异常，请稍后再试");
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// LoginBindPhone4 sets result 10 and LoginBindPhone3 relays it. Passing it on and
		// finishing removes this step from the back stack too.
		if (resultCode == 10) {
			setResult(10);
			finish();
		}
	}
}
