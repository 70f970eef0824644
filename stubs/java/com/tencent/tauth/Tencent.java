// Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect; not served by any registry):
// no QQ app or service behind it, so sign-in and sharing are cancelled unless a test sets
// Tencent.signedIn.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

/**
 * Answers on the main thread. login completes with signedIn when a test has set it (its "openid"
 * and profile fields), else is cancelled; shares are always cancelled.
 */
public class Tencent {
    /** The QQ user a test signs in as: "openid" plus profile fields. */
    public static JSONObject signedIn;

    private final Handler main = new Handler(Looper.getMainLooper());
    private QQToken token = new QQToken(null);

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * The activity and scope are ignored in this stub, and neither QQ nor a login page is opened,
     * unlike the QQ SDK.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (signedIn != null) {
                    token = new QQToken(signedIn);
                    listener.onComplete(signedIn);
                } else {
                    listener.onCancel();
                }
            }
        });
        return 0;
    }

    public QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        cancel(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        cancel(listener);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void cancel(final IUiListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }
}
