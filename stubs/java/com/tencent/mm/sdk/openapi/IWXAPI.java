// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by any registry; the served
// successor is com.tencent.mm.opensdk): WeChat is not installed, so nothing is sent.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);
}
