// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): a map that draws
// nothing but keeps its markers, overlays and status.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
