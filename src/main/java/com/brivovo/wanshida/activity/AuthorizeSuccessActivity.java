/*
 * Follows a third-party login: it shows the returned nickname and offers three ways to continue.
 * The options are binding a phone through LoginBindPhone1.newIntent, going on without binding
 * through CreatePasswordActivity, or binding through BindKstAccountActicity. Each option receives
 * the same five values taken from this screen's intent (nickname, authorize type and id, sex,
 * province) and is started with request code 8. When any of them returns result 10, this screen
 * passes 10 on to its own caller and finishes.
 */
package com.brivovo.wanshida.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.brivovo.wanshida.R;

/**
 * 第三方登录成功(没有关联账号)
 */
public class AuthorizeSuccessActivity extends Activity {
	private AuthorizeSuccessActivity instance;
	private TextView nickNameTV;
	private Button bindPhoneBtn;
	private Button notBindPhoneBtn;
	private TextView bindKstAccountTV;
	private Button backBtn;
	private TextView titleTV;
	
	private String userNickname;
	private String authorizeType;
	private String authorizeId;
	private String userSex;
	private String userProvince;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authorize_success);
		instance = this;
		nickNameTV = (TextView) findViewById(R.id.authorize_account_nickname);
		bindPhoneBtn = (Button) findViewById(R.id.auth_success_bind_phone);
		notBindPhoneBtn = (Button) findViewById(R.id.auth_success_not_bind_phone);
		bindKstAccountTV = (TextView) findViewById(R.id.auth_success_bind_kst);
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		titleTV.setText("欢迎");
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
				
		// The listeners above read these fields when clicked, not when created, so assigning them
		// after the listeners are set still works.
		Intent intent = getIntent();
		userNickname = intent.getStringExtra("userNickname");
		authorizeType = intent.getStringExtra("authorize_type");
		authorizeId = intent.getStringExtra("authorize_id"); 
		userSex = intent.getStringExtra("userSex");
		userProvince = intent.getStringExtra("userProvince");
		nickNameTV.setText(userNickname);
		
		bindPhoneBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = LoginBindPhone1.newIntent(
						instance, userNickname,
						authorizeType, authorizeId,
						userSex, userProvince);
				// All three options use request code 8, so onActivityResult does not tell them
				// apart.
				startActivityForResult(intent, 8);
			}
		});
		notBindPhoneBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(instance, CreatePasswordActivity.class);
				intent.putExtra("authorize_id", authorizeId);
				intent.putExtra("authorize_type", authorizeType);
				intent.putExtra("userNickname", userNickname);
				intent.putExtra("userSex", userSex);
				intent.putExtra("userProvince", userProvince);
				startActivityForResult(intent, 8);
			}
		});
		bindKstAccountTV.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(instance, BindKstAccountActicity.class);
				intent.putExtra("authorize_id", authorizeId);
				intent.putExtra("authorize_type", authorizeType);
				intent.putExtra("userNickname", userNickname);
				intent.putExtra("userSex", userSex);
				intent.putExtra("userProvince", userProvince);
				startActivityForResult(intent, 8);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as backing out of an option, leaves the user here to pick again.
		if (requestCode == 8 && resultCode == 10) {
			setResult(10);
			finish();
		}
	}
}
