/*
 * Runs the last step of password recovery: it checks that the two new-password fields agree and
 * meet the length rules, then posts the user id and an MD5 of the password on a worker thread.
 * MyHandler runs on the main thread, closes the progress dialog and, on success, finishes this
 * screen together with both earlier steps.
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
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.service.URLProcessor;
import com.brivovo.wanshida.utils.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*
 * 忘记密码：三、设置新密码
 */
public class GetBackPassword3 extends BaseActivity {

	private EditText newPasswordET;// 新密码
	private EditText reNewPasswordET;// 确认新密码
	private Button okBtn;
	private TextView titleTV;

	private String pass1;
	private String pass2;
	private String userid;

	private MyHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getback_password3);

		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);

		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		titleTV.setText(getString(R.string.getback_password_title));

		newPasswordET = (EditText) findViewById(R.id.getback_password3_password);
		reNewPasswordET = (EditText) findViewById(R.id.getback_password3_re_password);

		okBtn = (Button) findViewById(R.id.topbar_right_btn);
		okBtn.setText(getResources().getString(R.string.finish));
		okBtn.setVisibility(View.VISIBLE);

		// Passed on by GetBackPassword2, which got it from the step-one reply or from a resend
		// reply.
		userid = getIntent().getStringExtra("userid");

		handler = new MyHandler();

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetBackPassword3.this.finish();
			}
		});

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pass1 = newPasswordET.getText().toString().trim();
				pass2 = reNewPasswordET.getText().toString().trim();

				// Checks stop at the first failure in this order. Trimming means only inner spaces
				// trip the space check. Because both fields must be equal, only pass1's length is
				// tested; for example, "abc12" is rejected as 5 characters, below the minimum of
				// 6.
				if (pass1.equals("")) {
					Utility.showToast(GetBackPassword3.this, "密码不能为空");
				} else if (pass1.contains(" ") || pass2.contains(" ")) {
					Utility.showToast(GetBackPassword3.this, "密码不能包含空格");
				} else if (!pass1.equals(pass2)) {
					Utility.showToast(GetBackPassword3.this, "两次输入的密码不一致");
				} else if (pass1.length() < 6) {
					Utility.showToast(GetBackPassword3.this, "密码长度不能小于6位");
				} else if (pass1.length() > 16) {
					Utility.showToast(GetBackPassword3.this, "密码长度不能大于16位");
				} else {
					if (CheckHasNet.isNetWorkOk(GetBackPassword3.this)) {
						getBackPasswordAction();
					} else {
						Utility.showToast(GetBackPassword3.this, "无网络，请检查设备网络状况");
					}
				}
			}
		});
	}

	/*
	 * 密码重置提交
	 */
	protected void getBackPasswordAction() {
		Utility.showProgressDialog(GetBackPassword3.this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = URLProcessor.bulidUrl("findMyPasswordThree");

				// 提交参数
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("uid", userid));
				// Only the MD5 of the trimmed password, from getMD5Str with length 32, leaves the
				// device, and it goes in the POST body rather than the URL.
				nameValuePairs.add(new BasicNameValuePair("newPassword", StringUtil.getMD5Str(pass1, 32)));

				// 获取json数据
				try {
					String htmlData = Utility.getJSONDataPost(url, nameValuePairs);
					// Same substring success test as the earlier steps; anything else, including a
					// null reply, is reported as failure.
					if (htmlData != null && htmlData.contains("\"code\":100")) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Utility.closeProgressDialog();

			if (msg.what == 1) {
				Utility.showToast(GetBackPassword3.this, "设置新密码成功");
				GetBackPassword3.this.finish();
				// Closes the earlier steps through the static instance fields they set in
				// onCreate, so none of the recovery screens stay behind this one.
				GetBackPassword1.instance.finish();
				GetBackPassword2.instance.finish();
			} else if (msg.what == 2) {
				Utility.showToast(GetBackPassword3.this, "设置新密码失败");
			}
		}
	}
}
