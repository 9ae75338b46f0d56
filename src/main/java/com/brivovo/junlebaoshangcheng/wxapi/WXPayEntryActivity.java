/*
 * Receives the WeChat payment answer. onCreate builds an API client from the app key kept in
 * preferences and hands it the launching intent, which brings the answer back to onResp. onResp
 * passes the error code on to the PayHelper that is waiting, if one is set, and then closes the
 * screen; incoming requests are ignored.
 */
package com.brivovo.junlebaoshangcheng.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.alipayhelper.PayHelper;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.storage.MyPreferencesManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 用于接收微信支付的回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechatpay_result);

        String weChatKey = MyPreferencesManager.getWeiChatAppKey(this);
        api = WXAPIFactory.createWXAPI(this, weChatKey, false);
        api.registerApp(weChatKey);
        // handleIntent reads the answer carried by the intent and delivers it to this handler's
        // onResp.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Debug.v("resp.errCode:", resp.errCode + "");
        // PayHelper.startWechatPay set payHelper to the payment that waits for this answer
        if (PayHelper.payHelper != null) {
            PayHelper.payHelper.finishWechatPay(resp.errCode);
        }
        // Runs whether or not a payment is waiting, so the result screen never stays open.
        finish();
    }
}
