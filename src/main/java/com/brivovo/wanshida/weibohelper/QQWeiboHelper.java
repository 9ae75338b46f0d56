/*
 * Drives QQ Weibo OAuth2 authorization and posting. qqAuthorize stores the listener and launches
 * the authorize web view for a result. The hosting Activity must pass the returned Intent to
 * qqAuthComplete, which gives the OAuthV2 to the stored listener when its status is 0. add posts
 * text, with or without an image, through TAPI and reports the server's msg string or an error
 * text to its own listener.
 */
package com.brivovo.wanshida.weibohelper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.qq.weibo.api.TAPI;
import com.brivovo.wanshida.qq.weibo.oauthv2.OAuthV2;
import com.brivovo.wanshida.qq.weibo.oauthv2.OAuthV2Client;
import com.brivovo.wanshida.qq.weibo.webview.OAuthV2AuthorizeWebView;

import org.json.JSONObject;

public class QQWeiboHelper {

	/**
	 * Holds the most recently constructed helper, and each new QQWeiboHelper replaces it.
	 */
	public static QQWeiboHelper instance;

	private final String TAG = QQWeiboHelper.class.getSimpleName();

	public QQAuthorizeCompleteListener listener;

	public QQWeiboHelper() {
		instance = this;
	}

	/**
	 * QQ微博授权
	 * 
	 * @param context
	 * @param oAuth
	 * @param listener
	 */
	public void qqAuthorize(Activity context, OAuthV2 oAuth, QQAuthorizeCompleteListener listener) {

		this.listener = listener;
		// 关闭oauth2的连接.
		OAuthV2Client.getQHttpClient().shutdownConnection();
		Intent intent = new Intent(context, OAuthV2AuthorizeWebView.class);
		// The OAuthV2 goes out as a Serializable extra under "oauth", the same key qqAuthComplete
		// reads back.
		intent.putExtra("oauth", oAuth);
		// 授权结果通过onActivityResult返回，再交给qqAuthComplete处理
		context.startActivityForResult(intent, 2);
	}

	/**
	 * 获取QQ微博授权返回的数据
	 * 
	 * @param data
	 */
	public void qqAuthComplete(Intent data) {

		if (data != null) {
			// This reads the OAuthV2 that the web view returned under the same "oauth" key.
			OAuthV2 oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
			try {
				// Only status 0 reaches the listener. Any other status ends without a callback.
				if (oAuth.getStatus() == 0) {
					if (listener != null) {
						listener.onAuthorizeComplete(oAuth);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发布QQ微博
	 * 
	 * @param oAuth
	 *            QQ微博授权
	 * @param content
	 *            发布内容
	 * @param imagePath
	 *            图片的路径
	 * @param listener
	 *            发布监听
	 */
	public void add(OAuthV2 oAuth, String content, String imagePath, final AddQQWeiboCompleteListener listener) {

		// The network calls in this method run synchronously on the calling thread.
		TAPI tapi = new TAPI("2.a");

		try {
			String response = "";
			// A null or empty imagePath selects the text-only post.
			if (TextUtils.isEmpty(imagePath)) {
				Debug.v(TAG, "QQ微博分享，不含图片");
				response = tapi.add(oAuth, "json", content, "127.0.0.1");
			} else {
				Debug.v(TAG, "QQ微博分享，含图片:" + imagePath);
				response = tapi.addPic(oAuth, "json", content, "203.0.113.1", imagePath);
			}

			if (!TextUtils.isEmpty(response)) {
				Debug.v(TAG, response);
				// The msg field of the JSON response is forwarded. A non-JSON body or a missing
				// msg throws and is reported as "error".
				JSONObject jb = new JSONObject(response);
				String msg = jb.getString("msg");
				listener.onAddWeiboComplete(msg);
				// The connection is shut down only after a non-empty response.
				tapi.shutdownConnection();
			} else {
				listener.onAddWeiboComplete("response is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.onAddWeiboComplete("error");
		}
	}

	public interface QQAuthorizeCompleteListener {

		public void onAuthorizeComplete(OAuthV2 oAuth);
	}

	/**
	 * 发布微博相关
	 * 
	 */
	public interface AddQQWeiboCompleteListener {

		public void onAddWeiboComplete(String msg);
	}

}
