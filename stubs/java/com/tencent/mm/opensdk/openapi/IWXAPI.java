// Stand-in for the WeChat opensdk's IWXAPI: the handle the app uses to send a pay request to WeChat
// and to read WeChat's answer back. WXAPIFactory hands out WXPayStandIn.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
