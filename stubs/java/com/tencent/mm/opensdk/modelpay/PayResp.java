// Stand-in for the WeChat opensdk's PayResp: the answer to a PayReq, rebuilt by IWXAPI.handleIntent.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String prepayId;
}
