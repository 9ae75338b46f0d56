/*
 * The constructor picks the platform and starts the share right away. The two weibo paths
 * authorize first, then post the text, with the locally cached image when there is one, and report
 * through onShareFinished. The WeChat path only sends a text request. Keys are read again from
 * preferences for every share, and each new share overwrites the static fromType and shareChannel,
 * so only the latest share is tracked.
 */
package com.brivovo.wanshida.custom;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.brivovo.wanshida.activity.AppShareActivity;
import com.brivovo.wanshida.qq.weibo.oauthv2.OAuthV2;
import com.brivovo.wanshida.storage.MyPreferencesManager;
import com.brivovo.wanshida.weibohelper.QQWeiboHelper;
import com.brivovo.wanshida.weibohelper.SinaWeiboHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.IOException;

/**
 * Shares a text, with an image where the platform takes one, to the platform given by shareType
 * (AppShareActivity.SINA_WEIBO, TENCENT_WEIBO, WEICHAT_FRIEND, WEICHAT_CIRCLE). The share starts in
 * the constructor. Sina and Tencent weibo ask the user to authorize first; a WeChat share is
 * answered in WXEntryActivity, which reads fromType and shareChannel.
 */
public class ShareToWeibo {

	/**
	 * Static and filled by initKeys; empty or stale until that has run.
	 */
	public static String SINA_CONSUMER_KEY;
	public static String SINA_REDIRECT_URL;
	public static String QQ_APP_KEY;
	public static String QQ_APP_SECRET;
	public static String WEICHAT_APP_KEY;

	/** 分享的来源(统计用) */
	public static int fromType;
	/** 分享的渠道，即shareType */
	public static int shareChannel;

	private Activity activity;
	private String content;
	private String imagePath;

	/**
	 * @param imagePath
	 *            图片的网址，可为null；微博只分享已缓存到本地的图片
	 */
	public ShareToWeibo(Activity activity, int shareType, int fromType, String content, String imagePath) {
		this.activity = activity;
		this.content = content;
		this.imagePath = imagePath;
		// Written before the share starts, so the values are already in place when a result comes
		// back.
		ShareToWeibo.fromType = fromType;
		ShareToWeibo.shareChannel = shareType;
		initKeys(activity);
		switch (shareType) {
		case AppShareActivity.SINA_WEIBO:
			shareToSina();
			break;
		case AppShareActivity.TENCENT_WEIBO:
			shareToQQ();
			break;
		case AppShareActivity.WEICHAT_FRIEND:
			shareToWeichat(SendMessageToWX.Req.WXSceneSession);
			break;
		case AppShareActivity.WEICHAT_CIRCLE:
			shareToWeichat(SendMessageToWX.Req.WXSceneTimeline);
			break;
		// An unknown type shares nothing and reports nothing.
		default:
			break;
		}
	}

	/**
	 * 读取服务器下发的各平台key
	 */
	public static void initKeys(Context context) {
		SINA_CONSUMER_KEY = MyPreferencesManager.getSinaAppKey(context);
		SINA_REDIRECT_URL = MyPreferencesManager.getSinaRedirectUrl(context);
		QQ_APP_KEY = MyPreferencesManager.getQQAppKey(context);
		QQ_APP_SECRET = MyPreferencesManager.getQQAppSecret(context);
		WEICHAT_APP_KEY = MyPreferencesManager.getWeiChatAppKey(context);
	}

	private void shareToSina() {
		Weibo weibo = Weibo.getInstance(SINA_CONSUMER_KEY, SINA_REDIRECT_URL, "all");
		new SinaWeiboHelper().sinaAuthorize(weibo, activity, new SinaWeiboHelper.SinaAuthorizeCompleteListener() {

			@Override
			public void onAuthorizeComplete(Oauth2AccessToken token) {
				RequestListener listener = new RequestListener() {

					@Override
					public void onComplete(String response) {
						onShareFinished(true);
					}

					@Override
					public void onIOException(IOException e) {
						onShareFinished(false);
					}

					@Override
					public void onError(WeiboException e) {
						onShareFinished(false);
					}
				};
				// update posts text only, while upload posts the text together with the cached
				// file.
				String image = getLocalImage();
				if (image == null) {
					new StatusesAPI(token).update(content, null, null, listener);
				} else {
					new StatusesAPI(token).upload(content, image, null, null, listener);
				}
			}
		});
	}

	private void shareToQQ() {
		final QQWeiboHelper qqHelper = new QQWeiboHelper();
		OAuthV2 oAuth = new OAuthV2(MyPreferencesManager.getQQRedirectUrl(activity));
		oAuth.setClientId(QQ_APP_KEY);
		oAuth.setClientSecret(QQ_APP_SECRET);
		qqHelper.qqAuthorize(activity, oAuth, new QQWeiboHelper.QQAuthorizeCompleteListener() {

			@Override
			public void onAuthorizeComplete(final OAuthV2 token) {
				// 发布微博是同步的网络请求
				new Thread() {
					@Override
					public void run() {
						// getLocalImage runs on this background thread and may return null, in
						// which case there is no image to add.
						qqHelper.add(token, content, getLocalImage(), new QQWeiboHelper.AddQQWeiboCompleteListener() {

							@Override
							public void onAddWeiboComplete(String msg) {
								// Only the exact reply "ok" counts as success; any other message,
								// null included, is a failure.
								onShareFinished("ok".equals(msg));
							}
						});
					}
				}.start();
			}
		});
	}

	/**
	 * 微信只分享文字，结果由WXEntryActivity处理
	 */
	private void shareToWeichat(int scene) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, WEICHAT_APP_KEY, false);
		api.registerApp(WEICHAT_APP_KEY);
		// A text-only message: the same content serves as both the body and the description.
		WXMediaMessage msg = new WXMediaMessage(new WXTextObject(content));
		msg.description = content;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}

	/**
	 * @return 图片在图片缓存中的本地路径，没有图片或尚未缓存时为null
	 */
	private String getLocalImage() {
		if (TextUtils.isEmpty(imagePath))
			return null;
		// Looks the URL up in the image loader's disk cache. An image that was never shown, or has
		// been evicted, gives null, and the share goes out as text.
		File file = ImageLoader.getInstance().getDiskCache().get(imagePath);
		return file != null && file.exists() ? file.getAbsolutePath() : null;
	}

	/**
	 * 与WXEntryActivity相同：成功时提示、赠送积分(已登录时)并发送分享统计
	 */
	private void onShareFinished(final boolean success) {
		// Listeners may run off the main thread, as the QQ one does, so the toasts and follow-up
		// calls are moved to the UI thread.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (success) {
					Utility.showToast(activity, "分享成功");
					if (Utility.currentUser != null) {
						// 积分接口的分享类型：1 新浪，2 腾讯，3 微信
						Utility.shareSuccessForIntegral(activity, String.valueOf(shareChannel + 1));
					}
					// Sent for every successful share, whether or not a user is logged in.
					Utility.sendUserShareInfo(activity, fromType, shareChannel);
				} else {
					Utility.showToast(activity, "分享失败");
				}
			}
		});
	}
}
