// Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry).
package com.baidu.location;

/** Receives the fixes a LocationClient reports. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
