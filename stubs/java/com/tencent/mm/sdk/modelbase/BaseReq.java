// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by any registry; the served
// successor is com.tencent.mm.opensdk): WeChat is not installed, so nothing is sent.
package com.tencent.mm.sdk.modelbase;

/** A request to WeChat. */
public abstract class BaseReq {
    public String transaction;
}
