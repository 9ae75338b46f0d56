/*
 * Receives callbacks from the WeChat SDK. onCreate builds and registers an IWXAPI with the shared
 * app key, then hands the launching intent to it, and the SDK calls back onReq or onResp on this
 * activity. Login-authorization responses go to the current WeChatLoginTools instance. Other
 * responses are treated as share results: they show a toast and, on success, report the share. The
 * activity closes itself after every response.
 */
package com.brivovo.junlebaoshangcheng.wxapi;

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

/**
 * 用于接收微信的回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, ShareToWeibo.WEICHAT_APP_KEY, false);
        api.registerApp(ShareToWeibo.WEICHAT_APP_KEY);
        // Must come after registration; the intent this activity was started with carries the
        // request or response being delivered.
        api.handleIntent(getIntent(), this);

    }

    @Override
    public void onReq(BaseReq req) {
        // Each listed request type only shows a toast; any other type is ignored, and the activity
        // stays open either way.
        switch (req.getType()) {
            case 2:
                Toast.makeText(this, "WXEntryActivity->onReq." + 2, 2000).show();

                break;
            case 3:
                Toast.makeText(this, "WXEntryActivity->onReq." + 3, 2000).show();

                break;
            case 4:
                Toast.makeText(this, "WXEntryActivity->onReq." + 4, 2000).show();

                break;
            case 6:
                Toast.makeText(this, "launch_from_wx", Toast.LENGTH_SHORT).show();
                break;

        }
    }

    @Override
    public void onResp(BaseResp resp) {
        Debug.v("resp.errCode:", resp.errCode + "");
        // 类型1为登录授权的回调
        if (resp.getType()==1){
            WeChatLoginTools.getCurrentInstance().auth(resp);
            finish();
        }else{
        // Non-login responses are read as share results, chosen by the SDK error code.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Utility.showToast(WXEntryActivity.this, "分享成功");
                //分享积分增加
                if(Utility.currentUser!=null)
                    Utility.shareSuccessForIntegral(this, "3");
                        Utility.sendUserShareInfo(this,ShareToWeibo.fromType, ShareToWeibo.shareChannel);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Utility.showToast(this, "取消分享,分享失败");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                break;
            default:
                Utility.showToast(WXEntryActivity.this, "unkown error");
                break;
        }
        this.finish();
    }
    }

}
