// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served by any registry): no Weibo app or
// service behind it, so sign-in is cancelled unless a test sets SsoHandler.signedIn.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/** Signs in through the Weibo app, which is not there: the answer is onCancel on the main thread. */
public class SsoHandler {
    /** When a test sets it, sign-in completes with these values ("uid", "access_token", "expires_in"). */
    public static Bundle signedIn;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (signedIn != null) {
                    listener.onComplete(new Bundle(signedIn));
                } else {
                    listener.onCancel();
                }
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
