/*
 * Runs the login screen, which supports both account/password login and QQ third-party login, and
 * closes with result 10 when either one succeeds. A password login runs on a background thread
 * that posts codes 1, 2 or 3 to a Handler on the main thread. The Handler shows a toast or closes
 * the screen. A QQ login goes from the QQLoginTools callback to a checkThridLogin query. That
 * query either logs the user in, reports a frozen account, or opens AuthorizeSuccessActivity with
 * request code 8. Both paths put the logged-in user in the shared static Utility.currentUser, and
 * onDestroy sends that user's login info again when the screen closes.
 */
package com.brivovo.wanshida.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.ApiHelper;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.Constant;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.custom.thirdpartylogin.IThirdPartyLoginCallback;
import com.brivovo.wanshida.custom.thirdpartylogin.QQLoginTools;
import com.brivovo.wanshida.model.User;
import com.brivovo.wanshida.parser.LoginParser;
import com.brivovo.wanshida.service.URLProcessor;
import com.brivovo.wanshida.storage.DatabaseHelper;
import com.brivovo.wanshida.storage.MyPreferencesManager;
import com.brivovo.wanshida.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

//登录界面
public class LoginActivity extends BaseActivity {
	private final String TAG = "LoginActivity";
	private EditText emailET, passwordET; // 邮箱密码输入框
	private TextView getBackPasswordTV, titleTV; // 找回密码
	private Button loginBtn, registBtn; // 登陆和注册按钮
	private CheckBox showPasswordCB;
	private DatabaseHelper dbHelper;
	private String email, password; // 邮箱，密码
	private MyHanlder handler;
	private RelativeLayout rl_login_qq; // qq三方登陆
	private RelativeLayout rl_thirdlogin_top; // 三方登陆父控件
	private LinearLayout ll_bottome; // 三方登陆下面的恢复密码等控件的容器；
	/**
	 * The default of 1 stays until the QQ row is clicked, which sets it to 2. QQLoginResult reads
	 * this field and passes it to checkHasUser as the authorize_type parameter.
	 */
	private int authorizeType = 1; // 三方登陆渠道，2为QQ

	// 类本身的实例对象
	public static LoginActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		Debug.println("onCreate:线程：" + Thread.currentThread().getName());
		// The static reference is used as the Context by the QQ callbacks, the login worker thread
		// and the ApiHelper listener. It is overwritten each time the screen is created.
		instance = this;
		// 初始化
		Utility.cleanRecordLoginStatus();
		rl_thirdlogin_top = (RelativeLayout) findViewById(R.id.rl_thirdlogin_top);
		ll_bottome = (LinearLayout) findViewById(R.id.ll_bottome);
		// 没有qq登陆.
		if (!MyPreferencesManager.getQQLoginEnable(instance)) {
			// When QQ login is disabled in preferences, both the third-party row and the container
			// below it are hidden together.
			rl_thirdlogin_top.setVisibility(View.GONE);
			ll_bottome.setVisibility(View.GONE);
		}

		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setText(getString(R.string.close));
		backBtn.setBackgroundResource(R.drawable.xml_comm_right_btn_bg);
		backBtn.setVisibility(View.VISIBLE);
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		titleTV.setText(getString(R.string.login_title));
		getBackPasswordTV = (TextView) findViewById(R.id.login_forget_password);
		loginBtn = (Button) findViewById(R.id.login_loginbtn);
		registBtn = (Button) findViewById(R.id.topbar_right_btn);
		registBtn.setVisibility(View.VISIBLE);
		registBtn.setText(getString(R.string.login_regist));
		emailET = (EditText) findViewById(R.id.login_email);
		passwordET = (EditText) findViewById(R.id.login_password);
		showPasswordCB = (CheckBox) findViewById(R.id.login_showpassword_cb);
		// The Handler is created here in onCreate on the main thread, so handleMessage runs on the
		// UI thread even though loginAction posts to it from a worker thread.
		handler = new MyHanlder();
		dbHelper = new DatabaseHelper(this);
		// 获取之前登陆成功的用户标记
		emailET.setText(Utility.getStoreUserLoginInfo(instance));
		// 返回按钮还是关闭按钮的监听器
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backAction();
			}
		});

		// 注册按钮监听器
		registBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RegistActivity.class);
				// Request codes 1 (register) and 2 (find password) are not checked in
				// onActivityResult, so whatever those screens return has no effect here.
				startActivityForResult(intent, 1);
			}
		});

		// 登陆按钮监听器
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				email = emailET.getText().toString().trim();
				password = passwordET.getText().toString().trim();
				// The input is trimmed first, so the space check below only catches inner spaces.
				// For example, " a b " becomes "a b", which is rejected, while " ab " becomes
				// "ab", which is accepted.
				if (email.equals("") || password.equals("")) { // 邮箱或密码为空
					Utility.showToast(LoginActivity.this, "用户名和密码不能为空");
				} else if (email.contains(" ") || password.contains(" ")) { // 邮箱
																			// 密码包含空格
					Utility.showToast(LoginActivity.this, "用户名和密码不能包含空格");
				} else {
					// The fields email and password are set just above and read later by the
					// worker thread in loginAction. They must be assigned before loginAction is
					// called.
					if (CheckHasNet.isNetWorkOk(LoginActivity.this)) {
						loginAction();
					} else {
						Utility.showToast(LoginActivity.this, "无网络，请检查设备网络状况");
					}
				}
			}
		});

		// 找回密码控件
		getBackPasswordTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						GetBackPassword1.class);
				startActivityForResult(intent, 2);
			}
		});

		// 显示密码
		showPasswordCB
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							passwordET
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						} else {
							passwordET
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
					}
				});
		// qq登陆
		rl_login_qq = (RelativeLayout) findViewById(R.id.rl_login_qq);
		rl_login_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// This must be set before login() runs, because the callback reads the field when
				// it forwards to checkHasUser.
				authorizeType = 2;
				QQLoginTools qqLoginTools = new QQLoginTools(instance,
						MyPreferencesManager.getQQLoginAppId(instance),
						new QQLoginResult());
				qqLoginTools.login();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	class MyHanlder extends Handler {
		/**
		 * Every outcome closes the progress dialog that loginAction opened. Code 1 means success,
		 * code 2 carries the server's message in msg.obj, and code 3 is a generic failure.
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Utility.closeProgressDialog();
			if (msg.what == 1) { // 登录成功
				Utility.showToast(LoginActivity.this, "登录成功");
				Utility.sendUserLoginInfo(instance, Utility.NORMAL_LOGIN);
				// Result 10 tells the calling screen that the login succeeded. The same value is
				// used for the QQ path and for the child screens' results.
				setResult(10);
				finish();
			} else if (msg.what == 2) {
				Utility.showToast(LoginActivity.this, msg.obj.toString());
			} else if (msg.what == 3) {
				Utility.showToast(LoginActivity.this, "登录失败,请重试");
			}
		}
	}

	// 登录方法
	protected void loginAction() {
		// The progress dialog stays open until the Handler receives a message. Every branch in
		// run(), including the catch, sends exactly one of the codes 1, 2 or 3.
		Utility.showProgressDialog(this, "正在登录，请稍后...");
		new Thread(new Runnable() {

			@Override
			public void run() {

				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("username", email));
				// The server receives StringUtil.getMD5Str(password, 32), not the typed text. The
				// same string is stored on currentUser below.
				parameters.add(new BasicNameValuePair("password", StringUtil
						.getMD5Str(password, 32)));
				parameters.add(new BasicNameValuePair("shopid", Constant.SHOP_ID));
				parameters.add(new BasicNameValuePair("tokenID", MyPreferencesManager
						.getIme(instance)));
				Debug.println("登录参数：" + email);
				try {
					String result = Utility.getJSONDataPost(
							Constant.URL_HEAD + "userLogin", parameters);
					result = Utility.decodeRSA(result);
					
					if (!TextUtils.isEmpty(result)) {
						// Success is found by an exact substring match, so the text must be
						// "code":100 with no space after the colon. Any other text goes to the
						// JSON message branch.
						if (result.contains("\"code\":100")) { // 访问成功.
							Utility.currentUser = new User();
							Utility.currentUser.setUserPassword(StringUtil.getMD5Str(password, 32)); // 把密码保存
							Utility.currentUser.setLoginByThird(false);
							// The parser object itself is not kept. The next line reads userId and
							// integral from Utility.currentUser, which this method only gave a
							// password and a third-party flag.
							new LoginParser(result);
							// 用户积分
							dbHelper.updateUserExtraInfo(Utility.currentUser.getUserId(), 
									Utility.currentUser.getIntegral(), "intergral=" + Utility.currentUser.getIntegral());
							// The email is saved so that onCreate can pre-fill emailET next time.
							Utility.storeUserLoginInfo(instance, email);
							handler.sendEmptyMessage(1);
						} else { // 访问失败
							try {
								JSONObject jo = new JSONObject(result);
								// A response that is valid JSON with a message field shows that
								// message. No message field, or text that fails to parse, falls
								// back to code 3.
								if (!jo.isNull("message")) { // 登陆失败，返回原因
									handler.obtainMessage(2,
											jo.getString("message"))
											.sendToTarget();
								} else {
									handler.sendEmptyMessage(3);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(3);
							}
						}
					} else {
						handler.sendEmptyMessage(3);
					}

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed to backAction, so super.onKeyDown is never called
		// for it. All other keys go to the default handling.
		boolean bRetVal = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: { // 点击返回按钮事件
			backAction();
			bRetVal = true;
			break;
		}
		default:
			bRetVal = super.onKeyDown(keyCode, event);
			break;
		}
		return bRetVal;
	}

	// 关闭
	private void backAction() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// This runs every time the screen closes, whether or not the login succeeded. Login info
		// is sent only when currentUser exists, and its isLoginByThird flag picks QQ_LOGIN or
		// NORMAL_LOGIN.
		Utility.storeUserInfo(this);
		if (Utility.currentUser != null) {
			if(Utility.currentUser.isLoginByThird())
				Utility.sendUserLoginInfo(instance, Utility.QQ_LOGIN);
			else
				Utility.sendUserLoginInfo(instance, Utility.NORMAL_LOGIN);
		}
		Debug.v(TAG, TAG + " onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 8 (AuthorizeSuccessActivity) with result 10 closes this screen. Its own
		// result is not set here.
		if (requestCode == 8 && resultCode == 10) {
			// 登陆成功
			finish();
		}
	}

	/**
	 * qq登陆接口回调
	 */
	class QQLoginResult implements IThirdPartyLoginCallback {

		@Override
		public void loginSuccess(String openId, String nickName, String userSex, String userProvince) {
			// The QQ sex and province are passed in the reverse order of the callback's arguments
			// to match checkHasUser's parameter order.
			checkHasUser(authorizeType, openId, nickName, userProvince, userSex);
		}
	}

	/**
	 * 查询是否有这个用户
	 */
	private void checkHasUser(final int authorizeType, final String userId, 
			final String userNickName, final String userProvince, final String userSex) {
		// The query checks whether the QQ openId already has an account, sending create_user=0.
		// The result arrives in the ApiHelper listener, which closes the dialog first.
		Utility.showProgressDialog(instance);
		String url = URLProcessor.bulidUrl("checkThridLogin", "authorize_id",
				userId, "authorize_type", String.valueOf(authorizeType),
				"create_user", "0");
		ApiHelper api = new ApiHelper();
		api.getJSONData(url, new ApiHelper.OnReceiveListener() {

			@Override
			public void onReceive(int tag, String result) {
				Utility.closeProgressDialog();
				if (tag == 1) {
					// Code 100 logs in, 103 means the account is frozen, and 101 starts
					// registration. Any other code closes the dialog and shows nothing.
					int code = Utility.getCodeFromJson(result);
					if (code == 100) {
						// 有该用户
						int uid = getUidFromJson(result);
						Utility.currentUser = new User();
						// If data.uid is missing, getUidFromJson returns -1 and the user id is
						// stored as "-1".
						Utility.currentUser.setUserId(String.valueOf(uid));
						Utility.currentUser.setLoginByThird(true);
						// An empty string is stored, so the next visit's email field is blank
						// after a QQ login.
						Utility.storeUserLoginInfo(instance, "");
						Utility.sendUserLoginInfo(instance, Utility.QQ_LOGIN);
						setResult(10);
						finish();
					} else if (code == 103) { // 该用户被冻结
						Utility.showToast(instance, "该用户已冻结");
					} else if (code == 101) {
						// 没有该用户，可以注册
						Intent intent = new Intent(instance,
								AuthorizeSuccessActivity.class);
						intent.putExtra("userNickname", userNickName);
						intent.putExtra("authorize_id", userId);
						intent.putExtra("authorize_type",
								String.valueOf(authorizeType));
						intent.putExtra("userSex", String.valueOf(userSex));
						intent.putExtra("userProvince",
								String.valueOf(userProvince));
						// Request code 8 is the one that onActivityResult matches with result 10
						// to close this screen. String.valueOf turns a null sex or province into
						// the text "null".
						startActivityForResult(intent, 8);
					}
				} else {
					Utility.showToast(instance, "获取数据失败，请稍后再试");
				}
			}
		});
	}

	/**
	 * 获取uid
	 */
	private int getUidFromJson(String json) {
		// Returns -1 when the JSON can't be parsed, or when data or data.uid is absent or not an
		// int.
		int uid = -1;
		try {
			JSONObject jobj = new JSONObject(json);
			uid = jobj.getJSONObject("data").getInt("uid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return uid;
	}
}
