// Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect; not served by any registry):
// no QQ app or service behind it, so sign-in and sharing are cancelled unless a test sets
// Tencent.signedIn.
package com.tencent.connect.auth;

import org.json.JSONObject;

/** The signed-in QQ user, or none. */
public class QQToken {
    private final JSONObject user;

    public QQToken(JSONObject user) {
        this.user = user;
    }

    public JSONObject getUser() {
        return user;
    }
}
