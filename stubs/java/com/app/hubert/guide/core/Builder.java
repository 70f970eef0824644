// Stand-in for NewbieGuide (com.app.hubert.guide, not served by any registry): guide pages laid
// over the activity, each label shown a limited number of times.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

/**
 * show() lays the first page over the activity's content; a tap on it shows the next page, and
 * after the last the guide is gone. A label is shown at most setShowCounts times (counted in
 * shared preferences).
 */
public class Builder {
    private final Activity activity;
    private final List<GuidePage> pages = new ArrayList<GuidePage>();
    private String label;
    private int showCounts = 1;

    public Builder(Activity activity) {
        this.activity = activity;
    }

    public Builder setLabel(String label) {
        this.label = label;
        return this;
    }

    public Builder setShowCounts(int showCounts) {
        this.showCounts = showCounts;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        pages.add(page);
        return this;
    }

    public void show() {
        if (label == null) {
            throw new IllegalArgumentException("the guide needs a label");
        }
        SharedPreferences prefs = activity.getSharedPreferences("NewbieGuide", Activity.MODE_PRIVATE);
        int shown = prefs.getInt(label, 0);
        if (shown >= showCounts || pages.isEmpty()) {
            return;
        }
        prefs.edit().putInt(label, shown + 1).apply();
        showPage((ViewGroup) activity.findViewById(android.R.id.content), 0);
    }

    private void showPage(final ViewGroup content, final int index) {
        final View page = LayoutInflater.from(activity).inflate(pages.get(index).getLayoutRes(), content, false);
        page.setClickable(true);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content.removeView(page);
                if (index + 1 < pages.size()) {
                    showPage(content, index + 1);
                }
            }
        });
        content.addView(page);
    }
}
