/*
 * First of three email-binding screens: it checks the typed address and asks the server to send a
 * verification code to it. The click handler validates the input, BindMail1Task runs the request
 * off the main thread, and sendResult opens BindMail2 on success. It hands over the exact request
 * URL so that screen can ask for the code again. The static instance lets BindMail3 close this
 * screen when binding finishes.
 */
package com.brivovo.wanshida.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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

public class BindMail1 extends BaseActivity {

	private EditText etMail;
	private String mail = "";
	private Button backBtn, okBtn;
	private TextView titleTV, hasMailTV;
	public static BindMail1 instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_mail_1);
		instance = this;
		okBtn = (Button) findViewById(R.id.topbar_right_btn);
		okBtn.setText(getString(R.string.next));
		okBtn.setVisibility(View.VISIBLE);

		etMail = (EditText) findViewById(R.id.bind_phone1_phonenum);
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);

		hasMailTV = (TextView) findViewById(R.id.bind_phone1_hasphone);
		// Shows the email already stored on Utility.currentUser, or a not-bound notice when it is
		// null or empty.
		if (TextUtils.isEmpty(Utility.currentUser.getUserEmail())) {
			hasMailTV.setText("您尚未绑定邮箱");
		} else {
			hasMailTV.setText("您当前绑定的邮箱为："
					+ Utility.currentUser.getUserEmail());
		}

		titleTV.setText("绑定邮箱");
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: empty, contains a space, rejected by Utility.checkEmail, no
				// network; each failure only shows a toast. Because the text is trimmed, only
				// inner spaces reach the space check.
				mail = etMail.getText().toString().trim();
				if (mail.equals("")) {
					Utility.showToast(BindMail1.this, "邮箱不能为空");
				} else {
					if (mail.contains(" ")) {
						Utility.showToast(BindMail1.this, "邮箱不能包含空格");
					} else {
						if (Utility.checkEmail(mail)) {
							if (CheckHasNet.isNetWorkOk(BindMail1.this)) {
								new BindMail1Task().execute(mail);
							} else {
								Utility.showToast(BindMail1.this,
										"无网络，请检查设备网络状况");
							}

						} else {
							Utility.showToast(BindMail1.this, "邮箱格式不正确");
						}
					}
				}
			}
		});
	}

	/*
	 * 获取验证码异步请求
	 */
	private String getKeywordsUrl = null;

	/**
	 * Takes the email as its only parameter and builds the URL with the UTF-8-encoded email and
	 * the current user id. It keeps that URL in getKeywordsUrl for sendResult and returns the raw
	 * response, or null when the request throws.
	 */
	class BindMail1Task extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			Utility.showProgressDialog(BindMail1.this);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String email = params[0];
			try {
				getKeywordsUrl = URLProcessor.bulidUrl(
						"userBindMailGetValidCode", "email",
						URLEncoder.encode(email, "UTF-8"), "uid",
						Utility.currentUser.getUserId());

				return Utility.getJSONData(getKeywordsUrl);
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
			sendResult(result);
		}

	}

	/*
	 * 异步获取数据后的显示方法
	 */
	public void sendResult(String result) {
		if (result != null) {
			if (result.contains("\"code\":100")) {
				Utility.showToast(this, "验证码已发送");
				// The typed email travels under the extra name phoneNum, and the
				// fromMyselfFragment marker is forwarded so later screens see it too.
				Intent intent = new Intent(this, BindMail2.class);
				intent.putExtra("getKeywordsUrl", getKeywordsUrl);
				intent.putExtra("phoneNum", mail);
				if (getIntent().hasExtra("fromMyselfFragment")) {
					intent.putExtra("fromMyselfFragment", "yes");
				}
				startActivityForResult(intent, 4);
			} else {
				// For any other body, the server's message field is shown when present; a body
				// that is not JSON only logs the exception and shows no toast.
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
			// A null result means the request threw in doInBackground.
			Utility.showToast(this, "验证码发送失败");
		}
	}
}
