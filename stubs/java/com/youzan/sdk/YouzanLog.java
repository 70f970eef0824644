// Stand-in for the Youzan shop SDK (com.youzan.sdk, not served by any registry), around the SDK
// classes the app ships itself (com.youzan.sdk.a.a).
package com.youzan.sdk;

import android.util.Log;

public class YouzanLog {
    public static void e(String msg) {
        Log.e("Youzan", String.valueOf(msg));
    }
}
