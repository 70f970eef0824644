// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by any registry; the served
// successor is com.tencent.mm.opensdk): WeChat is not installed, so nothing is sent.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Sharing a message to a chat or to the timeline. */
public class SendMessageToWX {
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
