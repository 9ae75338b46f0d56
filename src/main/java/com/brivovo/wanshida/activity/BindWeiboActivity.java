/*
 * Lets the signed-in user link or unlink Tencent and Sina microblog accounts from a settings
 * screen. onCreate builds the helpers and the Handler, then findView wires up the two rows and
 * updateView shows whether each one is bound. Clicking a row checks the network and
 * Utility.currentUser, then either runs that platform's authorize flow and saves the token on
 * success, or asks for confirmation and clears the stored binding. Both paths post to MyHandler,
 * which redraws the buttons on the main thread and shows a toast chosen by the message code.
 */
package com.brivovo.wanshida.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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
import com.brivovo.wanshida.qq.weibo.oauthv2.OAuthV2;
import com.brivovo.wanshida.storage.DatabaseHelper;
import com.brivovo.wanshida.storage.MyPreferencesManager;
import com.brivovo.wanshida.weibohelper.QQWeiboHelper;
import com.brivovo.wanshida.weibohelper.SinaWeiboHelper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;

public class BindWeiboActivity extends BaseActivity {

	private static final String TAG = BindWeiboActivity.class.getSimpleName();
	/**
	 * Set in onCreate and used as the Context by helper and Utility calls made from click
	 * listeners and authorize callbacks.
	 */
	public static BindWeiboActivity instance;
	private TextView titleTv;
	private RelativeLayout bindQQRL, bindSinaRL;
	private Button bindQQBtn, bindSinaBtn;
	/**
	 * Created in onCreate on the main thread, so its messages are handled on that thread's looper.
	 * Message 1 means a platform was bound and 2 means one was unbound.
	 */
	private MyHandler handler;

	private QQWeiboHelper qqHelper;
	private SinaWeiboHelper sinaHelper;
	private DatabaseHelper dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_weibo);
		// Assigned before initKeys and the listeners run, since they pass instance rather than
		// this.
		instance = this;
		ShareToWeibo.initKeys(instance);
		sinaHelper = new SinaWeiboHelper();
		qqHelper = new QQWeiboHelper();
		handler = new MyHandler();
		dbHelper = new DatabaseHelper(this);
		findView();
		// Runs after findView because it sets backgrounds on the buttons that findView looks up.
		updateView();
	}

	private void findView() {
		titleTv = (TextView) findViewById(R.id.topbar_title_tv);
		titleTv.setText(getString(R.string.account_safe_bindweibo));
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);

		bindQQRL = (RelativeLayout) findViewById(R.id.bind_weibo_qq_rel);
		bindSinaRL = (RelativeLayout) findViewById(R.id.bind_weibo_sina_rel);
		bindQQBtn = (Button) findViewById(R.id.bind_weibo_qq);
		bindSinaBtn = (Button) findViewById(R.id.bind_weibo_sina);

		// A platform whose app key preference is empty has its row hidden, so that platform can't
		// be bound from this screen.
		if (TextUtils.isEmpty(MyPreferencesManager.getSinaAppKey(this))) {
			bindSinaRL.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(MyPreferencesManager.getQQAppKey(this))) {
			bindQQRL.setVisibility(View.GONE);
		}

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		bindQQRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When offline the click only shows a toast, and when no user is signed in it is
				// only logged; nothing is stored in either case.
				if (CheckHasNet.isNetWorkOk(BindWeiboActivity.this)) {
					if (Utility.currentUser != null) {
						// The row works as a toggle: an unbound account starts OAuth, and a bound
						// one opens an unbind confirmation.
						if (!Utility.checkHasBindQQ(instance, Utility.currentUser.getUserId())) {
							OAuthV2 oAuth = new OAuthV2(
									"http://127.0.0.1");
							oAuth.setClientId(ShareToWeibo.QQ_APP_KEY);
							oAuth.setClientSecret(ShareToWeibo.QQ_APP_SECRET);
							qqHelper.qqAuthorize(instance, oAuth,
									new QQWeiboHelper.QQAuthorizeCompleteListener() {

										@Override
										public void onAuthorizeComplete(OAuthV2 oAuth) {
											// A null result or an empty access token counts as
											// failure: nothing is stored and no message is posted,
											// so the screen stays as it was.
											if (oAuth != null
													&& !TextUtils.isEmpty(oAuth.getAccessToken())) {
												Utility.updateUserQQInfo(instance, oAuth, Utility.currentUser.getUserId());
												handler.sendEmptyMessage(1);
											} else {
												Debug.e(TAG, "qq,token==null");
											}
										}
									});
						} else {
							IWooAlertFactory factory = new WooAlertDialogFactory();
							AbstractBaseAlert alert = factory.createOkCancelAlert(
									BindWeiboActivity.this,
									"确定要取消腾讯微博绑定吗？",
									new AbstractBaseAlert.OnPressOKButtonListener() {

										@Override
										public void onOKButtonPressed() {
											// Unbinding stores null as this user's QQ info, then
											// message 2 triggers a redraw and the unbind toast.
											dbHelper.storeBindQQInfo(Utility.currentUser.getUserId(), null);
											handler.sendEmptyMessage(2);
										}
									});
							alert.show();
						}
					} else {
						Debug.e(TAG, "currentUser==null");
					}
				} else {
					Utility.showToast(BindWeiboActivity.this, "无网络，请检查设备网络状况");
				}
			}
		});

		bindSinaRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CheckHasNet.isNetWorkOk(BindWeiboActivity.this)) {
					if (Utility.currentUser != null) {
						if (!Utility.checkHasBindSina(instance, Utility.currentUser.getUserId())) {
							// The Sina scopes are requested as one comma-separated string
							// alongside the consumer key and redirect URL.
							Weibo weibo = Weibo.getInstance(ShareToWeibo.SINA_CONSUMER_KEY, ShareToWeibo.SINA_REDIRECT_URL,
									"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
							sinaHelper.sinaAuthorize(weibo, instance, new SinaWeiboHelper.SinaAuthorizeCompleteListener() {

								@Override
								public void onAuthorizeComplete(
										Oauth2AccessToken sinaAccessToken) {
									// Same rule as the QQ path: only a non-null token with
									// non-empty text is saved and followed by message 1.
									if (sinaAccessToken != null
											&& !TextUtils.isEmpty(sinaAccessToken.getToken())) {
										Utility.updateUserSinaInfo(instance, sinaAccessToken, Utility.currentUser.getUserId());
										handler.sendEmptyMessage(1);
									} else {
										Debug.e(TAG, "sina,token==null");
									}
								}
							});
						} else {
							IWooAlertFactory factory = new WooAlertDialogFactory();
							AbstractBaseAlert alert = factory.createOkCancelAlert(
									BindWeiboActivity.this,
									"确定要取消新浪微博绑定吗？",
									new AbstractBaseAlert.OnPressOKButtonListener() {

										@Override
										public void onOKButtonPressed() {
											// Sina counterpart of the QQ unbind: it stores null
											// for this user, then posts message 2.
											dbHelper.storeBindSinaInfo(Utility.currentUser.getUserId(), null);
											handler.sendEmptyMessage(2);
										}
									});
							alert.show();
						}
					} else {
						Debug.e(TAG, "currentUser==null");
					}
				} else {
					Utility.showToast(BindWeiboActivity.this, "无网络，请检查设备网络状况");
				}
			}
		});
	}

	/**
	 * Shows bind_check_off for a platform that is already bound and bind_check_on for one that is
	 * not. For example, bound QQ and unbound Sina give off and on. With no signed-in user both
	 * buttons keep whatever background they had.
	 */
	private void updateView() {
		if (Utility.currentUser != null) {
			if (Utility.checkHasBindQQ(instance, Utility.currentUser.getUserId())) {
				bindQQBtn.setBackgroundResource(R.drawable.bind_check_off);
			} else {
				bindQQBtn.setBackgroundResource(R.drawable.bind_check_on);
			}

			if (Utility.checkHasBindSina(instance, Utility.currentUser.getUserId())) {
				bindSinaBtn.setBackgroundResource(R.drawable.bind_check_off);
			} else {
				bindSinaBtn.setBackgroundResource(R.drawable.bind_check_on);
			}
		} else {
			Debug.e(TAG, "currentUser==null");
		}
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Redraws first so the toggles show the new binding state before the toast appears.
			// Any code other than 1, such as 2, shows the unbind message.
			updateView();
			if (msg.what == 1) {
				Utility.showToast(BindWeiboActivity.this, "绑定成功");
			} else {
				Utility.showToast(BindWeiboActivity.this, "取消绑定成功");
			}
		}
	}
}
