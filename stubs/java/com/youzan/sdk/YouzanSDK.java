// Stand-in for the Youzan shop SDK (com.youzan.sdk, not served by any registry), around the SDK
// classes the app ships itself (com.youzan.sdk.a.a).
package com.youzan.sdk;

import android.content.Context;

import com.youzan.sdk.http.engine.OnRegister;

public class YouzanSDK {
    static Context context;
    static String appKey;

    public static void init(Context context, String appKey) {
        YouzanSDK.context = context.getApplicationContext();
        YouzanSDK.appKey = appKey;
    }

    /** Registers the user with the shop (com.youzan.sdk.a.a.a), which signs the web views in. */
    public static void asyncRegisterUser(YouzanUser user, OnRegister callback) {
        com.youzan.sdk.a.a.a.a(context, user, callback);
    }
}
