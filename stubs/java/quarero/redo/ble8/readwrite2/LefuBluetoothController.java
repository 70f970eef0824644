// Stand-in for the body-fat scale's Bluetooth SDK (quarero.redo.ble8, not served by any registry):
// a Bluetooth radio that finds only the scale a setting names.
package quarero.redo.ble8.readwrite2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Date;

/**
 * Talks to the scale through the caller's Handler. The scale is a setting: the system property
 * shibei.scale is its address, shibei.scale.reading its report ("label:value" fields separated by
 * ';'). A scan reports MSG_SCAN_START and, with a scale set, MSG_DEVICE (the device in the Bundle
 * as "device"); stopping reports MSG_SCAN_STOP. Connecting to the set scale reports MSG_CONNECTED,
 * then MSG_RECEIVE with its report when one is set; connecting to anything else reports MSG_FAILED.
 */
public class LefuBluetoothController {
    public static final int MSG_CONNECTED = 51;
    public static final int MSG_RECEIVE = 52;
    public static final int MSG_SCAN_START = 57;
    public static final int MSG_SCAN_STOP = 58;
    public static final int MSG_DEVICE = 59;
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
        String address = System.getProperty("shibei.scale");
        if (enable && address != null) {
            BluetoothAdapter a = adapter != null ? adapter : BluetoothAdapter.getDefaultAdapter();
            Message m = handler.obtainMessage(MSG_DEVICE);
            Bundle b = new Bundle();
            b.putParcelable("device", a.getRemoteDevice(address));
            m.setData(b);
            handler.sendMessage(m);
        }
    }

    public void connectBluetoothDevice(BluetoothDevice device) {
        String reading = System.getProperty("shibei.scale.reading");
        if (device == null || !device.getAddress().equals(System.getProperty("shibei.scale"))) {
            handler.sendEmptyMessage(MSG_FAILED);
            return;
        }
        handler.sendEmptyMessage(MSG_CONNECTED);
        if (reading != null) {
            handler.sendMessage(handler.obtainMessage(MSG_RECEIVE,
                    new BleReceiveData(new Receive(reading, new Date()), reading.split(";"))));
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
