/*
 * Runs a WeChat OAuth login. login registers the app and sends an authorization request through
 * the WeChat SDK; the response is later handed to auth on the object returned by
 * getCurrentInstance. The static currentInstance is set by the constructor and cleared in auth, so
 * a response reaches only the most recently built object, and only once. On success auth exchanges
 * the code for an access token and open id, then fetches the profile, both over HTTPS on a
 * background thread, and calls the callback on the main thread. Every failure path shows a toast
 * instead.
 */
package com.brivovo.wanshida.custom.thirdpartylogin;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.brivovo.wanshida.custom.Utility;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatLoginTools {
	/**
	 * Holds the object waiting for a WeChat response; null before any construction and after auth
	 * has run.
	 */
	private static WeChatLoginTools currentInstance;

	private Activity _instance;
	private String _weChatAppId = "";
	private String _weChatSecret = "";

	private IWXAPI api;
	IThirdPartyLoginCallback callback;

	public WeChatLoginTools(Activity act, String appId, String weChatSecret,
			IThirdPartyLoginCallback iLoginResult) {
		_weChatAppId = appId;
		_weChatSecret = weChatSecret;
		callback = iLoginResult;
		_instance = act;

		api = WXAPIFactory.createWXAPI(_instance, _weChatAppId, false);
		
		currentInstance = this;
	}
	
	public static WeChatLoginTools getCurrentInstance(){
		return currentInstance;
	}

	public void login() {

		api.registerApp(_weChatAppId);
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "none";
		api.sendReq(req);
	}

	public void auth(BaseResp resp) {
		// Cleared first, so getCurrentInstance returns null from here until a new object is
		// constructed.
		currentInstance = null;
		Log.e("tag", "---ErrCode:" + resp.errCode);
		
		// -4: authorization denied, -2: user cancelled
		if (resp.errCode == -4){

			Utility.showToast(_instance, "微信认证失败，用户拒绝授权！");
		}else if (resp.errCode == -2){

			Utility.showToast(_instance, "微信认证失败，用户取消授权！");
		}else if (resp.errCode == BaseResp.ErrCode.ERR_OK){
			// login only ever sends a SendAuth request, so a successful response is cast to
			// SendAuth.Resp to read its code.
			String code = ((SendAuth.Resp) resp).code; // 微信端认证后的code，由微信提供
			new AsyncTask<String, Integer, List<String>>() {

				// Results live in these task fields rather than in the returned list, which is
				// always empty; onPostExecute reads them after doInBackground returns.
				private String openId = "";
				private String nickName = "";
				private String userSex = "";
				private String userProvince = "";
				private String city = "";

				@Override
				protected List<String> doInBackground(String... params) {
					URL url;
					BufferedReader mBufferedReader = null;
					String response = "";
					try {
						url = new URL("https://api.weixin.qq.com/sns/oauth2/access_token?appid="
								+ _weChatAppId
								+ "&secret="
								+ _weChatSecret
								+ "&code=" + code + "&grant_type=authorization_code");
						URLConnection urlConnection = url.openConnection();
						mBufferedReader = new BufferedReader(
								new InputStreamReader(urlConnection.getInputStream()));
						// An empty body makes readLine return null and this line throw; the broad
						// catch below then leaves response as the empty string.
						String out = mBufferedReader.readLine().toString();
						response += out;
						while ((out = mBufferedReader.readLine()) != null) {
							response += out;  
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {  
						e.printStackTrace();  
					} finally {  
						if (mBufferedReader != null) {
							try {
								mBufferedReader.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}  
					}
					Log.i("tag", "response length: " + response.length());

					String access_token = "";
					try {
						// If the token request failed, parsing the empty or error body throws or
						// lacks a key, leaving openId empty, which onPostExecute treats as
						// failure.
						JSONObject jsonObj = new JSONObject(response);
						access_token = jsonObj.getString("access_token");
						openId = jsonObj.getString("openid");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					String returnJson = "";
					try {
						URL url1 = new URL("https://api.weixin.qq.com/sns/userinfo?access_token="
								+ access_token + "&openid=" + openId);
						URLConnection conn = url1.openConnection();
						BufferedReader br = new BufferedReader(new InputStreamReader(
								conn.getInputStream()));
						// Only the first two lines of the profile response are read and joined.
						String tmpStr = br.readLine();

						returnJson = tmpStr;

						tmpStr = br.readLine();
						if (tmpStr != null) {
							returnJson = returnJson + tmpStr;
						}

					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					Log.i("tag", returnJson);

					// A parse failure here leaves the profile fields empty but does not stop the
					// callback when openId was found.
					try {
						JSONObject jsonObject = new JSONObject(returnJson);
						nickName = jsonObject.getString("nickname");
						userSex = jsonObject.getString("sex");
						userProvince = jsonObject.getString("province");
						city = jsonObject.getString("city");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					List<String> no = new ArrayList<String>();
					return no;
				}

				@Override
				protected void onPostExecute(List<String> result) {
					super.onPostExecute(result);
					// openId is the success test: it is set only when the token reply parsed, so
					// an empty value shows a toast and skips the callback.
					if (openId == null || openId.length() == 0) {
						Utility.showToast(_instance, "微信认证失败！");
						return;
					}
					callback.loginSuccess(openId, nickName, userSex,
							userProvince);
				}

			}.execute();
		}else{

			// Any other error code gets a generic failure toast.
			Utility.showToast(_instance, "微信认证失败！");
		}
		
	}
}
