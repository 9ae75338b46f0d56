/*
 * Verifies the code sent to the number chosen in BindPhone1 and runs a resend countdown in the
 * meantime. onCreate reads the URL and the number from the intent and starts the timer. Submitting
 * the code runs BindPhone2Task, whose result goes to sendResult; on success, sendResult records
 * the new number on the current user and opens BindPhone3. timerRunnable on timerHandler drives
 * the countdown and shares the time field with startTimer. When time reaches zero, the resend
 * button fetches the stored URL again on a plain thread and reports back through MyHandler.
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

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class BindPhone2 extends BaseActivity {

	private Button okBtn;
	private EditText yzmET;
	private Button againBtn;
	private String getKeywordsUrl;
	private String phoneNum;
	/**
	 * Seconds left before a resend is allowed. startTimer decrements once before the first tick,
	 * so the button shows 59 down to 1.
	 */
	private int time = 60;
	private Handler timerHandler;
	private MyHandler getKeywordsAgainHandler;
	private TextView phonenumTV;
	private TextView titleTV;
	/**
	 * Set in onCreate so that BindPhone3 can finish this screen; sendResult also passes it as the
	 * context to updateUserLoginEvidence.
	 */
	public static BindPhone2 instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_phone_2);
		instance = this;

		okBtn = (Button) findViewById(R.id.topbar_right_btn);
		okBtn.setText(getResources().getString(R.string.next));
		okBtn.setVisibility(View.VISIBLE);
		againBtn = (Button) findViewById(R.id.bind_phone2_again);
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		phonenumTV = (TextView) findViewById(R.id.bind_phone2_phonenum);
		yzmET = (EditText) this.findViewById(R.id.bind_phone2_yzm);
		if (getIntent().hasExtra("fromMyselfFragment")) {
			titleTV.setText(getString(R.string.bindphone_title));
		} else {
			titleTV.setText(getString(R.string.bindphone_title2));
		}
		backBtn = (Button) this.findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);

		timerHandler = new Handler();
		// Both handlers are created on the UI thread in onCreate, so their runnables and messages
		// run there and may update views.
		getKeywordsAgainHandler = new MyHandler();

		getKeywordsUrl = getIntent().getStringExtra("getKeywordsUrl");
		phoneNum = getIntent().getStringExtra("phoneNum");
		phonenumTV.setText("您的手机号为：" + phoneNum);

		// The countdown starts at once, because BindPhone1 has just sent the code.
		startTimer();

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String yzm = yzmET.getText().toString().trim();
				if (yzm.equals("")) {
					Utility.showToast(BindPhone2.this, "验证码不能为空");
				} else if (yzm.contains(" ")) {
					Utility.showToast(BindPhone2.this, "验证码不能包含空格");
				} else {
					if (CheckHasNet.isNetWorkOk(BindPhone2.this)) {
						new BindPhone2Task().execute(yzm);
					} else {
						Utility.showToast(BindPhone2.this,
								"无网络，请检查设备网络状况");
					}
				}
			}
		});
	}

	class BindPhone2Task extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			Utility.showProgressDialog(BindPhone2.this);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String keywords = params[0];
			// The verification request carries only uid and the entered code, with no time or
			// token parameters.
			String bindPhoneUrl = URLProcessor.bulidUrl("bindPhoneTwo", "uid",
					Utility.currentUser.getUserId(), "keywords", keywords);
			String result = null;
			try {
				result = Utility.getJSONData(bindPhoneUrl);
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
			sendResult(result);
		}

	}

	public void sendResult(String result) {
		if (result != null) {
			if (result.contains("\"code\":100")) {

				// The old number is read before setPhoneNumber overwrites it, so both the old and
				// the new value reach updateUserLoginEvidence. BindPhone3 then reads the new
				// number from the current user.
				Utility.updateUserLoginEvidence(instance, Utility.currentUser.getPhoneNumber(), phoneNum);
				Utility.currentUser.setPhoneNumber(phoneNum);
				Intent intent = new Intent(BindPhone2.this, BindPhone3.class);
				if (getIntent().hasExtra("fromMyselfFragment")) {
					intent.putExtra("fromMyselfFragment", "yes");
				}
				startActivityForResult(intent, 1);

			} else {
				JSONObject sb;
				try {
					sb = new JSONObject(result);
					if (!sb.isNull("message")) {
						Utility.showToast(BindPhone2.this,
								sb.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			Utility.showToast(BindPhone2.this, "验证失败");
		}
	}

	public void startTimer() {
		try {
			time--;

			// Removing pending callbacks first keeps a restart from running two countdowns at
			// once.
			timerHandler.removeCallbacks(timerRunnable);
			timerHandler.postDelayed(timerRunnable, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Runnable timerRunnable = new Runnable() {
		public void run() {

			try {
				// For example, startTimer turns 60 into 59 and posts a tick. Each tick shows the
				// value, reposts itself and decrements, so after "1" time is 0, and the next tick,
				// about 60 s after the start, enables the button.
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

					// The listener is set again each time the countdown ends, and
					// setClickable(false) blocks clicks while it runs. A click resets time to 60,
					// restarts the countdown and requests a new code.
					againBtn.setOnClickListener(new View.OnClickListener() {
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

					// Nothing is reposted in this branch, so the countdown stays stopped until the
					// next resend click.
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
				String result = null;
				try {
					// Replays the exact URL built in BindPhone1, including its original time and
					// token parameters.
					result = Utility.getJSONData(getKeywordsUrl);
					// A completed fetch sends what 1 with the result, which may be null, and the
					// return skips the failure message. Protocol and I/O errors fall through to
					// what 2.
					getKeywordsAgainHandler.obtainMessage(1, result)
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

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {
				String result = (String) msg.obj;
				if (result != null) {
					if (result.contains("\"code\":100")) {
						Utility.showToast(BindPhone2.this, "验证码已发送");
					} else {
						JSONObject sb;
						try {
							sb = new JSONObject(result);
							if (!sb.isNull("message")) {
								Utility.showToast(BindPhone2.this,
										sb.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					Utility.showToast(BindPhone2.this, "验证码发送失败");
				}
			} else if (msg.what == 2) {
				Utility.showToast(BindPhone2.this, "验证码发送失败");
			}

		}
	}

}
