/*
 * Final step of phone binding: it shows the nickname and phone number from the ThirdPartyUserBean
 * as a success message and sets Utility.isFromRegistSucceed. Every exit sets result 10: the done
 * button, the hidden back button and the system back key. LoginBindPhone3 and LoginBindPhone2
 * relay that result before finishing, so the whole flow closes at once.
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
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.ThirdPartyUserBean;

/**
 * 绑定手机号第四步：显示绑定成功信息
 * 
 */
public class LoginBindPhone4 extends BaseActivity {
	private TextView titleTV;
	private TextView infoTV;
	private Button okBtn;
	
	private ThirdPartyUserBean thirdPartyUserBean;
	private static String KEY_THIRDPARYUSERBEAN;
	
	public static Intent newIntent(Activity act, ThirdPartyUserBean thirdPartyUserBean) {
		Intent intent = new Intent(act, LoginBindPhone4.class);
		intent.putExtra(KEY_THIRDPARYUSERBEAN, thirdPartyUserBean);
		return intent;
	}
	
	private void initParam() {
		thirdPartyUserBean = (ThirdPartyUserBean) getIntent().getExtras().get(KEY_THIRDPARYUSERBEAN);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_bind_phone_4);
		
		initParam();
		

		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		// 第四步隐藏返回按钮，已经注册成功
		backBtn.setVisibility(Button.GONE);
		infoTV = (TextView) findViewById(R.id.bind_phone3_info);
		okBtn = (Button) findViewById(R.id.topbar_right_btn);
		okBtn.setText("完成");
		okBtn.setVisibility(Button.VISIBLE);
		// The title depends only on whether an extra named fromMyselfFragment is present; its
		// value is never read.
		if(getIntent().hasExtra("fromMyselfFragment")){
			titleTV.setText(getString(R.string.bindphone_title));
		}else
			titleTV.setText(getString(R.string.bindphone_title2));
		
		infoTV.setText("您的账号" + thirdPartyUserBean.getUserNickname() + "已成功激活，绑定的手机号为" + thirdPartyUserBean.getPhoneNumber()
				+ "，祝您使用愉快。");
		// The flag is set as soon as the screen is shown, not when the user taps done.
		Utility.isFromRegistSucceed = true;
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(10);
				finish();
			}
		});
		
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(10);
				finish();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// This replaces the default back behaviour, so leaving by the back key still returns 10
		// instead of a canceled result.
		setResult(10);
		finish();
	}
}
