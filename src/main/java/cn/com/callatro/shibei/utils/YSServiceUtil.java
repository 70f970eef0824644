/*
 * Wraps calls to a video-cloud account service behind static methods with no shared state. The
 * void methods build an insertion-ordered parameter map, tag an InternetConfig with an integer
 * key, and pass both with the caller's Context to FastHttpHander.ajax, so no response reaches the
 * caller here. The Boolean methods call TransferAPI synchronously and pass its BaseException and
 * JSONException up unchanged. getServerTime posts a form with a blocking HTTP client and returns
 * the body text. The SMS-code calls come in pairs: a code is requested first and then supplied to
 * openYSService or secureValidate.
 */
package cn.com.callatro.shibei.utils;

import android.content.Context;

import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.videogo.api.TransferAPI;
import com.videogo.exception.BaseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class YSServiceUtil {

    public static void getAccessTokenByPhone(String Phone, Context context) {
        // LinkedHashMap keeps insertion order, so the parameters reach ajax in the order they are
        // put.
        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        params.put("Phone", Phone);
        InternetConfig config = new InternetConfig();
        // getSingleCameraInfo and getCameraList set this same key, so the key alone does not
        // separate their requests from this one.
        config.setKey(23);
        FastHttpHander.ajax( "", params, config, context);
    }


    /**
     * The code sent by this call is the smsCode that openYSService expects next.
     */
    public static Boolean getSmsCodeToOpenYSService(String Phone) throws BaseException, JSONException {
        return TransferAPI.openYSServiceSmsCode(Phone);
    }

    public static Boolean openYSService(String Phone, String smsCode) throws BaseException, JSONException {
        return TransferAPI.openYSService(Phone,smsCode);
    }

    /**
     * The accessToken argument is not passed on; TransferAPI.getSecureSmcCode takes no arguments.
     */
    public static Boolean getSecureSmsCode(String accessToken) throws BaseException, JSONException {
        return TransferAPI.getSecureSmcCode();
    }

    /**
     * Pairs with getSecureSmsCode: smsCode is the code that call had sent.
     */
    public static Boolean secureValidate(String smsCode) throws BaseException, JSONException {
        return TransferAPI.secureValidate(smsCode);
    }

    public static Boolean addDevice(String deviceSerial, String validateCode) throws BaseException, JSONException {
        return TransferAPI.addDevice(deviceSerial,validateCode);
    }

    public static void getSingleDeviceInfo(String accessToken, String deviceSerial, Context context) {
        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        params.put("accessToken", accessToken);
        params.put("deviceSerial", deviceSerial);
        InternetConfig config = new InternetConfig();
        config.setKey(24);
        FastHttpHander.ajax( "", params, config, context);
    }


    public static void getSingleCameraInfo(String accessToken, String deviceSerial, String cameraNo, Context context) {
        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        params.put("accessToken", accessToken);
        params.put("deviceSerial", deviceSerial);
        params.put("cameraNo", cameraNo);
        InternetConfig config = new InternetConfig();
        config.setKey(23);
        FastHttpHander.ajax( "", params, config, context);
    }

    /**
     * pageSize and pageStart are passed through as strings without any range check, so paging
     * rules are whatever the receiving side applies.
     */
    public static void getCameraList(String accessToken, String pageSize, String pageStart, Context context) {
        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        params.put("accessToken", accessToken);
        params.put("pageSize", pageSize);
        params.put("pageStart", pageStart);
        InternetConfig config = new InternetConfig();
        config.setKey(23);
        FastHttpHander.ajax( "", params, config, context);
    }


    public static void getSquareColumn(String accessToken, Context context) {
        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        params.put("accessToken", accessToken);
        InternetConfig config = new InternetConfig();
        config.setKey(25);
        FastHttpHander.ajax( "", params, config, context);
    }

    public static void getSquareVideoList(String channel, String pageStart, String pageSize, Context context) {
        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        params.put("channel", channel);
        params.put("pageStart", pageStart);
        params.put("pageSize", pageSize);
        InternetConfig config = new InternetConfig();
        config.setKey(26);
        FastHttpHander.ajax( "", params, config, context);
    }


    /**
     * Blocks until the POST completes, so on Android it must run off the main thread or the
     * platform throws NetworkOnMainThreadException.
     */
    public static String getServerTime(String id) throws Exception {
        String url = "https://open.ys7.com/api/method";
        HttpPost httpPost = new HttpPost(url);
        // Stays empty unless the status is 200, so an empty return covers non-200 replies, I/O
        // failures and an empty body alike.
        String result = "";
        List<NameValuePair> params = new ArrayList<>();
        // The list order sets the encoded body to "id=<id>&AppKey=<key>".
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("AppKey", "YOUR_APP_KEY"));
        try {
            // An unsupported charset here would throw UnsupportedEncodingException, an
            // IOException, which the catch below absorbs.
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            // A new DefaultHttpClient is built for every call.
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(httpResponse.getEntity());
                System.out.println("result:" + result);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    public static void getUserInfoByAccessToken(String accessToken, Context context) {
        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        params.put("accessToken", accessToken);
        InternetConfig config = new InternetConfig();
        config.setKey(27);
        FastHttpHander.ajax( "", params, config, context);
    }


    /**
     * deviceName is sent as given, so an empty or null name reaches ajax unchecked.
     */
    public static void updateDeviceName(String accessToken, String deviceSerial, String deviceName, Context context) {
        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        params.put("accessToken", accessToken);
        params.put("deviceSerial", deviceSerial);
        params.put("deviceName", deviceName);
        InternetConfig config = new InternetConfig();
        config.setKey(28);
        FastHttpHander.ajax( "", params, config, context);

    }

}
