// Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect; not served by any registry):
// no QQ app or service behind it, so sign-in and sharing are cancelled unless a test sets
// Tencent.signedIn.
package com.tencent.tauth;

/**
 * Lacks the errorDetail field and three-argument constructor of the QQ SDK's UiError.
 */
public class UiError {
    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMessage;
    }
}
