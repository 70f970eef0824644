// Stand-in for NewbieGuide (com.app.hubert.guide, not served by any registry): guide pages laid
// over the activity, each label shown a limited number of times.
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {
    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}
