// Stand-in for the body-fat scale's Bluetooth SDK (quarero.redo.ble8, not served by any registry):
// a Bluetooth radio that finds only the scale a setting names.
package quarero.redo.ble8.util;

import android.bluetooth.BluetoothManager;
import android.content.Context;

public class BleUtil {
    /** The system Bluetooth manager, or null where there is none. */
    public static BluetoothManager getManager(Context context) {
        return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }
}
