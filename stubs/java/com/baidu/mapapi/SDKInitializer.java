// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): a map that draws
// nothing but keeps its markers, overlays and status.
package com.baidu.mapapi;

import android.content.Context;

/** Nothing to load: the stand-in map has no engine. */
public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
