// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): a map that draws
// nothing but keeps its markers, overlays and status.
package com.baidu.mapapi.model;

/** A point; the fields are compared as given, whatever order the caller uses. */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
