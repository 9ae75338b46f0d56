/*
 * Collects a phone number, checks it on the device, and asks the server to send a verification
 * code to it; on success it opens BindPhone2. The click handler in onCreate validates the input
 * and starts BindPhone1Task. doInBackground builds the signed "bindPhoneOne" URL and fetches it,
 * and onPostExecute hands the response to sendResult on the UI thread. The built URL and the
 * number are kept in fields so sendResult can pass both to BindPhone2, which replays that URL for
 * its resend button.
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
import com.brivovo.wanshida.utils.StringUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class BindPhone1 extends BaseActivity {

	private Button backBtn;
	private Button okBtn;
	private EditText phoneNumET;
	private String phoneNum = "";
	private String getKeywordsUrl = null;
	private TextView titleTV;
	/**
	 * Set in onCreate to the newest BindPhone1, so that BindPhone3 can finish this screen when the
	 * flow completes.
	 */
	public static BindPhone1 instance = null;
	private TextView hasPhoneNumTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_phone_1);
		instance = this;

		okBtn = (Button) findViewById(R.id.topbar_right_btn);
		okBtn.setText(getString(R.string.next));
		okBtn.setVisibility(View.VISIBLE);
		phoneNumET = (EditText) this.findViewById(R.id.bind_phone1_phonenum);
		titleTV = (TextView) this.findViewById(R.id.topbar_title_tv);
		hasPhoneNumTV = (TextView) findViewById(R.id.bind_phone1_hasphone);
		if (TextUtils.isEmpty(Utility.currentUser.getPhoneNumber())) {
			hasPhoneNumTV.setText("您尚未绑定手机号");
		} else {
			hasPhoneNumTV.setText("您已绑定的手机号为"+Utility.currentUser.getPhoneNumber());
		}
		// Only the presence of the extra matters here, not its value; each later step picks its
		// title the same way.
		if (getIntent().hasExtra("fromMyselfFragment")) {
			titleTV.setText(getString(R.string.bindphone_title));
		} else {
			titleTV.setText(getString(R.string.bindphone_title2));
		}
		backBtn = (Button) this.findViewById(R.id.topbar_left_btn);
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
				// The text is trimmed first, so the space check rejects only inner spaces: " 138
				// 0013 " becomes "138 0013" and is refused.
				phoneNum = phoneNumET.getText().toString().trim();
				if (phoneNum.equals("")) {
					Utility.showToast(BindPhone1.this, "手机号不能为空");
				} else if (phoneNum.contains(" ")) {
					Utility.showToast(BindPhone1.this, "手机号不能包含空格");
				} else {
					if (Utility.checkPhone(phoneNum)) {
						if (CheckHasNet.isNetWorkOk(BindPhone1.this)) {
							// The number goes to the task as its parameter, while the phoneNum
							// field keeps it for sendResult.
							new BindPhone1Task().execute(phoneNum);
						} else {
							Utility.showToast(BindPhone1.this,
									"无网络，请检查设备网络状况");
						}
					} else {
						Utility.showToast(BindPhone1.this, "手机号格式不正确");
					}
				}
			}
		});

	}

	class BindPhone1Task extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			Utility.showProgressDialog(BindPhone1.this);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String phoneNum = params[0];
			// Dividing by 1000 truncates to whole seconds, so 12345678 ms gives 12345. The same
			// value goes into the "time" parameter and into the MD5 token, so the two match.
			long unixTimeStamp = System.currentTimeMillis() / 1000;
			// The URL is stored in the outer field so that sendResult can forward it unchanged to
			// BindPhone2, timestamp and token included.
			getKeywordsUrl = URLProcessor.bulidUrl("bindPhoneOne", "number",
					phoneNum, "uid", Utility.currentUser.getUserId(), "time",
					String.valueOf(unixTimeStamp), "token", StringUtil.getMD5Str(Utility.getTokenKey()+unixTimeStamp, 32));
			String result = null;
			try {
				// Protocol and I/O failures are printed and leave result null, which sendResult
				// reports as a failed send.
				result = Utility.getJSONData(getKeywordsUrl);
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
			// Success is detected by a substring match on the raw response. Any other non-null
			// response is parsed as JSON, and its message is shown if one is present; a response
			// that is not valid JSON only logs the exception and shows nothing.
			if (result.contains("\"code\":100")) {
				Utility.showToast(BindPhone1.this, "验证码已发送");
				Intent intent = new Intent(BindPhone1.this, BindPhone2.class);
				intent.putExtra("getKeywordsUrl", getKeywordsUrl);
				intent.putExtra("phoneNum", phoneNum);
				if (getIntent().hasExtra("fromMyselfFragment")) {
					intent.putExtra("fromMyselfFragment", "yes");
				}
				startActivityForResult(intent, 4);
			} else {
				JSONObject sb;
				try {
					sb = new JSONObject(result);
					if (!sb.isNull("message")) {
						Utility.showToast(BindPhone1.this,
								sb.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			Utility.showToast(BindPhone1.this, "验证码发送失败");
		}
	}
}
