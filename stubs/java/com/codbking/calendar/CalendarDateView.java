// Stand-in for the calendar widget (com.codbking.calendar, not served by any registry): a plain
// month grid.
package com.codbking.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Shows the current month's CalendarView once an adapter is set; the selected days are marked. */
public class CalendarDateView extends FrameLayout {
    private CaledarAdapter adapter;
    private CalendarView.OnItemClickListener listener;
    private CalendarView month;
    private List<CalendarBean> selected = new ArrayList<CalendarBean>();

    public CalendarDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(CaledarAdapter adapter) {
        this.adapter = adapter;
        rebuild();
    }

    public void setOnItemClickListener(CalendarView.OnItemClickListener listener) {
        this.listener = listener;
        rebuild();
    }

    public void setCalendarViewSelected(List<CalendarBean> days) {
        selected = new ArrayList<CalendarBean>(days);
        if (month != null) {
            month.select(selected);
        }
    }

    public void setCalendarViewSelected(CalendarBean day) {
        selected.add(day);
        setCalendarViewSelected(selected);
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        Calendar today = Calendar.getInstance();
        // Only the current month is built here, with no paging to other months as in the library's
        // pager.
        month = new CalendarView(getContext(), today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, adapter, listener);
        month.select(selected);
        addView(month);
    }
}
