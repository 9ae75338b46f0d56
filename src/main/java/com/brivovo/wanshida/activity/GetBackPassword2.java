/*
 * Runs the second step of password recovery: it shows where the code went, takes the code the user
 * types, and checks it on a worker thread against the user id from step one. Worker threads report
 * back through MyHandler, which runs on the main thread, closes the progress dialog, and either
 * opens GetBackPassword3 or shows a toast. A 60-second countdown on the resend button starts in
 * onCreate. When it runs out, the button resends the code by requesting the step-one URL again.
 */
package com.brivovo.wanshida.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.service.URLProcessor;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 忘记密码：填写验证码
 */
public class GetBackPassword2 extends BaseActivity {

	public static GetBackPassword2 instance = null;

	private TextView titleTV;
	private TextView textView;
	private EditText yzmET;
	private Button okBtn;

	private Button againBtn;
	private Handler timerHandler;
	/**
	 * Seconds left before a resend is allowed; startTimer and the runnable both decrement it, and
	 * a resend click resets it to 60.
	 */
	private int time = 60;

	private String addressNote = "";// 邮箱或手机号提示
	private String userid;// 用户ID
	private String keywords;// 输入的验证码
	private String getbackPasswordUrl;// 获取验证码的link

	private MyHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getback_password2);
		instance = this;

		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);

		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		titleTV.setText(getString(R.string.getback_password_title));

		textView = (TextView) findViewById(R.id.getback_password2_textView);
		yzmET = (EditText) findViewById(R.id.getback_password2_yzm);

		okBtn = (Button) findViewById(R.id.topbar_right_btn);
		okBtn.setText(getResources().getString(R.string.next));
		okBtn.setVisibility(View.VISIBLE);

		againBtn = (Button) findViewById(R.id.getback_password2_repeat);

		addressNote = getIntent().getStringExtra("address");
		getbackPasswordUrl = getIntent().getStringExtra("getbackPasswordUrl");
		userid = getIntent().getStringExtra("userid");

		timerHandler = new Handler();
		startTimer();

		// Built on the main thread, so messages sent from the request threads are handled there
		// and may update views.
		handler = new MyHandler();

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetBackPassword2.this.finish();
			}
		});

		textView.setText(addressNote);

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keywords = yzmET.getText().toString().trim();

				if (keywords.equals("")) {
					Utility.showToast(GetBackPassword2.this, "验证码不能为空");
				} else {
					if (CheckHasNet.isNetWorkOk(GetBackPassword2.this)) {
						sendYzm();
					} else {
						Utility.showToast(GetBackPassword2.this, "无网络，请检查设备网络状况");
					}
				}
			}
		});
	}

	/*
	 * 提交密码验证: 0 为邮箱密码；1 为手机
	 */
	protected void sendYzm() {
		Utility.showProgressDialog(GetBackPassword2.this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The type is recovered from the display text: step one puts a phrase containing
				// 手机 before phone numbers, which gives 1, and the email phrase gives 0.
				String number = "0";
				if (addressNote.contains("手机")) {
					number = "1";
				}

				String url = URLProcessor.bulidUrl("findMyPasswordTwo", "uid", userid, "keywords", keywords, "type", number);
				try {
					String htmlData = Utility.getJSONData(url);
					if (htmlData != null && htmlData.contains("\"code\":100")) {
						handler.sendEmptyMessage(1);
						return;
					}
					// Any reply without the success code, including null, is reported as a wrong
					// code, the same as a network error below.
					handler.sendEmptyMessage(2);
					return;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(2);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Utility.closeProgressDialog();

			// The values are: 1 means the code was accepted, 2 means it was rejected or the
			// request failed, 3 means the resend succeeded and 4 means it failed.
			if (msg.what == 1) {
				Intent intent = new Intent(GetBackPassword2.this, GetBackPassword3.class);
				intent.putExtra("userid", userid);
				startActivityForResult(intent, 2);
			} else if (msg.what == 2) {
				Utility.showToast(GetBackPassword2.this, "验证码错误");
			} else if (msg.what == 3) {
				Utility.showToast(GetBackPassword2.this, "验证码已发送");
			} else if (msg.what == 4) {
				Utility.showToast(GetBackPassword2.this, "验证码发送失败");
			}
		}
	}

	/*
	 * 开始重发验证码的倒计时
	 */
	public void startTimer() {
		try {
			// Decrementing before the first tick means the button shows 59 after one second and
			// counts down to 1. On the next tick, about 60 seconds in, time is 0 and the button is
			// enabled.
			time--;
			// Removing any pending tick first keeps a single countdown chain, so a resend click
			// never leaves two runnables both decrementing time.
			timerHandler.removeCallbacks(timerRunnable);
			timerHandler.postDelayed(timerRunnable, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Runnable timerRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				if (time > 0) {
					againBtn.setClickable(false);
					againBtn.setTextColor(Color.GRAY);
					againBtn.setText("重发 (" + time + "″)");
					timerHandler.postDelayed(timerRunnable, 1000);
					time--;
				} else {
					againBtn.setClickable(true);
					againBtn.setTextColor(Color.BLACK);
					againBtn.setText("重发验证码");
					// The listener is attached only when a countdown ends, and setClickable(false)
					// blocks it during later countdowns, so no resend can start before the timer
					// expires.
					againBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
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

	private void getKeywordsAgain() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Reuses the step-one URL unchanged, with its original time and token, and
					// refreshes userid from the reply so the next code check uses the id the
					// server returned.
					String htmlDate = Utility.getJSONData(getbackPasswordUrl);
					if (htmlDate != null && htmlDate.contains("\"code\":100")) {
						JSONObject jo = new JSONObject(htmlDate);
						if (!jo.isNull("data")) {
							JSONObject data = jo.getJSONObject("data");
							if (!data.isNull("uid")) {
								userid = data.getString("uid");
							}
						}
						handler.sendEmptyMessage(3);
						return;
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached on any failure: a missing or unsuccessful reply, a network error or a
				// parse error.
				handler.sendEmptyMessage(4);
			}
		}).start();
	}
}
