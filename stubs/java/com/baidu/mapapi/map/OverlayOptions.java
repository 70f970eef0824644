// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): a map that draws
// nothing but keeps its markers, overlays and status.
package com.baidu.mapapi.map;

/** Describes an overlay; BaiduMap.addOverlay turns it into one. */
public abstract class OverlayOptions {
    abstract Overlay create();
}
