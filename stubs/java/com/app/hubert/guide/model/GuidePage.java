// Stand-in for NewbieGuide (com.app.hubert.guide, not served by any registry): guide pages laid
// over the activity, each label shown a limited number of times.
package com.app.hubert.guide.model;

/** One page of a guide: a layout shown over the activity. */
public class GuidePage {
    private int layoutRes;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public int getLayoutRes() {
        return layoutRes;
    }
}
