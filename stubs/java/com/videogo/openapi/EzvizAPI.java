// Stand-in for the Ezviz camera SDK (com.videogo, not served by any registry): a camera cloud with
// no devices or cameras on it.
package com.videogo.openapi;

import com.videogo.exception.BaseException;

public class EzvizAPI {
    private static final EzvizAPI INSTANCE = new EzvizAPI();
    private String accessToken;

    public static EzvizAPI getInstance() {
        return INSTANCE;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /** No device is registered, so there is none to delete. */
    public boolean deleteDevice(String deviceSerial) throws BaseException {
        return false;
    }
}
