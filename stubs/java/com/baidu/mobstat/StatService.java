// Stand-in for Baidu mobile statistics (com.baidu.mobstat, not served by any registry): nothing is
// collected or sent.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    /**
     * This records nothing here, unlike the SDK, which logs a page visit; onPause is likewise
     * empty.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
