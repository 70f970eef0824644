// Stand-in for the Tencent X5 browser SDK (com.tencent.smtt, not served by any registry): no X5
// engine; the platform WebView does the work.
package com.tencent.smtt.sdk;

/** Told of a WebView's loading progress; the platform chrome client of the WebView passes it on. */
public class WebChromeClient {
    public void onProgressChanged(WebView view, int progress) {
    }
}
