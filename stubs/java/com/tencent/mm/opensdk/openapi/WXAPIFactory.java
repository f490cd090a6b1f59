// Stand-in for the WeChat opensdk's WXAPIFactory: makes the IWXAPI handle (see WXPayStandIn).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    /**
     * appId is ignored, unlike the real SDK.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXPayStandIn(context);
    }
}
