// Stand-in for the Youzan shop SDK (com.youzan.sdk, not served by any registry), around the SDK
// classes the app ships itself (com.youzan.sdk.a.a).
package com.youzan.sdk;

import android.content.Context;
import android.webkit.WebView;

import com.youzan.sdk.web.plugin.YouzanWebClient;

/** Sets up a web view to show shop pages. */
public class YouzanBridge {
    private final WebView webView;
    private YouzanWebClient client = new YouzanWebClient();

    private YouzanBridge(WebView webView) {
        this.webView = webView;
    }

    public static YouzanBridge build(Context context, WebView webView) {
        return new YouzanBridge(webView);
    }

    public YouzanBridge setWebClient(YouzanWebClient client) {
        this.client = client;
        return this;
    }

    public YouzanBridge create() {
        webView.setWebViewClient(client);
        return this;
    }
}
