/*
 * Last email-binding screen, confirming the address that BindMail2 stored on Utility.currentUser.
 * The finish button closes this screen plus BindMail1 and BindMail2 through their static
 * instances; the back button closes only this one.
 */
package com.brivovo.wanshida.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.Utility;

public class BindMail3 extends BaseActivity {

	private Button okBtn;
	private TextView titleTV, infoTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_mail_3);
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		infoTV = (TextView) findViewById(R.id.bind_phone3_info);
		okBtn = (Button) findViewById(R.id.topbar_right_btn);
		okBtn.setText(getResources().getString(R.string.finish));
		okBtn.setVisibility(View.VISIBLE);
		titleTV.setText("绑定邮箱");
		// Shows the email that BindMail2 set just before it started this screen.
		infoTV.setText("您的常用邮箱" + Utility.currentUser.getUserEmail() + "已绑定成功，祝您使用愉快。");
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Uses the instance fields that each earlier screen assigns in its onCreate.
				BindMail1.instance.finish();
				BindMail2.instance.finish();
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
