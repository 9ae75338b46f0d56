/*
 * Runs the first step of password recovery. The user picks email or phone with the radio buttons,
 * types the address, and the next button checks it locally before starting GetBackPassword1Task.
 * The task builds a signed request from the chosen type, the address and the current time, and
 * fetches the reply off the main thread. On success it opens GetBackPassword2 with the user id, a
 * display line for the address and the request URL, so that screen can ask for a new code later.
 * The static instance lets the last step close this screen.
 */
package com.brivovo.wanshida.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

/*
 * 忘记密码：验证是否有此用户
 */
public class GetBackPassword1 extends BaseActivity {

	/**
	 * Set in onCreate so that GetBackPassword3 can finish this screen once the new password is
	 * saved.
	 */
	public static GetBackPassword1 instance = null;

	private TextView titleTV;
	private TextView userEmailText;
	private RadioGroup radioGroup;
	private RadioButton radioEmail;
	private RadioButton radioPhone;
	private EditText editText;
	private Button okBtn;

	private String keywordsID;// 关键字ID
	private String address;// 输入的邮箱地址或手机号
	private String userid;// 用户的ID

	/**
	 * Sent to the server as the "type" parameter, so 0 asks for the email route and 1 asks for the
	 * phone route.
	 */
	private final int TYPE_PHONE = 1;// 输入手机
	private final int TYPE_EMAIL = 0;// 输入邮箱
	/**
	 * Changed only by the radio listeners; until a radio is checked, both validation and the
	 * request use the email route.
	 */
	private int type = TYPE_EMAIL;// 邮箱或手机,默认邮箱

	/**
	 * Kept after the task runs so it can be handed to GetBackPassword2, which requests this URL
	 * again to resend the code.
	 */
	private String getbackPasswordUrl;// 获取的查找密码的url

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getback_password1);
		instance = this;

		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);

		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		titleTV.setText(getString(R.string.getback_password_title));

		userEmailText = (TextView) findViewById(R.id.getback_password_useremail);

		radioGroup = (RadioGroup) findViewById(R.id.getback_password_rb);
		radioEmail = (RadioButton) findViewById(R.id.getback_password1_radion1);
		radioPhone = (RadioButton) findViewById(R.id.getback_password1_radion2);

		editText = (EditText) findViewById(R.id.getback_password1_edittext);

		okBtn = (Button) findViewById(R.id.topbar_right_btn);
		okBtn.setText(getResources().getString(R.string.next));
		okBtn.setVisibility(View.VISIBLE);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetBackPassword1.this.finish();
			}
		});

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so input made only of spaces counts as empty; the field keeps the value
				// that onPostExecute later puts in the next screen's address line.
				address = editText.getText().toString().trim();

				// 输入邮箱时：
				if (type == TYPE_EMAIL) {
					if (address.equals("")) {
						Utility.showToast(GetBackPassword1.this, "邮箱地址不能为空");
					} else if (!Utility.checkEmail(address)) {
						Utility.showToast(GetBackPassword1.this, "邮箱格式不正确");
					} else if (CheckHasNet.isNetWorkOk(GetBackPassword1.this)) {
						new GetBackPassword1Task().execute(address);
					} else {
						Utility.showToast(GetBackPassword1.this, getResources().getString(R.string.no_network));
					}
				}
				// 输入手机时
				else if (type == TYPE_PHONE) {
					if (address.equals("")) {
						Utility.showToast(GetBackPassword1.this, "手机号不能为空");
					} else if (!Utility.checkPhone(address)) {
						Utility.showToast(GetBackPassword1.this, "手机号格式不正确");
					} else if (CheckHasNet.isNetWorkOk(GetBackPassword1.this)) {
						new GetBackPassword1Task().execute(address);
					} else {
						Utility.showToast(GetBackPassword1.this, getResources().getString(R.string.no_network));
					}
				}
			}
		});

		radioEmail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Clears the field on every switch, so an address typed for one route is never
				// validated against the other route's format.
				if (isChecked) {
					editText.setText("");
					editText.setHint(getString(R.string.getback_password_edit_hint1));
					type = TYPE_EMAIL;
					radioGroup.setBackgroundResource(R.drawable.getback_password_radiobutton1);
					userEmailText.setText(getResources().getString(R.string.getback_password_way1));
				}
			}
		});

		radioPhone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					editText.setText("");
					editText.setHint(getString(R.string.getback_password_edit_hint2));
					type = TYPE_PHONE;
					radioGroup.setBackgroundResource(R.drawable.getback_password_radiobutton2);
					userEmailText.setText(getResources().getString(R.string.getback_password_way2));
				}
			}
		});
	}

	/*
	 * 获取验证码
	 */
	class GetBackPassword1Task extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Utility.showProgressDialog(GetBackPassword1.this);
		}

		@Override
		protected String doInBackground(String... params) {
			// The time goes out in whole seconds, e.g. 1700000000123 ms becomes 1700000000, and
			// the same value is used in the token, so the parameter and the token always agree.
			String address = params[0];

			// time：当前系统时间，精确到秒
			long time = System.currentTimeMillis() / 1000;

			// url:查找密码url构建，token为号码、tokenKey与时间连接后的MD5
			getbackPasswordUrl = URLProcessor.bulidUrl("findMyPasswordOne", "type", String.valueOf(type), "number", address, "time", String.valueOf(time), "token",
					StringUtil.getMD5Str(address + Utility.getTokenKey() + time, 32));

			// 获取json数据
			try {
				String htmlData = Utility.getJSONData(getbackPasswordUrl);
				return htmlData;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached only after a network error; null makes onPostExecute show the send-failure
			// toast.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Utility.closeProgressDialog();

			if (result != null) {
				// 如果返回100，服务器发送验证码
				if (result.contains("\"code\":100")) {
					// The success test is a plain substring match, so it matches only when the
					// reply has no space between the key and 100; the JSON is parsed only after
					// that, to read data.uid.
					try {
						JSONObject jo = new JSONObject(result);
						if (!jo.isNull("data")) {
							JSONObject data = jo.getJSONObject("data");
							if (!data.isNull("uid")) {
								// If data or uid is missing, or parsing fails, userid keeps its
								// earlier value and the flow still moves on to the next screen.
								userid = data.getString("uid");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					Utility.showToast(GetBackPassword1.this, "验证码已发送");
					Intent intent = new Intent(GetBackPassword1.this, GetBackPassword2.class);

					// The prefix differs by route, and GetBackPassword2 looks for the phone word
					// in this text to decide which type to send when the code is checked.
					if (type == TYPE_EMAIL) {
						intent.putExtra("address", "您的邮箱是" + address);
					} else {
						intent.putExtra("address", "您的手机号是" + address);
					}
					intent.putExtra("keywordsID", keywordsID);// 关键字
					intent.putExtra("getbackPasswordUrl", getbackPasswordUrl);// 获取验证码的link
					intent.putExtra("userid", userid);// 用户ID
					startActivityForResult(intent, 1);
				}
				// 验证失败
				else {
					try {
						JSONObject jo = new JSONObject(result);
						if (!jo.isNull("message")) {
							// Shows the server's message only when there is one; a reply without
							// it, or one that is not valid JSON, shows nothing.
							Utility.showToast(GetBackPassword1.this, jo.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				Utility.showToast(GetBackPassword1.this, "验证码发送失败");
			}
		}
	}
}
