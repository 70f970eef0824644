// Stand-in for the body-fat scale's Bluetooth SDK (quarero.redo.ble8, not served by any registry):
// a Bluetooth radio that finds only the scale a setting names.
package quarero.redo.ble8.readwrite2;

import java.util.Date;

/** One message received from the scale and when it came. */
public class Receive {
    public String content;
    public Date date;

    public Receive(String content, Date date) {
        this.content = content;
        this.date = date;
    }
}
