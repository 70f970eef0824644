// Stand-in for the Ezviz camera SDK (com.videogo, not served by any registry): a camera cloud with
// no devices or cameras on it.
package com.videogo.api;

import com.videogo.exception.BaseException;

import org.json.JSONException;

/** Account and device calls; with no service and no devices every request is refused (false). */
public class TransferAPI {
    public static boolean openYSServiceSmsCode(String phone) throws BaseException, JSONException {
        return false;
    }

    public static boolean openYSService(String phone, String smsCode) throws BaseException, JSONException {
        return false;
    }

    public static boolean getSecureSmcCode() throws BaseException, JSONException {
        return false;
    }

    public static boolean secureValidate(String smsCode) throws BaseException, JSONException {
        return false;
    }

    public static boolean addDevice(String deviceSerial, String validateCode) throws BaseException, JSONException {
        return false;
    }

    public static boolean updateDefence(String deviceSerial, int defence) throws BaseException, JSONException {
        return false;
    }
}
