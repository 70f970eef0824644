// Stand-in for the body-fat scale's Bluetooth SDK (quarero.redo.ble8, not served by any registry):
// a Bluetooth radio that finds only the scale a setting names.
package quarero.redo.ble8.readwrite2;

import android.app.Activity;

/** The scale's device scan screen; with no scale to find it shows nothing. */
public class ScanActivity extends Activity {
}
