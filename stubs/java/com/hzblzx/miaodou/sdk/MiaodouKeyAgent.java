// Stand-in for the Miaodou door-opening Bluetooth SDK (com.hzblzx.miaodou, not served by any
// registry): a Bluetooth radio that finds only the lock a test puts in range.
package com.hzblzx.miaodou.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hzblzx.miaodou.sdk.core.bluetooth.MDActionListener;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

import java.util.List;

/**
 * Holds the keys the app hands it. A scan reports that it is scanning, then, on the main thread,
 * the key of the lock in range ({@link #lockInRange}) or error NO_DEVICE; opening that lock
 * completes with OPEN_OK, any other fails with NO_DEVICE.
 */
public class MiaodouKeyAgent {
    /** Error code for "no Bluetooth device found nearby". */
    public static final int NO_DEVICE = -2003;
    /** Result code of a door that opened. */
    public static final int OPEN_OK = 1008;
    /** The lock id of the lock in range; none unless a test sets it. */
    public static String lockInRange;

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
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                MDVirtualKey key = null;
                for (int i = 0; keyList != null && i < keyList.size(); i++) {
                    if (keyList.get(i).lockId.equals(lockInRange)) {
                        key = keyList.get(i);
                    }
                }
                if (listener == null) {
                    return;
                }
                if (key != null) {
                    listener.findAvaliableKey(key);
                } else {
                    listener.onError(0, NO_DEVICE);
                }
            }
        });
    }

    public static void openDoor(final MDVirtualKey key) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (key.lockId.equals(lockInRange)) {
                    listener.onComplete(OPEN_OK, key);
                } else {
                    listener.onError(0, NO_DEVICE);
                }
            }
        });
    }
}
