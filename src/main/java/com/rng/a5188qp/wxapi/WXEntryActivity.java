/*
 * Receives WeChat's replies to this app. onCreate hands the launching intent to SollaVoSDK.api,
 * whose handleIntent calls back onResp on this handler, and onResp passes the answer to
 * SollaVoSDK.GetWechatSendAuth. Requests that WeChat sends to the app are ignored.
 */
package com.rng.a5188qp.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.sollavo.android.SollaVoSDK;

// 微信回调界面: 微信的应答(登录, 分享)由此交给 SollaVoSDK
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SollaVoSDK.api.handleIntent(getIntent(), this);
        // finish comes after handleIntent, so the reply has already been passed on before the
        // screen closes.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        SollaVoSDK.GetWechatSendAuth(resp);
    }
}
