// Stand-in for the calendar widget (com.codbking.calendar, not served by any registry): a plain
// month grid.
package com.codbking.calendar;

import android.view.View;
import android.view.ViewGroup;

/** Makes the view of one day. */
public interface CaledarAdapter {
    View getView(View convertView, ViewGroup parentView, CalendarBean bean);
}
