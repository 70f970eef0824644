// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): a map that draws
// nothing but keeps its markers, overlays and status.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class SpatialRelationUtil {
    /** Even-odd ray casting: a ray from the point crosses the polygon's edges an odd number of times. */
    public static boolean isPolygonContainsPoint(List<LatLng> polygon, LatLng point) {
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            LatLng a = polygon.get(i);
            LatLng b = polygon.get(j);
            if ((a.longitude > point.longitude) != (b.longitude > point.longitude)
                    && point.latitude < (b.latitude - a.latitude) * (point.longitude - a.longitude)
                    / (b.longitude - a.longitude) + a.latitude) {
                inside = !inside;
            }
        }
        return inside;
    }
}
