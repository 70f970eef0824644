// Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect; not served by any registry):
// no QQ app or service behind it, so sign-in and sharing are cancelled unless a test sets
// Tencent.signedIn.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

/** Reads the signed-in user's profile (nickname, sex, figureurl_qq_2...) from the token. */
public class UserInfo {
    private final JSONObject user;

    public UserInfo(Context context, QQToken token) {
        this.user = token == null ? null : token.getUser();
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user != null) {
                    listener.onComplete(user);
                } else {
                    listener.onCancel();
                }
            }
        });
    }
}
