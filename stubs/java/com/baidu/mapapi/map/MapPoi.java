// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): a map that draws
// nothing but keeps its markers, overlays and status.
package com.baidu.mapapi.map;

/** A point of interest on the map; the stand-in map has none. */
public class MapPoi {
}
