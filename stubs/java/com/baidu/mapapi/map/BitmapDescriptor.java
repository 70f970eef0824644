// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): a map that draws
// nothing but keeps its markers, overlays and status.
package com.baidu.mapapi.map;

/** A marker icon, kept as the drawable resource it names. */
public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
