// Stand-in for the Youzan shop SDK (com.youzan.sdk, not served by any registry), around the SDK
// classes the app ships itself (com.youzan.sdk.a.a).
package com.youzan.sdk.http.engine;

/** The outcome of a request: the value its parser returned, or the error. */
public interface OnQuery {
    void onSuccess(Object result);

    void onFailed(QueryError error);
}
