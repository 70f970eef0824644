// Stand-in for the Youzan shop SDK (com.youzan.sdk, not served by any registry), around the SDK
// classes the app ships itself (com.youzan.sdk.a.a).
package com.youzan.sdk.web.plugin;

import android.webkit.WebViewClient;

/** The web view client of a shop page. */
public class YouzanWebClient extends WebViewClient {
}
