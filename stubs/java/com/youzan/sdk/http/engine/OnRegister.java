// Stand-in for the Youzan shop SDK (com.youzan.sdk, not served by any registry), around the SDK
// classes the app ships itself (com.youzan.sdk.a.a).
package com.youzan.sdk.http.engine;

/** The outcome of registering the user with the shop. */
public interface OnRegister {
    void onSuccess();

    void onFailed(QueryError error);
}
