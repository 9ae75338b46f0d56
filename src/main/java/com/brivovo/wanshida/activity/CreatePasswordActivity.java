/*
 * Lets a user who signed in through a third-party account set a password, then registers that
 * account. The confirm button checks both fields. Only when the checks pass does createUser read
 * the third-party profile from the launching Intent's extras and post it, with a hash of the
 * password, to the checkThridLogin endpoint. A reply containing code 100 sets the shared
 * Utility.currentUser, flags the registration as successful and finishes with result code 10.
 * Other replies and failed requests show a toast.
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
import com.brivovo.wanshida.custom.Constant;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.User;
import com.brivovo.wanshida.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建用户帐号Activity
 */

public class CreatePasswordActivity extends BaseActivity {
	
	private CreatePasswordActivity instance;
	
	private TextView titleTV;
	
	private Button backBtn;
	
	private Button confirmBtn ;
	
	private EditText password1ET;
	
	private EditText password2ET;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.create_password);
		instance = this;
		
		titleTV = (TextView)findViewById(R.id.topbar_title_tv);
		backBtn = (Button)findViewById(R.id.topbar_left_btn);
		confirmBtn = (Button)findViewById(R.id.create_password_ok);
		password1ET = (EditText)findViewById(R.id.create_password_new);
		password2ET = (EditText)findViewById(R.id.create_password_re);
		
		titleTV.setText(R.string.create_password_title);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String pass_new = password1ET.getText().toString().trim();
				String pass_new_re= password2ET.getText().toString().trim();

				// The checks run in order and stop at the first failure. Both inputs are trimmed
				// first, so leading and trailing spaces are dropped and only inner spaces fail the
				// space check. Example: "abc12" typed in both fields passes the first three
				// checks, then fails the length check because 5 < 6.
				if(pass_new.equals("")){
					Utility.showToast(instance, "密码不能为空");
				} else if(pass_new.contains(" ")){
					Utility.showToast(instance, "密码不能包含空格");
				} else if(!pass_new.equals(pass_new_re)){
					Utility.showToast(instance, "两次输入的新密码不一致");
				} else if(pass_new.length() < 6){
					Utility.showToast(instance, "密码长度不能小于6位");
				} else if(pass_new.length() > 16){
					Utility.showToast(instance, "密码长度不能大于16位");
				} else {
					createUser(pass_new);
				}
			}
		});
		
	}
	
	/**
	 * 创建用户
	 * 
	 * @param password 密码
	 */
	private void createUser(String password) {
		Intent intent = getIntent();
		// Any extra missing from the intent comes back null and is put into the parameters as
		// null.
		String userNickname = intent.getStringExtra("userNickname");
		String authorize_type = intent.getStringExtra("authorize_type");
		String authorize_id = intent.getStringExtra("authorize_id");
		String userSex = intent.getStringExtra("userSex");
		String userProvince = intent.getStringExtra("userProvince");
		
		
		String url = Constant.URL_HEAD+"checkThridLogin";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shopid", Constant.SHOP_ID));
		params.add(new BasicNameValuePair("authorize_id", authorize_id));
		// String.valueOf with a null String returns the text "null", so a missing type is sent as
		// that text.
		params.add(new BasicNameValuePair("authorize_type", String.valueOf(authorize_type)));
		params.add(new BasicNameValuePair("create_user", "1"));
		params.add(new BasicNameValuePair("authorize_nick", userNickname));
		// Only the digest from StringUtil.getMD5Str(password, 32) is sent, never the typed text.
		params.add(new BasicNameValuePair("password", StringUtil.getMD5Str(password,32)));
		params.add(new BasicNameValuePair("sex", userSex));
		params.add(new BasicNameValuePair("city", userProvince));
		
		// 日志中不输出密码
		StringBuilder logParams = new StringBuilder();
		// The log line lists every parameter except the password.
		for (NameValuePair param : params) {
			if (!"password".equals(param.getName())) {
				logParams.append(param).append(' ');
			}
		}
		Debug.println("创建用户，参数："+logParams);

		ApiHelper apiHelper = new ApiHelper();
		apiHelper.getJSONDataPost(url, params, new ApiHelper.OnReceiveListener() {

			@Override
			public void onReceive(int resultCode, String result) {
				// resultCode 1 means the request itself returned. Success is then decided by
				// finding "\"code\":100" in the raw text, not by parsing the JSON.
				if (resultCode == 1) {
					if (result.contains("\"code\":100")) {
						// 登陆成功
						Utility.currentUser = new User();
						Utility.currentUser.setLoginByThird(true);
						// getUidFromJson returns -1 when parsing fails, so the stored user id can
						// be "-1".
						Utility.currentUser.setUserId(String.valueOf(getUidFromJson(result)));
						Utility.isFromRegistSucceed=true;
						// Result code 10 tells the launching activity that the account was
						// created.
						setResult(10);
						finish();
					} else {
						Utility.toastErrorMessage(result, instance);
					}
				} else {
					Utility.showToast(instance, "获取数据失败，请稍后再试");
				}
			}
		});
	}

	
	/**
	 * Reads data.uid from the reply. Bad JSON, a missing "data" or "uid", or a non-numeric uid all
	 * cause a JSONException, and the method then returns -1.
	 */
	private int getUidFromJson(String json){
		int uid = -1;
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject dataJson = jsonObject.getJSONObject("data");
			uid = dataJson.getInt("uid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return uid;
	}
	

}
