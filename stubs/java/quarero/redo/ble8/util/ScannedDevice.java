// Stand-in for the body-fat scale's Bluetooth SDK (quarero.redo.ble8, not served by any registry):
// a Bluetooth radio that finds only the scale a setting names.
package quarero.redo.ble8.util;

import android.bluetooth.BluetoothDevice;

/** A device seen in a scan and its signal strength. */
public class ScannedDevice {
    private final BluetoothDevice device;
    private final int rssi;

    public ScannedDevice(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    /** The device's name, or its address when it has none. */
    public String getDisplayName() {
        String name = device.getName();
        return name == null || name.isEmpty() ? device.getAddress() : name;
    }
}
