// Stand-in for the Ezviz camera SDK (com.videogo, not served by any registry): its cloud is the
// backend replacement (see TransferAPI); no video plays and no code is scanned.
package com.videogo.scan.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The SDK's screen that scans a device's QR code to add it; with no camera it scans nothing. */
public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("未发现设备");
        setContentView(text);
    }
}
