// Stand-in for the Youzan shop SDK (com.youzan.sdk, not served by any registry), around the SDK
// classes the app ships itself (com.youzan.sdk.a.a).
package com.youzan.sdk.a;

import android.content.Context;
import android.webkit.CookieManager;

/** The shop session kept in the web views' cookies. */
public final class c {
    /** Forgets the session: removes the cookies. */
    public static void a(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
    }

    /** Writes the cookie store to disk. */
    public static void a() {
        CookieManager.getInstance().flush();
    }
}
