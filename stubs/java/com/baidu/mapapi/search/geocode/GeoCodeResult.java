// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): a map that draws
// nothing but keeps its markers, overlays and status.
package com.baidu.mapapi.search.geocode;

/** Result of a forward geocode; the stand-in never runs one. */
public class GeoCodeResult {
}
