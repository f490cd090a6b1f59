// Stand-in for the WeChat opensdk's BaseReq: the common type of the requests handed to IWXAPI.sendReq.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
