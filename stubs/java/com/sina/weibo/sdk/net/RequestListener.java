// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served by any registry): no Weibo app or
// service behind it, so sign-in is cancelled unless a test sets SsoHandler.signedIn.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

/** Receives the answer to a Weibo open-API request. */
public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
