// Stand-in for the body-fat scale's Bluetooth SDK (quarero.redo.ble8, not served by any registry):
// a Bluetooth radio that finds no scale.
package quarero.redo.ble8.readwrite2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

/**
 * Talks to the scale through the caller's Handler: a scan reports MSG_SCAN_START and, when
 * stopped, MSG_SCAN_STOP, with no device found in between; a connection attempt reports
 * MSG_FAILED.
 */
public class LefuBluetoothController {
    public static final int MSG_SCAN_START = 57;
    public static final int MSG_SCAN_STOP = 58;
    public static final int MSG_FAILED = 91;

    /** Supplies the command to send to the scale once connected. */
    public interface CommandObtian {
        String getCommand();
    }

    private static LefuBluetoothController instance;
    private Handler handler;
    private BluetoothAdapter adapter;
    private boolean supportBle;

    public static synchronized LefuBluetoothController getInstance(Context context, Handler handler,
            BluetoothAdapter.LeScanCallback scanCallback, CommandObtian commandObtian) {
        if (instance == null) {
            instance = new LefuBluetoothController();
        }
        instance.handler = handler;
        return instance;
    }

    public void init(BluetoothAdapter adapter) {
        this.adapter = adapter;
    }

    public void setSupportBle(boolean supportBle) {
        this.supportBle = supportBle;
    }

    public void scanLeDevice(boolean enable) {
        handler.sendEmptyMessage(enable ? MSG_SCAN_START : MSG_SCAN_STOP);
    }

    public void connectBluetoothDevice(BluetoothDevice device) {
        handler.sendEmptyMessage(MSG_FAILED);
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
