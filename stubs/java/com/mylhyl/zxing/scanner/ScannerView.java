// Stand-in for the zxing scanner view (com.mylhyl.zxing.scanner, not served by any registry) on top
// of the served zxing core.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;

/**
 * A scanner with no camera: it shows its hint text, and the code "in front of the camera" is the
 * text in the system property shibei.scanner.text. When that is set, resuming the view scans it:
 * the listener gets the raw result and zxing's parsed result on the main thread. Otherwise
 * nothing is ever found.
 */
public class ScannerView extends FrameLayout {
    private final TextView hint;
    private OnScannerCompletionListener listener;
    private boolean resumed;
    private int mediaResId;
    private int laserGridLineResId;
    private int laserFrameBoundColor;

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hint = new TextView(context);
        addView(hint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setDrawText(String text, boolean bottom) {
        hint.setText(text);
    }

    public void setDrawTextColor(int color) {
        hint.setTextColor(color);
    }

    public void setMediaResId(int resId) {
        mediaResId = resId;
    }

    public void setLaserGridLineResId(int resId) {
        laserGridLineResId = resId;
    }

    public void setLaserFrameBoundColor(int color) {
        laserFrameBoundColor = color;
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.listener = listener;
    }

    public void onResume() {
        resumed = true;
        final String seen = System.getProperty("shibei.scanner.text");
        if (seen == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (resumed && listener != null) {
                    Result raw = new Result(seen, seen.getBytes(), null, BarcodeFormat.QR_CODE);
                    listener.onScannerCompletion(raw, ResultParser.parseResult(raw), null);
                }
            }
        });
    }

    public void onPause() {
        resumed = false;
    }
}
