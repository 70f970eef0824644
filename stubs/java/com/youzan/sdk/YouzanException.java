// Stand-in for the Youzan shop SDK (com.youzan.sdk, not served by any registry), around the SDK
// classes the app ships itself (com.youzan.sdk.a.a).
package com.youzan.sdk;

public class YouzanException extends Exception {
    public YouzanException(String message) {
        super(message);
    }
}
