/*
 * Shows a screen where the logged-in user links or unlinks Tencent Weibo, Sina Weibo and QQ
 * accounts. Each button acts as a toggle. When no link is recorded, it runs that provider's
 * authorization and posts the returned credentials to the server on an AsyncTask. When a link
 * exists, it asks for confirmation and calls the matching unbind endpoint. A reply counts as
 * success when it contains "code":100, after which the local record is updated and updateView
 * recolors the buttons. Every callback uses the static instance field as its Context, so onCreate
 * must run before any of them.
 */
package com.brivovo.wanshida.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.alertdialog.AbstractBaseAlert;
import com.brivovo.wanshida.alertdialog.IWooAlertFactory;
import com.brivovo.wanshida.alertdialog.WooAlertDialogFactory;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.ShareToWeibo;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.custom.thirdpartylogin.IThirdPartyLoginCallback;
import com.brivovo.wanshida.custom.thirdpartylogin.QQLoginTools;
import com.brivovo.wanshida.qq.weibo.oauthv2.OAuthV2;
import com.brivovo.wanshida.service.URLProcessor;
import com.brivovo.wanshida.storage.DatabaseHelper;
import com.brivovo.wanshida.storage.MyPreferencesManager;
import com.brivovo.wanshida.weibohelper.QQWeiboHelper;
import com.brivovo.wanshida.weibohelper.SinaWeiboHelper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class BindOtherActivity extends BaseActivity implements OnClickListener{
	/**
	 * Assigned in onCreate and used as the Context by every listener, task and handler below; it
	 * holds whichever BindOtherActivity was created last.
	 */
	public static BindOtherActivity instance = null;
	private static final String TAG = BindWeiboActivity.class
			.getSimpleName();
	private RelativeLayout bindQQRL; // 绑定qq微博
	private Button bindQQWeiboBtn;
	private RelativeLayout bindSinaRL; // 绑定新浪微博
	private Button bindSinaBtn;
	private SinaWeiboHelper sinaHelper;
	private QQWeiboHelper qqHelper;
	/**
	 * Receives only message 0 in the shown code, sent when Tencent authorization yields no usable
	 * token.
	 */
	private MyHandler handler;
	private DatabaseHelper dbHelper;
	private TextView titleTv;
	private RelativeLayout bind_qq_rel;//绑定qq
	private Button btn_bind_qq;
	private MyQQBindHandler bindQQhandler;
	
	private TextView tv_bind_weibo_qq;//qq微博绑定状态
	private TextView tv_bind_weibo_sina;//sina微博绑定状态
	private TextView tv_bind_qq;//qq绑定状态
	/**
	 * The order in onCreate matters: initKeys loads the app keys the weibo listeners read,
	 * initQQParam creates bindQQhandler before any QQ result can arrive, and findView must bind
	 * the buttons before updateView sets their backgrounds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acount_bind_other);
		instance = this;

		ShareToWeibo.initKeys(instance);// 初始化key/secret
		
		sinaHelper = new SinaWeiboHelper();
		qqHelper = new QQWeiboHelper();
		handler = new MyHandler();
		
		dbHelper = new DatabaseHelper(this);
		initQQParam();
		findView();
		updateView();
	}

	/**
	 * The two weibo buttons get anonymous listeners here, while the QQ button is routed through
	 * this activity's onClick.
	 */
	private void findView() {
		titleTv = (TextView) findViewById(R.id.topbar_title_tv);
		titleTv.setText("绑定其他账号");
		backBtn = (Button)findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		bindQQRL = (RelativeLayout) findViewById(R.id.bind_weibo_qq_rel);
		bindSinaRL = (RelativeLayout) findViewById(R.id.bind_weibo_sina_rel);
		bindQQWeiboBtn = (Button) findViewById(R.id.bind_weibo_qq);
		bindSinaBtn = (Button) findViewById(R.id.bind_weibo_sina);
		bind_qq_rel = (RelativeLayout) findViewById(R.id.bind_qq_rel);
		btn_bind_qq = (Button) findViewById(R.id.btn_bind_qq);
		btn_bind_qq.setOnClickListener(this);
		tv_bind_weibo_qq = (TextView) findViewById(R.id.tv_bind_weibo_qq);
		tv_bind_qq = (TextView) findViewById(R.id.tv_bind_qq);
		tv_bind_weibo_sina = (TextView) findViewById(R.id.tv_bind_weibo_sina);
		//隐藏绑定状态文字说明的textview
		tv_bind_weibo_sina.setVisibility(View.GONE);
		bindSinaBtn.setVisibility(View.VISIBLE);
		tv_bind_weibo_qq.setVisibility(View.GONE);
		bindQQWeiboBtn.setVisibility(View.VISIBLE);
		btn_bind_qq.setVisibility(View.VISIBLE);
		tv_bind_qq.setVisibility(View.GONE);
		
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BindOtherActivity.this.finish();
			}
		});

		// 绑定腾讯微博
		bindQQWeiboBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in a fixed order: the feature flag from preferences, then the
				// network, then a logged-in user; only after all three does the bound state choose
				// between authorizing and confirming an unbind.
				if (!MyPreferencesManager.getQQWeiboEnable(instance)) {
					Utility.showToast(instance, getString(R.string.bind_disabled));
				}else if (CheckHasNet.isNetWorkOk(instance)) {
					if (Utility.currentUser != null) {
						if (!Utility.checkHasBindQQ(instance, Utility.currentUser.getUserId())) {
							// The client id and secret come from ShareToWeibo, so they depend on
							// initKeys having run in onCreate.
							OAuthV2 oAuth = new OAuthV2("http://127.0.0.1");
							oAuth.setClientId(ShareToWeibo.QQ_APP_KEY);
							oAuth.setClientSecret(ShareToWeibo.QQ_APP_SECRET);
							qqHelper.qqAuthorize(instance, oAuth,
									new QQWeiboHelper.QQAuthorizeCompleteListener() {
										@Override
										public void onAuthorizeComplete(
												OAuthV2 token) {
											// A null token or an empty access token is treated as
											// a failed or cancelled authorization, and no bind
											// request is sent.
											if (token == null
													|| TextUtils.isEmpty(token
															.getAccessToken())) {
												Debug.e(TAG,
														"qq,token==null");
												// Message 0 makes MyHandler close the progress
												// dialog and refresh the buttons without a toast.
												handler.sendEmptyMessage(0);
											} else {
												// A valid token is handed to BindWeboQQ, which
												// performs the server call off the UI thread.
												new BindWeboQQ().execute(token);
											}
										}
									});
						} else {
							IWooAlertFactory factory = new WooAlertDialogFactory();
							AbstractBaseAlert alert = factory.createOkCancelAlert(instance, "确定要取消腾讯微博绑定吗？", new AbstractBaseAlert.OnPressOKButtonListener() {
								@Override
								public void onOKButtonPressed() {
									// The progress dialog is shown here and shown again in
									// CancelBindWebo.onPreExecute; its onPostExecute closes it.
									Utility.showProgressDialog(instance);
									new CancelBindWebo().execute();

								}
							});
							alert.show();
						}
					} else {
						Debug.e(TAG, "currentUser==null");
					}
				} else {
					Utility.showToast(instance, "无网络，请检查设备网络状况");
				}
			}
		});
		// 绑定新浪微博
		bindSinaBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sina binding counts as disabled when the stored app key is empty, while Tencent
				// Weibo uses a boolean preference instead.
				if (TextUtils.isEmpty(MyPreferencesManager
						.getSinaAppKey(instance))) {
					Utility.showToast(instance, getString(R.string.bind_disabled));
				} else if (CheckHasNet.isNetWorkOk(instance)) {
					if (Utility.currentUser != null) {
						if (!Utility.checkHasBindSina(instance,
								Utility.currentUser.getUserId())) {
							// Weibo.getInstance receives the consumer key, the redirect URL and a
							// comma-separated permission scope built by concatenation.
							Weibo weibo = Weibo
									.getInstance(
											ShareToWeibo.SINA_CONSUMER_KEY,
											ShareToWeibo.SINA_REDIRECT_URL,
											"email,direct_messages_read"
													+ ",direct_messages_write"
													+ ",friendships_groups_read"
													+ ",friendships_groups_write"
													+ ",statuses_to_me_read"
													+ ",follow_app_official_microblog");
							sinaHelper.sinaAuthorize(weibo, instance,
									new SinaWeiboHelper.SinaAuthorizeCompleteListener() {
										@Override
										public void onAuthorizeComplete(
												Oauth2AccessToken token) {
											if (token == null
													|| TextUtils.isEmpty(token
															.getToken())) {
												// Unlike the Tencent path, this branch sends no
												// handler message, so a failed authorization only
												// logs.
												Debug.e(TAG,
														"sina,token==null");
											} else {
												new BindWeboSina().execute(token);
											}
										}
									});

						} else {
							IWooAlertFactory factory = new WooAlertDialogFactory();
							AbstractBaseAlert alert = factory.createOkCancelAlert(instance, "确定要取消新浪微博绑定吗？", new AbstractBaseAlert.OnPressOKButtonListener() {

								@Override
								public void onOKButtonPressed() {
									Utility.showProgressDialog(instance);
									new CancelBindSinaWebo().execute();
								}
							});
							alert.show();
						}
					} else {
						Debug.e(TAG, "currentUser==null");
					}
				} else {
					Utility.showToast(instance, "无网络，请检查设备网络状况");
				}
			}
		});
	}
	//绑定QQ微博的异步加载类
	class BindWeboQQ extends AsyncTask<OAuthV2, Integer, String> {

		/**
		 * The progress dialog opened here stays up for the whole network call and is closed first
		 * thing in onPostExecute.
		 */
		@Override
		protected void onPreExecute() {
			Utility.showProgressDialog(instance);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(OAuthV2... params) {
			// The success test is a substring match on "code":100. On success the token goes to
			// Utility.updateUserQQInfo while still on the background thread, so the local record
			// is written before onPostExecute calls updateView.
			String result;
			OAuthV2 oAuth = params[0];
			result = bindQQWebo(oAuth);
			if (result != null && result.contains("\"code\":100")) {
				Utility.updateUserQQInfo(instance, oAuth, Utility.currentUser.getUserId());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Utility.closeProgressDialog();
			// A null result means the request threw. A reply without the success code shows the
			// server's "message" field, and falls back to 绑定失败 when the body is not JSON or lacks
			// that key, since getString throws JSONException.
			if (result == null) {
				Utility.showToast(instance, "绑定失败");
			} else {
				if (result.contains("\"code\":100")) {
					updateView();
					Utility.showToast(instance, "绑定成功");
				} else {
					String message = "绑定失败";
					try {
						JSONObject json = new JSONObject(result);
						message = json.getString("message");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Utility.showToast(instance, message);
				}
			}
		}

	}

	// 绑定腾讯微博
	public static String bindQQWebo(OAuthV2 oAuth) {
		// Builds a bindWeibo URL with type "1" from the OAuth fields, sending "" for any null
		// field. It returns the raw reply, or null when getJSONData throws. Although static, it
		// reads Utility.currentUser, which must be non-null.
		String result = null;
			try {
				String url = URLProcessor.bulidUrl("bindWeibo", "uid",
						Utility.currentUser.getUserId(), "type", "1",
						"qq_openid",
						oAuth.getOpenid() == null ? "" : oAuth.getOpenid(),
						"qq_nonce",
						oAuth.getSeqId() == null ? "" : oAuth.getSeqId(),
						"qq_signature_method",
						oAuth.getOauthVersion() == null ? "" : oAuth.getOauthVersion(),
						"qq_token",
						oAuth.getAccessToken() == null ? "" : oAuth.getAccessToken(),
						"qq_timestamp",
						oAuth.getExpiresIn() == null ? "" : oAuth.getExpiresIn(),
						"qq_veritier", oAuth.getAuthorizeCode() == null ? ""
								: oAuth.getAuthorizeCode());
				result = Utility.getJSONData(url);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		return result;
	}

	//绑定新浪微博的异步加载类
	class BindWeboSina extends AsyncTask<Oauth2AccessToken, Integer, String> {

		@Override
		protected void onPreExecute() {
			Utility.showProgressDialog(instance);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Oauth2AccessToken... params) {
			String result;
			Oauth2AccessToken oAuth = params[0];
			result = bindSinaWebo(oAuth);
			// A null reply becomes "" here, so the contains check cannot throw and onPostExecute's
			// isEmpty test covers both cases.
			if (result == null) {
				result = "";
			}
			if (result.contains("\"code\":100")) {
				Utility.updateUserSinaInfo(instance, oAuth, Utility.currentUser.getUserId());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Utility.closeProgressDialog();
			if (result == null || TextUtils.isEmpty(result)) {
				Utility.showToast(instance, "绑定失败");
			} else {
				if (result.contains("\"code\":100")) {
					updateView();
					Utility.showToast(instance, "绑定成功");
				} else {
					String message = "绑定失败";
					try {
						JSONObject json = new JSONObject(result);
						message = json.getString("message");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Utility.showToast(instance, message);
				}
			}
		}

	}

	// 绑定新浪微博
	public static String bindSinaWebo(Oauth2AccessToken oAuth) {
		String result = null;
			try {
				// Type "0" selects Sina. The token's expiry time is sent as its decimal string.
				String url = URLProcessor.bulidUrl("bindWeibo", "uid",
						Utility.currentUser.getUserId(), "type", "0",
						"sina_token", oAuth.getToken(), "sina_expresein",
						String.valueOf(oAuth.getExpiresTime()));
				result = Utility.getJSONData(url);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		return result;
	}

	// 解绑新浪微博
	private String cancelBindSinaWebo() {
		// Both unbind paths share one request method; type "0" means Sina and "1" Tencent,
		// matching the bind requests.
		return cancelBindQQWebo("0");
	}

	// 解绑腾讯微博
	private String cancelBindQQWebo() {
		return cancelBindQQWebo("1");
	}
	private String cancelBindQQWebo(String type){
		// Calls cancelBindWeibo with the user id and type, and returns the raw reply or null when
		// the request throws.
		String result = null;

		try {
			String url = URLProcessor.bulidUrl("cancelBindWeibo", "uid",
					Utility.currentUser.getUserId(), "type", type);

			result = Utility.getJSONData(url);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * A bound account gets bind_check_off and an unbound one bind_check_on. Weibo state comes from
	 * Utility.checkHasBindQQ and checkHasBindSina, while QQ state comes only from whether
	 * currentUser's bind QQ id is empty.
	 */
	private void updateView() {
		if (Utility.currentUser != null) {
			if (Utility.checkHasBindQQ(instance, Utility.currentUser.getUserId())) {
				bindQQWeiboBtn.setBackgroundResource(R.drawable.bind_check_off);
			} else {
				bindQQWeiboBtn.setBackgroundResource(R.drawable.bind_check_on);
			}
			if (Utility.checkHasBindSina(instance, Utility.currentUser.getUserId())) {
				bindSinaBtn.setBackgroundResource(R.drawable.bind_check_off);
			} else {
				bindSinaBtn.setBackgroundResource(R.drawable.bind_check_on);
			}
			if(TextUtils.isEmpty(Utility.currentUser.getBindQQId())) {
				btn_bind_qq.setBackgroundResource(R.drawable.bind_check_on);
			}else{
				btn_bind_qq.setBackgroundResource(R.drawable.bind_check_off);
			}
		} else {
			Debug.e(TAG, "currentUser==null");
		}
	}

	// 新浪微博取消绑定异步线程
	class CancelBindSinaWebo extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			Utility.showProgressDialog(instance);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result;
			// Runs on the background thread; the reply is judged only in onPostExecute.
			result = cancelBindSinaWebo();
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Utility.closeProgressDialog();
			if (result == null) {
				Utility.showToast(instance, "解绑失败");
			} else {
				if (result.contains("\"code\":100")) {
					Utility.showToast(instance, "解绑成功");
					// On success the stored Sina info is replaced with null before updateView
					// runs, so the refresh follows the cleared local record.
					dbHelper.storeBindSinaInfo(
							Utility.currentUser.getUserId(), null);
					updateView();
				} else {
					String message = "绑定失败";
					try {
						JSONObject json = new JSONObject(result);
						message = json.getString("message");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Utility.showToast(instance, message);
				}
			}
		}

	}

	// 腾讯微博取消绑定异步线程
	class CancelBindWebo extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			Utility.showProgressDialog(instance);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result;
			// Uses the type "1" wrapper, which unbinds Tencent Weibo.
			result = cancelBindQQWebo();
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Utility.closeProgressDialog();
			if (result == null) {
				Utility.showToast(instance, "解绑失败");
			} else {
				if (result.contains("\"code\":100")) {
					Utility.showToast(instance, "解绑成功");
					// On success the stored QQ weibo info is set to null before the refresh,
					// mirroring the Sina unbind.
					dbHelper.storeBindQQInfo(
							Utility.currentUser.getUserId(), null);
					updateView();
				} else {
					String message = "绑定失败";
					try {
						JSONObject json = new JSONObject(result);
						message = json.getString("message");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Utility.showToast(instance, message);
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the progress dialog and refreshes the buttons; only the value
			// of what decides whether a toast follows.
			super.handleMessage(msg);
			Utility.closeProgressDialog();
			updateView();
			// Message 1 means a bind succeeded and message 2 an unbind success; any other value only refreshes.
			if (msg.what == 1) {
				Utility.showToast(instance, "绑定成功");
			} else if (msg.what == 2) {
				Utility.showToast(instance, "取消绑定成功");
			}
		}
	}
	
	
	// QQ登录成功后绑定QQ
	class QQLoginResult implements IThirdPartyLoginCallback
	{
		/**
		 * QQLoginTools calls this on a successful login. loginSuccess receives sex before city,
		 * while BindQQTask's constructor takes city before sex, so the arguments are passed
		 * reordered and openID becomes the authorise id.
		 */
		@Override
		public void loginSuccess(String openID, String qqName, String sex,
				String city)
		{
			new BindQQTask(openID, qqName, city, sex).execute();
		}
		
	}
	
	class BindQQTask extends AsyncTask<String, String, String>
	{
		/**
		 * These empty defaults are always overwritten by the constructor, which may store null
		 * values passed by the login callback.
		 */
		String _qqName = "";
		String _city = "";
		String _sex = "";
		String _authoriseId = "";
		
		public BindQQTask(String authoriseId,String qqName, String city, String sex)
		{
			this._authoriseId = authoriseId;
			this._qqName = qqName;
			this._city = city;
			this._sex = sex;
		}
		
		@Override
		protected void onPreExecute()
		{
			Utility.showProgressDialog(instance);
			super.onPreExecute();
		}


		@Override
		protected String doInBackground(String... params)
		{		
			// The URL is built on the background thread and reads Utility.currentUser, which
			// bindQQBtnClk checked before login started.
			String url = URLProcessor.bulidUrl("userBindQQ", "uid",
					Utility.currentUser.getUserId(), "authorize_id", this._authoriseId, "authorize_nick", this._qqName, "city", this._city, "sex", this._sex);

				try
				{
					return Utility.getJSONData(url);
				} catch (ClientProtocolException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			Utility.closeProgressDialog();
			// _authoriseId is passed along so a successful reply can record it as currentUser's
			// bind QQ id.
			dealBindQQResult(result, _authoriseId);
		}
	}
	
	@SuppressLint("HandlerLeak")
	class MyQQBindHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Unlike MyHandler, this handler does not close the progress dialog, because both QQ
			// tasks do that in onPostExecute before sending. Message 1 shows the bind toast, and
			// any other value shows the unbind toast.
			updateView();
			if(msg.what == 1){
				Utility.showToast(instance, "绑定成功");
			}
			else{
				Utility.showToast(instance, "取消绑定成功");
			}
			
		}
	}
	/**
	 * Must run before any QQ task can finish, which is why onCreate calls it before findView.
	 */
	private void initQQParam(){
		bindQQhandler = new MyQQBindHandler();
	}
	
	@Override
	public void onClick(View v){
		// Only btn_bind_qq registers this activity as its listener, so other ids fall through to
		// default.
		switch (v.getId()) {
		case R.id.btn_bind_qq:
			bindQQBtnClk();
			break;
			default:
				break;
		}
	}
	
	private void bindQQBtnClk(){
		// Uses the same order of checks as the weibo buttons: feature flag, then network, then
		// logged-in user, then bound state.
		if(!MyPreferencesManager.getQQLoginEnable(instance))
		{
			Utility.showToast(instance, getResources().getString(R.string.bind_disabled));
		}
		else if(CheckHasNet.isNetWorkOk(instance))
		{
			// Like the weibo buttons, this path checks for a null currentUser.
			if(Utility.currentUser == null){
				Debug.e(TAG, "currentUser==null");
			}else if(TextUtils.isEmpty(Utility.currentUser.getBindQQId())){
				bindQQ();
			}else {
				unBind();
			}
		}
		else
		{
			Utility.showToast(instance, "无网络，请检查设备网络状况");
		}
		
	}
	
	private void bindQQ(){
		// The QQ app id comes from preferences; a successful login reaches QQLoginResult, which
		// starts BindQQTask.
		QQLoginTools qqLoginTools = new QQLoginTools(instance, MyPreferencesManager.getQQLoginAppId(instance), new QQLoginResult());
		qqLoginTools.login();
	}
	
	private void unBind(){
		IWooAlertFactory factory = new WooAlertDialogFactory();
		AbstractBaseAlert alert = factory.createOkCancelAlert(instance, "确定要取消腾讯QQ绑定吗？", new AbstractBaseAlert.OnPressOKButtonListener() {
			
			@Override
			public void onOKButtonPressed() {
				// Runs only after the user confirms in the OK/Cancel dialog.
				unBindQQ();
			}
		});
		alert.show();
	}
	
	private void unBindQQ(){
		new cancelBindQQTask().execute();
	}
	
	class cancelBindQQTask extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			Utility.showProgressDialog(instance);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// The unbind request carries only the user id; the server needs no QQ credentials to
			// remove the link.
			String url = URLProcessor.bulidUrl("userunBindQQ", "uid",
					Utility.currentUser.getUserId());
			try {
	
				return Utility.getJSONData(url);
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
			
			dealCancelBindResult(result);
		}
		
		
	}
	
	private void dealCancelBindResult(String result){
		// On success the bind QQ id is set to "", so updateView and the next click treat QQ as
		// unbound, and message 2 triggers the refresh and the unbind toast. A failing reply
		// without a message shows nothing, and a non-JSON reply only prints a stack trace.
		if(result != null){
			if(result.contains("\"code\":100")){
				Utility.currentUser.setBindQQId("");
				bindQQhandler.sendEmptyMessage(2);
			}
			else{
				JSONObject jo;
				try {
					jo = new JSONObject(result);
					if(!jo.isNull("message"))
						Utility.showToast(BindOtherActivity.this, jo.getString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		else{
			Utility.showToast(BindOtherActivity.this, "取消绑定失败");
		}
	}
	
	private void dealBindQQResult(String result,String bindAuthoriseId){
		// This mirrors dealCancelBindResult, except that a non-JSON failure reply also shows 绑定失败.
		// Success stores the authorise id on currentUser before message 1 triggers the refresh.
		if(result != null){
			if(result.contains("\"code\":100")){
				Utility.currentUser.setBindQQId(bindAuthoriseId);
				bindQQhandler.sendEmptyMessage(1);
			}
			else{
				JSONObject jo;
				try {
					jo = new JSONObject(result);
					if(!jo.isNull("message"))
						Utility.showToast(instance, jo.getString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
					Utility.showToast(instance, "绑定失败");
				}
			}
		}
		else{
			Utility.showToast(instance, "绑定失败");
		}
	}
	
	/**
	 * Only logs the destroy event; the static instance field is left pointing at this activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Debug.v(TAG,"LoginActivity onDestroy");
	}
}
