// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview, not served by any registry): a
// ListView whose rows show their menu buttons when swiped left.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a row's menu: an icon on a background, a given width in pixels wide. */
public class SwipeMenuItem {
    final Context context;
    Drawable background;
    int width;
    int icon;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
