/*
 * Runs a QQ login through the Tencent SDK and passes the user's open id, nickname, gender and
 * location to a callback. login creates the Tencent client, logs out any valid session, then
 * starts an "all"-scope login. That login's listener requests the user info with the session
 * token, and the second listener reads the fields and calls the callback. Both listeners extend
 * BaseUiListener, which shows a toast and stops on a null, empty or error response, and does
 * nothing on cancel.
 */
package com.brivovo.wanshida.custom.thirdpartylogin;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import com.brivovo.wanshida.custom.Utility;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginTools {
	private Activity instance;
	Tencent mTencent;
	private IThirdPartyLoginCallback iLoginResult;

	private String userSex = "";
	private String userProvince = "";
	private String userNickName = "";
	
	private String _qqLoginAppId = "";
	
	public QQLoginTools(Activity act, String qqloginAppId, IThirdPartyLoginCallback iLoginResult){
		instance = act;
		_qqLoginAppId = qqloginAppId;
		this.iLoginResult = iLoginResult;
	}

	public void login() {
		
		// A new client is created on every call, so mTencent always belongs to the latest login,
		// and both listeners read the token and open id from it.
		mTencent = Tencent.createInstance(_qqLoginAppId, instance);

		// Logging out a still-valid session means the login below always starts from no session.
		if (mTencent.isSessionValid()) {
			mTencent.logout(instance);
		}
		
		mTencent.login(instance, "all", loginListener);

	}

	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
			
			// The token comes from the client that just completed login; the profile reply goes to
			// the second listener.
			UserInfo info = new UserInfo(instance, mTencent.getQQToken());
	        info.getUserInfo(loginListenerForGetUserInfo);
		}
	};
	
	IUiListener loginListenerForGetUserInfo = new BaseUiListener() {  
        @Override
        protected void doComplete(JSONObject res) {  
            try {
				userSex = String.valueOf(res.get("gender"));
				// Province and city are joined with no separator: province "A" and city "B" give
				// "AB". A missing key throws JSONException, so the callback is skipped and only a
				// stack trace is printed.
				userProvince = res.get("province") + "" + res.get("city");
				userNickName = String.valueOf(res.getString("nickname"));
				mTencent.getQQToken();
				iLoginResult.loginSuccess(mTencent.getOpenId(), userNickName, userSex, userProvince);

			} catch (JSONException e) {
				e.printStackTrace();
			}
        }  
    };  

	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				Utility.showToast(instance, "返回数据为空");
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			// An object with no keys is treated like null, so doComplete only ever sees a
			// non-empty object.
			if (null != jsonResponse && jsonResponse.length() == 0) {
				Utility.showToast(instance, "返回数据为空");
				return;
			}
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Utility.showToast(instance, "onError: " + e.errorDetail);
		}

		@Override
		public void onCancel() {

		}
	}
}
