// Stand-in for the Ezviz camera SDK (com.videogo, not served by any registry): its cloud is the
// backend replacement (see TransferAPI); no video plays and no code is scanned.
package com.videogo.openapi;

import com.videogo.api.TransferAPI;
import com.videogo.exception.BaseException;

import org.json.JSONException;

public class EzvizAPI {
    private static final EzvizAPI INSTANCE = new EzvizAPI();
    private String accessToken;

    public static EzvizAPI getInstance() {
        return INSTANCE;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /** Removes the device from the family's cloud account; false when the cloud has no such device. */
    public boolean deleteDevice(String deviceId) throws BaseException {
        try {
            return TransferAPI.cloud("/api/ezviz/delete", "deviceId", deviceId, "accessToken", accessToken);
        } catch (JSONException e) {
            throw new BaseException(e.toString());
        }
    }
}
