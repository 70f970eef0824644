// Stand-in for the Baidu map SDK's geocoder (com.baidu.mapapi.search, not served by any
// registry): a search service with no address data behind it.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

/**
 * Answers a reverse geocode on the main thread, after the caller has had the chance to set its
 * listener, with the point asked for and the address and district of the configured location
 * (system properties shibei.location.address and shibei.location.district).
 */
public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        // The SDK asks Baidu's service for the point's address; here every answer carries the
        // configured address and district, whatever the point.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(option.location,
                            System.getProperty("shibei.location.address", "山东省青岛市市北区台东三路"),
                            System.getProperty("shibei.location.district", "市北区")));
                }
            }
        });
        return true;
    }
}
