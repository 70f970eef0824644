// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview, not served by any registry): a
// ListView whose rows show their menu buttons when swiped left.
package com.baoyz.swipemenulistview;

import android.widget.BaseAdapter;

/** An adapter that can keep some rows from being swiped. */
public abstract class BaseSwipListAdapter extends BaseAdapter {
    public boolean getSwipEnableByPosition(int position) {
        return true;
    }
}
