// Stand-in for the Ezviz camera SDK (com.videogo, not served by any registry): its cloud is the
// backend replacement (host from the setting shibei.backend), reached by a plain form POST.
package com.videogo.api;

import com.videogo.exception.BaseException;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account and device calls. The service is opened with an SMS code sent to the family phone, and
 * a device's defence is set by its serial; what the cloud refuses answers false.
 */
public class TransferAPI {
    public static boolean openYSServiceSmsCode(String phone) throws BaseException, JSONException {
        return cloud("/api/ezviz/sms", "phone", phone);
    }

    public static boolean openYSService(String phone, String smsCode) throws BaseException, JSONException {
        return cloud("/api/ezviz/open", "phone", phone, "validCode", smsCode);
    }

    /**
     * Gives false without sending any request, as do secureValidate and addDevice; the Ezviz SDK
     * sends these calls to its cloud.
     */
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
        return cloud("/api/ezviz/defence", "deviceSerial", deviceSerial, "defence", String.valueOf(defence));
    }

    /** Posts the pairs to the cloud; true when it answers success (status 7000). */
    public static boolean cloud(String path, String... pairs) throws BaseException, JSONException {
        StringBuilder form = new StringBuilder();
        try {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                if (form.length() > 0) form.append('&');
                form.append(pairs[i]).append('=')
                        .append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
            }
            String host = System.getProperty("shibei.backend", "http://127.0.0.1:8090");
            HttpURLConnection conn = (HttpURLConnection) new URL(host + path).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                String body = in == null ? "{}" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return "7000".equals(new JSONObject(body).optString("status"));
            }
        } catch (java.io.IOException e) {
            throw new BaseException(e.toString());
        }
    }
}
