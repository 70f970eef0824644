// Stand-in for the Tencent X5 browser SDK (com.tencent.smtt, not served by any registry): no X5
// engine; the platform WebView does the work.
package com.tencent.smtt.sdk;

/** Told of a WebView's navigation; the platform client of the WebView passes each call on. */
public class WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }
}
