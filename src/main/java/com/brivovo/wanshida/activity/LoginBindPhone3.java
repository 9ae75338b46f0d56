/*
 * Third step of phone binding: the user sets a password, which check validates locally before
 * BindPhone3Task sends the account-creation request. The task copies the password into the
 * ThirdPartyUserBean on the UI thread. It then builds the request in the background from the
 * bean's authorization data, phone number and earlier verified code, and hands the raw reply to
 * sendResult. On success, sendResult installs a new Utility.currentUser and opens LoginBindPhone4.
 * A result code of 10 from there is relayed upward and this screen finishes.
 */
package com.brivovo.wanshida.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.brivovo.wanshida.model.User;
import com.brivovo.wanshida.service.URLProcessor;
import com.brivovo.wanshida.utils.StringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号第三步：设置密码并创建账号
 * 
 */
public class LoginBindPhone3 extends BaseActivity {
	private Button okBtn;
	private TextView titleTV;
	private EditText create_password_new;
	private EditText create_password_re;

	private ThirdPartyUserBean thirdPartyUserBean;
	private static String KEY_THIRDPARYUSERBEAN;

	public static LoginBindPhone3 instance;

	/**
	 * The bean goes in as a Serializable extra, and initParam reads it back with getExtras().get
	 * under the same key.
	 */
	public static Intent newIntent(Activity act, ThirdPartyUserBean thirdPartyUserBean) {
		Intent intent = new Intent(act, LoginBindPhone3.class);
		intent.putExtra(KEY_THIRDPARYUSERBEAN, thirdPartyUserBean);
		return intent;
	}

	private void initParam() {
		thirdPartyUserBean = (ThirdPartyUserBean) getIntent().getExtras().get(KEY_THIRDPARYUSERBEAN);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_bind_phone_3);
		instance = this;
		initParam();

		okBtn = (Button) findViewById(R.id.topbar_right_btn);
		okBtn.setText(getResources().getString(R.string.next));
		okBtn.setVisibility(Button.VISIBLE);
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		titleTV.setText("手机绑定");

		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(Button.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		create_password_new = (EditText) findViewById(R.id.create_password_new);
		create_password_re = (EditText) findViewById(R.id.create_password_re);

		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 首先检查手机是否有网络
				if (!CheckHasNet.isNetWorkOk(LoginBindPhone3.this)) {
					Utility.showToast(LoginBindPhone3.this, "无网络，请检查设备网络状况");
					return;
				}
				if (check()) {
					BindPhone3Task task = new BindPhone3Task();
					task.execute();
				}
			}
		});
	}

	/**
	 * 检查输入信息是否合法
	 */
	private boolean check() {
		// The checks run in this order and stop at the first failure. Both fields are trimmed
		// first, so surrounding spaces never count toward the length. For example, "abc12" passes
		// the space and match checks but fails the minimum, and a 17-character password fails the
		// maximum. Only 6 to 16 characters pass.
		String pass_new = create_password_new.getText().toString().trim();
		String pass_new_re = create_password_re.getText().toString().trim();
		if (pass_new.equals("")) {
			Utility.showToast(instance, "密码不能为空");
			return false;
		} else if (pass_new.contains(" ")) {
			Utility.showToast(instance, "密码不能包含空格");
			return false;
		} else if (pass_new_re.equals("")) {
			Utility.showToast(instance, "确认密码不能为空");
			return false;
		} else if (!pass_new.equals(pass_new_re)) {
			Utility.showToast(instance, "两次输入的新密码不一致");
			return false;
		} else if (pass_new.length() < 6) {
			Utility.showToast(instance, "密码长度不能小于6位");
			return false;
		} else if (pass_new.length() > 16) {
			Utility.showToast(instance, "密码长度不能大于16位");
			return false;
		} else {
			return true;
		}
	}

	public void sendResult(String result) {
		if (result != null) {
			// Success is the literal substring "code":100 in the reply. The user id comes from
			// data.uid through getUidFromJson, so if that cannot be parsed the id is stored as
			// "-1".
			if (result.contains("\"code\":100")) {
				// 创建当前用户
				Utility.currentUser = new User();
				Utility.currentUser.setLoginByThird(true);
				Utility.currentUser.setUserId(String.valueOf(getUidFromJson(result)));

				Intent newIntent = LoginBindPhone4.newIntent(instance, thirdPartyUserBean);
				startActivityForResult(newIntent, 8);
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

	/**
	 * 根据json获取uid，解析失败返回-1
	 */
	private int getUidFromJson(String json) {
		int uid = -1;
		JSONObject jo, data;
		try {
			jo = new JSONObject(json);
			data = jo.getJSONObject("data");
			uid = data.getInt("uid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return uid;
	}

	/**
	 * 绑定手机号异步线程
	 * 
	 */
	class BindPhone3Task extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			Utility.showProgressDialog(instance);
			// The password is read here because onPreExecute runs on the UI thread, where the
			// EditText may be accessed. doInBackground reads only the bean.
			thirdPartyUserBean.setPassword(create_password_new.getText().toString().trim());
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The nickname, sex and province are URL-encoded as UTF-8, and the password is
				// sent as the string returned by StringUtil.getMD5Str with 32, not as typed. An
				// encoding or network exception returns null, which sendResult reports as a failed
				// verification.
				String getKeywordsUrl = URLProcessor
						.bulidUrl("createThirdPartUserByPhoneAndPass", "authorize_id", thirdPartyUserBean.getAuthorizeId(),
								"authorize_type", thirdPartyUserBean.getAuthorize_type(), "authorize_nick",
								URLEncoder.encode(thirdPartyUserBean.getUserNickname(), "UTF-8"), "password",
								StringUtil.getMD5Str(thirdPartyUserBean.getPassword(), 32), "phone", thirdPartyUserBean.getPhoneNumber(),
								"validCode", thirdPartyUserBean.getValidCode(), "sex",
								URLEncoder.encode(thirdPartyUserBean.getUserSex(), "UTF-8"), "city",
								URLEncoder.encode(thirdPartyUserBean.getUserProvince(), "UTF-8"));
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
			sendResult(result);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// LoginBindPhone4 returns result 10 when it closes. Passing it on lets LoginBindPhone2
		// finish as well.
		if (resultCode == 10) {
			setResult(10);
			finish();
		}
	}
}
