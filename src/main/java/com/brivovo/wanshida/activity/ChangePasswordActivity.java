/*
 * Changes the signed-in user's password. The OK button checks the three fields locally, then
 * changePasswordAction posts the shop id, the user id and MD5 hashes of the old and new passwords
 * on a worker thread. The thread reports back only through MyHandler: what 1 means success, and
 * what 2 carries an error text in obj. On success the handler clears Utility.currentUser and
 * closes this screen, and also AccountSafeActivity.instance with result 29 if that screen is still
 * open.
 */
package com.brivovo.wanshida.activity;

import android.annotation.SuppressLint;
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
import com.brivovo.wanshida.custom.Constant;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.utils.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {

	private Button okBtn;
	private TextView titleTV;
	private EditText oldPassET, newPassET, reNewPassET;
	private String pass_old, pass_new, pass_new_re;
	private MyHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		titleTV.setText(getString(R.string.change_password_title));
		oldPassET = (EditText) findViewById(R.id.change_password_old);
		newPassET = (EditText) findViewById(R.id.change_password_new);
		reNewPassET = (EditText) findViewById(R.id.change_password_re);
		okBtn = (Button) findViewById(R.id.change_password_ok);
		// Created on the UI thread, so its handleMessage runs there; the worker thread only posts
		// messages to it.
		handler = new MyHandler();
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChangePasswordActivity.this.finish();
			}
		});
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断原密码不能为空
				pass_old = oldPassET.getText().toString().trim();
				if (pass_old.equals("")) {
					Utility.showToast(ChangePasswordActivity.this, "原密码不能为空");
				} else {
					pass_new = newPassET.getText().toString().trim();
					pass_new_re = reNewPassET.getText().toString().trim();
					// Checks run in order: empty, contains a space, differs from the repeat,
					// shorter than 6, longer than 16, all measured after trim. For example, "abc"
					// typed twice passes the match check and then fails the minimum length.
					if (pass_new.equals("")) {
						Utility.showToast(ChangePasswordActivity.this, "新密码不能为空");
					} else if (pass_new.contains(" ")) {
						Utility.showToast(ChangePasswordActivity.this, "新密码不能包含空格");
					} else if (!pass_new.equals(pass_new_re)) {
						Utility.showToast(ChangePasswordActivity.this, "两次输入的新密码不一致");
					} else if (pass_new.length() < 6) {
						Utility.showToast(ChangePasswordActivity.this, "密码长度不能小于6位");
					} else if (pass_new.length() > 16) {
						Utility.showToast(ChangePasswordActivity.this, "密码长度不能大于16位");
					} else {
						if (CheckHasNet.isNetWorkOk(ChangePasswordActivity.this)) {
							changePasswordAction();
						} else {
							Utility.showToast(ChangePasswordActivity.this,
									"无网络，请检查设备网络状况");
						}
					}
				}
			}
		});
	}

	/**
	 * 修改密码
	 */
	protected void changePasswordAction() {
		// Closed by MyHandler on either outcome, since every path of the worker thread sends
		// exactly one message.
		Utility.showProgressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {

				String httpUrl = Constant.URL_HEAD + "passwordModify";
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("shopid",
						Constant.SHOP_ID));
				list.add(new BasicNameValuePair("uid",
						Utility.currentUser.getUserId()));
				list.add(new BasicNameValuePair("oldPassword",
						StringUtil.getMD5Str(pass_old, 32)));
				list.add(new BasicNameValuePair("newPassword",
						StringUtil.getMD5Str(pass_new, 32)));
				try {
					String json = Utility.getJSONDataPost(httpUrl, list);
					if (json != null) {
						// Success is decided by a substring match on "code":100 with no spaces;
						// any other response is parsed as JSON for a message.
						if (json.contains("\"code\":100")) {
							handler.sendEmptyMessage(1);
						} else {
							try {

								JSONObject jo = new JSONObject(json);
								// A server message is shown when present. A missing message, a
								// parse error, a null response and an IOException all produce the
								// same generic failure text.
								if (!jo.isNull("message")) {
									String errorMessage = jo.getString("message");
									handler.obtainMessage(2,
											errorMessage).sendToTarget();
								} else {
									handler.obtainMessage(2, "修改密码失败")
											.sendToTarget();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.obtainMessage(2, "修改密码失败")
										.sendToTarget();
							}

						}
					} else {
						handler.obtainMessage(2, "修改密码失败")
								.sendToTarget();
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.obtainMessage(2, "修改密码失败")
							.sendToTarget();
				}

			}
		}).start();
	}

	// 消息处理
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Utility.closeProgressDialog();
			if (msg.what == 1) {// 修改密码成功
				Utility.showToast(ChangePasswordActivity.this, "修改密码成功");
				Utility.currentUser = null;
				ChangePasswordActivity.this.finish();
				// Runs only when AccountSafeActivity.instance exists and is not already finishing;
				// it is given result code 29 as is and then finished.
				if (AccountSafeActivity.instance != null
						&& !AccountSafeActivity.instance.isFinishing()) {
					AccountSafeActivity.instance.setResult(29);
					AccountSafeActivity.instance.finish();
				}
			} else if (msg.what == 2) {// 修改密码失败
				// obj is always a String here, because every sender of what 2 passes a String.
				String errorMessage = msg.obj.toString();
				Utility.showToast(ChangePasswordActivity.this, errorMessage);
			}
		}
	}

}
