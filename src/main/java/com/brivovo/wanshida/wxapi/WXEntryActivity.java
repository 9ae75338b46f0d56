/*
 * Receives WeChat SDK callbacks after a login or share round trip. onCreate builds the API object
 * with the app key from ShareToWeibo, registers it, then hands over the launching intent so the
 * SDK calls onReq or onResp. Login responses go to WeChatLoginTools. Share results show a toast
 * and, on success, report the source and channel held in ShareToWeibo's static fields.
 */
package com.brivovo.wanshida.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.ShareToWeibo;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.custom.thirdpartylogin.WeChatLoginTools;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		api = WXAPIFactory.createWXAPI(this, ShareToWeibo.WEICHAT_APP_KEY,
				false);

		api.registerApp(ShareToWeibo.WEICHAT_APP_KEY);
		// registerApp must run first with the same key; this activity is passed as the handler.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Only request types 2, 3, 4 and 6 get a toast; any other type does nothing.
		switch (req.getType()) {
		case 2:
			Toast.makeText(this, "WXEntryActivity->onReq.2",
					2000).show();
			break;
		case 3:
			Toast.makeText(this, "WXEntryActivity->onReq.3",
					2000).show();
			break;
		case 6:
			Toast.makeText(this, "launch_from_wx",
					Toast.LENGTH_SHORT).show();
			break;
		case 4:
			Toast.makeText(this, "WXEntryActivity->onReq.4",
					2000).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		Debug.v("resp.errCode:",resp.errCode+"");
		// type 1 is a login authorization response, everything else is a share result
		if(resp.getType() == 1) {
			// The shared login helper consumes the response; no toast is shown here.
			WeChatLoginTools.getCurrentInstance().auth(resp);
			finish();
		} else {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				Utility.showToast(WXEntryActivity.this, "分享成功");
				// Integral is credited only for a logged-in user, but share info is sent after
				// every successful share.
				if (Utility.currentUser != null) {
					Utility.shareSuccessForIntegral(WXEntryActivity.this, "3");
				}
				Utility.sendUserShareInfo(this, ShareToWeibo.fromType, ShareToWeibo.shareChannel);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Utility.showToast(WXEntryActivity.this, "取消分享,分享失败");
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				// Denied authorization shows nothing before finishing.
				break;
			default:
				Utility.showToast(WXEntryActivity.this, "unkown error");
				break;
			}
			finish();
		}
	}
}
