// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served by any registry): no Weibo app or
// service behind it, so sign-in is cancelled unless a test sets SsoHandler.signedIn.
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** The app's Weibo registration. */
public class AuthInfo {
    final String appKey;
    final String redirectUrl;
    final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
