/*
 * Final step of the phone binding flow: shows the current user's email and newly bound number. The
 * finish button closes this screen and the first two steps through their static instance fields,
 * while the back button closes only this screen.
 */
package com.brivovo.wanshida.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.Utility;

public class BindPhone3 extends BaseActivity {

	private Button okBtn;
	private TextView infoTV;
	private TextView titleTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_phone_3);
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		backBtn = (Button) this.findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		infoTV = (TextView) this.findViewById(R.id.bind_phone3_info);

		okBtn = (Button) findViewById(R.id.topbar_right_btn);
		okBtn.setText(getResources().getString(R.string.finish));
		okBtn.setVisibility(View.VISIBLE);
		if (getIntent().hasExtra("fromMyselfFragment")) {
			titleTV.setText(getString(R.string.bindphone_title));
		} else {
			titleTV.setText(getString(R.string.bindphone_title2));
		}
		// The number shown here is the one BindPhone2 stored on the current user before it started
		// this screen.
		infoTV.setText("您的账号" + Utility.currentUser.getUserEmail() + "已成功激活，绑定的手机号为"
				+ Utility.currentUser.getPhoneNumber() + "，祝您使用愉快。");

		// 最后一步的完成
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Depends on BindPhone1 and BindPhone2 having set their instance fields in
				// onCreate earlier in this flow.
				BindPhone1.instance.finish();
				BindPhone2.instance.finish();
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
