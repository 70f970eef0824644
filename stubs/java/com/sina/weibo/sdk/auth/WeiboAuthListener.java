// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served by any registry): no Weibo app or
// service behind it, so sign-in is cancelled unless a test sets SsoHandler.signedIn.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onCancel();

    void onWeiboException(WeiboException e);
}
