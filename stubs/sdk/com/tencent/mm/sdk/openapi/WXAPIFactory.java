// Stand-in for the WeChat SDK: a WeChat that is installed but where the user cancels every sign-in, share
// and payment. As WeChat does, the answer goes back by starting .wxapi.WXEntryActivity under the application id
// that the code names (Manifest.permission), or .wxapi.WXPayEntryActivity there for a payment; handleIntent
// hands it to onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
	private static int nextErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
	private static String nextAuthCode;

	/** For tests only: the answer to the next request (then back to "cancelled"); authCode is the sign-in code. */
	public static void setNextAnswer(int errCode, String authCode) {
		nextErrCode = errCode;
		nextAuthCode = authCode;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/**
	 * Ignores appId and checkSignature; the real SDK verifies the installed WeChat's signature
	 * when checkSignature is true.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public int getWXAppSupportAPI() {
				return 570425345;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// There is no argument check here, unlike the real sendReq, which returns false
				// for an invalid request.
				Intent intent = new Intent().setClassName(context, "com.brivovo.junlebaoshangcheng.wxapi."
						+ (req.getType() == 5 ? "WXPayEntryActivity" : "WXEntryActivity"));
				intent.putExtra("_wxapi_command_type", req.getType());
				intent.putExtra("_wxapi_baseresp_errcode", nextErrCode);
				intent.putExtra("_wxapi_sendauth_resp_token", nextAuthCode);
				nextErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
				nextAuthCode = null;
				context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				final int type = intent.getIntExtra("_wxapi_command_type", 0);
				if (type == 0)
					return false;
				BaseResp resp;
				if (type == 1) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
					resp = auth;
				} else {
					// Shares and payments get this bare BaseResp, while the real SDK hands over a
					// SendMessageToWX.Resp or PayResp, so a cast to either type fails here.
					resp = new BaseResp() {
						@Override
						public int getType() {
							return type;
						}
					};
				}
				resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_USER_CANCEL);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
