// Stand-in for the Tencent X5 browser SDK (com.tencent.smtt, not served by any registry): no X5
// engine; the platform WebView does the work.
package com.tencent.smtt.sdk;

/** Told of the X5 engine's download and installation. */
public interface TbsListener {
    void onDownloadFinish(int code);

    void onInstallFinish(int code);

    void onDownloadProgress(int percent);
}
