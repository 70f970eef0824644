// Stand-in for the Ezviz camera SDK (com.videogo, not served by any registry): its cloud is the
// backend replacement (see TransferAPI); no video plays and no code is scanned.
package com.videogo.ui.realplay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.videogo.openapi.bean.resp.CameraInfo;

/** The SDK's live video screen for the camera passed as "com.videogo.EXTRA_CAMERA_INFO"; it plays nothing. */
public class SimpleRealPlayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CameraInfo camera = getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        TextView text = new TextView(this);
        text.setText(camera == null ? "" : camera.getDeviceName());
        setContentView(text);
    }
}
