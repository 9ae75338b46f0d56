/*
 * Second email-binding screen: the user types the code sent to the address from BindMail1, and the
 * server binds that address to the current user. A 60-second countdown on the resend button starts
 * in onCreate. When it runs out, the button becomes clickable and resends the code with the URL
 * handed over by BindMail1, and the result is delivered to MyHandler on the main thread. On
 * success the new email is saved on Utility.currentUser and BindMail3 opens; the static instance
 * lets BindMail3 close this screen.
 */
package com.brivovo.wanshida.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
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
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class BindMail2 extends BaseActivity {

	private Button okBtn, againBtn;
	public static BindMail2 instance;
	private TextView titleTV, tvMail;
	private EditText yzmET;
	private String getKeywordsUrl, userMail;
	/**
	 * Created in onCreate on the main thread, so its handleMessage runs there and can show toasts.
	 */
	private MyHandler getKeywordsAgainHandler;// 在timer失效前 重发验证码的handler
	private Handler timerHandler;
	/**
	 * Seconds left on the resend countdown; both startTimer and the runnable decrement it.
	 */
	private int time = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_mail_2);
		instance = this;
		okBtn = (Button) findViewById(R.id.topbar_right_btn);
		okBtn.setText(getResources().getString(R.string.next));
		okBtn.setVisibility(View.VISIBLE);
		againBtn = (Button) findViewById(R.id.bind_phone2_again);

		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		tvMail = (TextView) findViewById(R.id.bind_phone2_phonenum);
		yzmET = (EditText) findViewById(R.id.bind_phone2_yzm);
		titleTV.setText("绑定邮箱");
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		timerHandler = new Handler();
		getKeywordsAgainHandler = new MyHandler();
		// 绑定邮箱1中传递而来 获取验证码的url
		getKeywordsUrl = getIntent().getStringExtra("getKeywordsUrl");
		// 绑定邮箱1中传递而来 用户输入的邮箱
		userMail = getIntent().getStringExtra("phoneNum");
		tvMail.setText("您输入的邮箱为：" + userMail);
		// The countdown starts as soon as the screen opens, because BindMail1 has just sent a
		// code.
		startTimer();// 创建并开始时间线程
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: empty code, then a space inside it, then network;
				// BindMail2Task runs with the code and the email only when all of them pass.
				String keywords = yzmET.getText().toString().trim();

				if (keywords.equals("")) {
					Utility.showToast(BindMail2.this, "验证码不能为空");
				} else {
					if (keywords.contains(" ")) {
						Utility.showToast(BindMail2.this, "验证码不能包含空格");
					} else {
						if (CheckHasNet.isNetWorkOk(BindMail2.this)) {
							new BindMail2Task().execute(keywords, userMail);
						} else {
							Utility.showToast(BindMail2.this,
									"无网络，请检查设备网络状况");
						}
					}
				}
			}
		});
	}

	/*
	 * 进行异步请求数据
	 */
	class BindMail2Task extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			Utility.showProgressDialog(BindMail2.this);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String keywords = params[0];
			String userMail = params[1];

			try {
				// The email is encoded with URLEncoder's one-argument overload, which uses the
				// platform default charset; any exception here yields null.
				String url = URLProcessor.bulidUrl("userBindMail", "uid",
						Utility.currentUser.getUserId(), "validCode", keywords,
						"email", URLEncoder.encode(userMail));
				return Utility.getJSONData(url);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Utility.closeProgressDialog();
			sendResult(result);
		}

	}

	/*
	 * 异步获取数据后显示的方法
	 */
	public void sendResult(String result) {
		if (result != null) {
			if (result.contains("\"code\":100")) {
				// The old email is read from currentUser before setUserEmail replaces it, so this
				// call must stay ahead of the next line.
				Utility.updateUserLoginEvidence(instance,
						Utility.currentUser.getUserEmail(), userMail);
				Utility.currentUser.setUserEmail(userMail);

				Intent intent = new Intent(this, BindMail3.class);
				if (getIntent().hasExtra("fromMyselfFragment")) {
					intent.putExtra("fromMyselfFragment", "yes");
				}
				// The fromMyselfFragment marker is forwarded here as well.
				startActivityForResult(intent, 1);// 从这里进入第三个界面
			} else {
				try {
					JSONObject jo = new JSONObject(result);
					if (!jo.isNull("message")) {
						Utility.showToast(this, jo.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		} else {
			Utility.showToast(this, "验证失败");
		}
	}

	/*
	 * 倒计时 定时器
	 */
	/*
	 * 获取验证码-----时间线程的创建并初始化，很重要！！！！
	 */

	private Runnable timerRunnable = new Runnable() {
		// While time is above 0, each tick keeps the button disabled, shows time, schedules the
		// next tick one second later and then decrements. Trace: startTimer turns 60 into 59, so
		// the first label after one second reads 59 and the last reads 1. The tick after that
		// finds 0, enables the button and attaches the resend listener.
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
					againBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// Resetting to 60 before startTimer gives the same 59-to-1
								// countdown as when the screen opens.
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

	/*
	 * 开始时间线程的方法
	 */
	public void startTimer() {
		// Decrements first, then removes any pending tick before posting a new one, so only one
		// countdown chain runs at a time.
		try {
			time--;
			timerHandler.removeCallbacks(timerRunnable);
			timerHandler.postDelayed(timerRunnable, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 时间线程失效前 重新发送验证码按钮 的触发事件
	 */
	private void getKeywordsAgain() {
		// The request runs on a plain thread, and only the handler touches the views. Message 1
		// carries the response, which may be null. Message 2 is sent only when the request threw,
		// because the success path returns first.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String json = Utility.getJSONData(getKeywordsUrl);
					getKeywordsAgainHandler.obtainMessage(1, json)
							.sendToTarget();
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

	/*
	 * 重新获得验证码 后 显示的方法
	 */
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 with a null body and message 2 both end in the same send-failed toast.
			if (msg.what == 1) {
				String json = (String) msg.obj;
				if (json != null) {
					if (json.contains("\"code\":100")) {
						Utility.showToast(BindMail2.this, "验证码已发送");
					} else {
						try {
							JSONObject jsonO = new JSONObject(json);
							if (!jsonO.isNull("message")) {
								Utility.showToast(BindMail2.this,
										jsonO.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				} else {
					Utility.showToast(BindMail2.this, "验证码发送失败");
				}
			} else if (msg.what == 2) {
				Utility.showToast(BindMail2.this, "验证码发送失败");
			}
		}
	}
}
