/*
 * Runs the first step of binding a phone number to a third-party login, after the third-party
 * identity has arrived in the Intent built by newIntent. The typed number is checked for
 * emptiness, spaces, format by Utility.checkPhone, and network access, in that order. Then
 * BindPhone1Task requests checkUserPhoneValidForBindUser off the main thread. On code 100,
 * sendResult opens LoginBindPhone2 with the request URL and the filled-in ThirdPartyUserBean.
 * Result 10 from any child screen is passed up to the caller and closes this screen.
 */
package com.brivovo.wanshida.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.ThirdPartyUserBean;
import com.brivovo.wanshida.service.URLProcessor;
import com.brivovo.wanshida.utils.StringUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

//登录绑定手机号界面
public class LoginBindPhone1 extends BaseActivity {

	private Button okBtn, backBtn;
	private EditText phoneNumET;
	/**
	 * newIntent writes the extras and initParamData reads them back under these same keys, so the
	 * two must change together.
	 */
	private static String KEY_USER_NICKNAME = "KEY_USER_NICKNAME";
	private static String KEY_AUTHORIZE_TYPE = "KEY_AUTHORIZE_TYPE";
	private static String KEY_AUTHORIZE_ID = "KEY_AUTHORIZE_ID";
	private static String KEY_USER_SEX = "KEY_USER_SEX";
	private static String KEY_USER_PROVINCE = "KEY_USER_PROVINCE";

	private String phoneNum = "";
	private String userNickname = "";
	private String authorize_type = "";
	private String authorizeId = "";
	private TextView titleTV;
	private String getKeywordsUrl;

	// 类本身的实例对象
	public static LoginBindPhone1 instance;
	private ThirdPartyUserBean thirdPartyUserBean; // 三方用户信息

	/**
	 * This is the only builder shown for this screen's extras. Sex and province go only into the
	 * bean, not into separate fields.
	 */
	public static Intent newIntent(Activity act, String userNickname, String authorize_type,
			String authorizeId, String userSex, String userProvince) {
		Intent intent = new Intent(act, LoginBindPhone1.class);
		intent.putExtra(KEY_USER_NICKNAME, userNickname);
		intent.putExtra(KEY_AUTHORIZE_TYPE, authorize_type);
		intent.putExtra(KEY_AUTHORIZE_ID, authorizeId);
		intent.putExtra(KEY_USER_SEX, userSex);
		intent.putExtra(KEY_USER_PROVINCE, userProvince);
		return intent;
	}
	
	/**
	 * This must run in onCreate before any BindPhone1Task starts, because doInBackground reads the
	 * authorize id and type from thirdPartyUserBean.
	 */
	private void initParamData() {
		userNickname = getIntent().getStringExtra(KEY_USER_NICKNAME);
		authorize_type = getIntent().getStringExtra(KEY_AUTHORIZE_TYPE);
		authorizeId = getIntent().getStringExtra(KEY_AUTHORIZE_ID);
		thirdPartyUserBean = new ThirdPartyUserBean();
		thirdPartyUserBean.setUserNickname(userNickname);
		thirdPartyUserBean.setAuthorize_type(authorize_type);
		thirdPartyUserBean.setAuthorizeId(authorizeId);
		thirdPartyUserBean.setUserProvince(getIntent().getStringExtra(KEY_USER_PROVINCE));
		thirdPartyUserBean.setUserSex(getIntent().getStringExtra(KEY_USER_SEX));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_bind_phone_1);
		instance = this;
		
		initParamData();
		okBtn = (Button) findViewById(R.id.topbar_right_btn);
		okBtn.setText(getString(R.string.next));
		okBtn.setVisibility(View.VISIBLE);
		phoneNumET = (EditText) findViewById(R.id.bind_phone1_phonenum);
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		titleTV.setText("手机绑定");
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
				phoneNum = phoneNumET.getText().toString().trim();
				// After trim, the space check only rejects inner spaces. For example, "138 0000"
				// is rejected.
				if (phoneNum.equals("")) {
					Utility.showToast(LoginBindPhone1.this, "手机号不能为空");
				} else if (phoneNum.contains(" ")) {
					Utility.showToast(LoginBindPhone1.this, "手机号不能包含空格");
				} else if (Utility.checkPhone(phoneNum)) {
					if (CheckHasNet.isNetWorkOk(LoginBindPhone1.this)) {
						BindPhone1Task bindPhoneTask = new BindPhone1Task();
						bindPhoneTask.execute(phoneNum);
					} else {
						Utility.showToast(LoginBindPhone1.this, "无网络，请检查设备网络状况");
					}
				} else {
					Utility.showToast(LoginBindPhone1.this, "手机号格式不正确");
				}

			}
		});
	}

	/**
	 * 发送结果
	 */
	public void sendResult(String resultJson) {
		// A null result means the request threw an IOException. A response without code 100 shows
		// the server message only if one exists, and unparseable JSON shows nothing.
		if (resultJson != null) {
			if (resultJson.contains("\"code\":100")) {
				Utility.showToast(LoginBindPhone1.this, "验证码已发送");
				thirdPartyUserBean.setPhoneNumber(phoneNum);
				// getKeywordsUrl was assigned in doInBackground. onPostExecute runs after that, so
				// the URL is already set when this line reads it.
				Intent newIntent = LoginBindPhone2.newIntent(instance, getKeywordsUrl, thirdPartyUserBean);
				// Request code 8. onActivityResult ignores the request code and reacts only to
				// result 10.
				startActivityForResult(newIntent, 8);
			} else {
				try {
					JSONObject jo = new JSONObject(resultJson);
					if (!jo.isNull("message")) { // 失败，返回原因
						Utility.showToast(LoginBindPhone1.this, jo.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			Utility.showToast(LoginBindPhone1.this, "验证码发送失败");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child that returns 10 ends this step, and the 10 is passed to whichever screen
		// started this one.
		if (resultCode == 10) {
			// 注册完毕
			setResult(10);
			finish();
		}
	}

	class BindPhone1Task extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			Utility.showProgressDialog(LoginBindPhone1.this);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String phoneNum = params[0];
			String result = null;
			// The time is in whole seconds. For example, 5000999 ms becomes 5000, and that same
			// value is sent as "time" and hashed into "token".
			long time = System.currentTimeMillis() / 1000;
			getKeywordsUrl = URLProcessor
					.bulidUrl("checkUserPhoneValidForBindUser",
							"checkPhone", phoneNum,
							"time", String.valueOf(time),
							"token",
							StringUtil.getMD5Str(
									Utility.getTokenKey() + time, 32),
							"authorize_id", thirdPartyUserBean.getAuthorizeId(),
							"authorize_type", thirdPartyUserBean.getAuthorize_type());
			try {
				// Only ClientProtocolException and IOException are caught. Either one leaves
				// result null, and sendResult reports that as a failed send.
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
			// The dialog opened in onPreExecute is closed before the result is handled, on the UI
			// thread.
			Utility.closeProgressDialog();
			sendResult(result);
		}
	}
}
