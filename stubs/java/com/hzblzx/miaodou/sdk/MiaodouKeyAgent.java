// Stand-in for the Miaodou door-opening Bluetooth SDK (com.hzblzx.miaodou, not served by any
// registry): a Bluetooth radio that finds no door locks.
package com.hzblzx.miaodou.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hzblzx.miaodou.sdk.core.bluetooth.MDActionListener;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

import java.util.List;

/**
 * Holds the keys the app hands it. A scan reports that it is scanning, then, on the main thread,
 * error NO_DEVICE: no lock is in range. Opening a door fails the same way.
 */
public class MiaodouKeyAgent {
    /** Error code for "no Bluetooth device found nearby". */
    public static final int NO_DEVICE = -2003;

    public static List<MDVirtualKey> keyList;
    private static MDActionListener listener;
    private static boolean needSensor = true;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
    }

    public static void registerBluetooth(Context context) {
    }

    public static void unregisterMiaodouAgent() {
        listener = null;
    }

    public static void setNeedSensor(boolean need) {
        needSensor = need;
    }

    public static void setMDActionListener(MDActionListener l) {
        listener = l;
    }

    public static MDVirtualKey makeVirtualKey(Context context, String userId, String name,
                                              String community, String lockId) {
        MDVirtualKey key = new MDVirtualKey();
        key.userId = userId;
        key.name = name;
        key.community = community;
        key.lockId = lockId;
        return key;
    }

    public static void scanDevices() {
        if (listener != null) {
            listener.scaningDevices();
        }
        reportNoDevice();
    }

    public static void openDoor(MDVirtualKey key) {
        reportNoDevice();
    }

    private static void reportNoDevice() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(0, NO_DEVICE);
                }
            }
        });
    }
}
