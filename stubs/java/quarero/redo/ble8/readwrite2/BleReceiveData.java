// Stand-in for the body-fat scale's Bluetooth SDK (quarero.redo.ble8, not served by any registry):
// a Bluetooth radio that finds only the scale a setting names.
package quarero.redo.ble8.readwrite2;

/** A scale report: the raw message and its "label:value" fields. */
public class BleReceiveData {
    public Receive receive;
    public String[] rec;

    public BleReceiveData(Receive receive, String[] rec) {
        this.receive = receive;
        this.rec = rec;
    }
}
