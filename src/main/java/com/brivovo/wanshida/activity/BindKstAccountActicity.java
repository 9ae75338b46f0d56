/*
 * Links an account typed by the user to a third-party login whose details arrive as intent extras.
 * bindKstAccount validates the fields and the network, and bindKstApiAction posts them with those
 * extras to the server. On a success code the screen stores a new logged-in User in
 * Utility.currentUser, returns result code 10 and finishes.
 */
package com.brivovo.wanshida.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.ApiHelper;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.Constant;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.User;
import com.brivovo.wanshida.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BindKstAccountActicity extends BaseActivity{
	private TextView titleTV;
	private EditText accountET,passwordET;
	private Button backBtn,confirmBtn;
	/**
	 * Holds this activity so the anonymous listeners and the network callback can pass it as the
	 * Context for toasts.
	 */
	private BindKstAccountActicity instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_kst_account);
		instance = this;
		titleTV = (TextView)findViewById(R.id.topbar_title_tv);
		titleTV.setText(R.string.bind_kst_account_title);
		
		backBtn = (Button)findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		accountET = (EditText)findViewById(R.id.bind_kst_account);
		passwordET = (EditText)findViewById(R.id.bind_kst_password);
		confirmBtn = (Button)findViewById(R.id.bind_kst_confirm);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bindKstAccount();
			}
		});
	}

	/**
	 * Checks run in order: empty account, then empty password, then network; only the first
	 * failing check shows a toast, and no request is sent. Both fields are trimmed, so input made
	 * only of spaces counts as empty.
	 */
	private void bindKstAccount(){
		String account = accountET.getText().toString().trim();
		String password = passwordET.getText().toString().trim();
		if(account.equals("")){
			Utility.showToast(instance, "请输入账号");
		}else{
			if(password.equals("")){
				Utility.showToast(instance, "请输入密码");
			}else{
				if(CheckHasNet.isNetWorkOk(instance)){
					bindKstApiAction(account,password);
				}else{
					Utility.showToast(instance, R.string.no_network);
				}
			}
		}
	}
	private void bindKstApiAction(String account,String password){
		Intent intent = getIntent();
		String authorize_id = intent.getStringExtra("authorize_id");
		String userNickname = intent.getStringExtra("userNickname");
		
		String url = Constant.URL_HEAD + "bindAccountForQQ";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("account",account));
		// The password is sent as the output of StringUtil.getMD5Str(password, 32), not as typed.
		params.add(new BasicNameValuePair("password",StringUtil.getMD5Str(password, 32)));
		params.add(new BasicNameValuePair("qqToken",authorize_id));
		params.add(new BasicNameValuePair("nickname",userNickname));
		params.add(new BasicNameValuePair("shopid", Constant.SHOP_ID));
		
		// The extra userProvince is sent under the field name city.
		String userSex = getIntent().getStringExtra("userSex");
		String userProvince = getIntent().getStringExtra("userProvince");
		params.add(new BasicNameValuePair("sex",userSex));
		params.add(new BasicNameValuePair("city",userProvince));
		
		ApiHelper apiHelper = new ApiHelper();
		apiHelper.getJSONDataPost(url, params, new ApiHelper.OnReceiveListener() {
			@Override
			public void onReceive(int resultCode, String result) {
				// Only resultCode 1 leads to the body being inspected; any other code shows the
				// generic failure toast.
				if(resultCode==1){
					// Success is a plain substring test, so the body must contain "code":100 with
					// no space after the colon.
					if(result.contains("\"code\":100")){
						//绑定成功，保存用户并返回
						Utility.showToast(instance, "绑定成功");
						Utility.currentUser = new User();
						// If the uid cannot be read, the stored id becomes "-1".
						Utility.currentUser.setUserId(String.valueOf(getUidFromJson(result)));
						Utility.currentUser.setLoginByThird(true);
						// Result code 10 tells the calling screen that the bind succeeded.
						setResult(10);
						finish();
					}else{
						Utility.toastErrorMessage(result, instance);
					}
				}else{
					Utility.showToast(instance, "绑定账号失败，请稍后重试");
				}
			}
		});
	}
	
	/**
	 * Reads data.uid from the response; for example {"data":{"uid":42}} gives 42. A missing object
	 * or field, or a body that is not JSON, logs the exception and returns -1.
	 */
	private int getUidFromJson(String json){
		int uid = -1;
		try {
			JSONObject jo = new JSONObject(json);
			jo = jo.getJSONObject("data");
			uid = jo.getInt("uid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return uid;
	}

}
