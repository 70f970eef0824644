// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served by any registry): no Weibo app or
// service behind it, so sign-in is cancelled unless a test sets SsoHandler.signedIn.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/** The token a sign-in returns: "uid", "access_token" and "expires_in" (seconds). */
public class Oauth2AccessToken {
    private String uid;
    private String token;
    private long expiresAt;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        if (values == null) {
            return null;
        }
        Oauth2AccessToken t = new Oauth2AccessToken();
        t.uid = values.getString("uid");
        t.token = values.getString("access_token");
        String expiresIn = values.getString("expires_in");
        t.expiresAt = TextUtils.isEmpty(expiresIn) ? 0
                : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        return t;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresAt;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
