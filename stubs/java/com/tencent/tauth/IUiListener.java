// Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect; not served by any registry):
// no QQ app or service behind it, so sign-in and sharing are cancelled unless a test sets
// Tencent.signedIn.
package com.tencent.tauth;

/** Receives the outcome of a QQ sign-in, share or request. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
