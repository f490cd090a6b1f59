// Stand-in for the WeChat opensdk's BaseResp: the answer passed to IWXAPIEventHandler.onResp.
// errCode 0 means success, -2 means the user cancelled.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
}
