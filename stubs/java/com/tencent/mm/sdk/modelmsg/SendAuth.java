// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by any registry; the served
// successor is com.tencent.mm.opensdk): WeChat is not installed, so nothing is sent.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** Sign-in with WeChat. */
public class SendAuth {
    /** getType() of a sign-in answer. */
    public static final int TYPE = 1;

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        /** The code to exchange for an access token. */
        public String code;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
