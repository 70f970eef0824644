// Stand-in for the calendar widget (com.codbking.calendar, not served by any registry): a plain
// month grid.
package com.codbking.calendar;

import android.content.Context;
import android.view.View;
import android.widget.GridLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Six weeks of seven days, Sunday first, around one month: the days before and after it belong to
 * the neighbouring months. A tap on a day reports it; selected days show as selected views.
 */
public class CalendarView extends GridLayout {
    public interface OnItemClickListener {
        void onItemClick(View view, int postion, CalendarBean bean);
    }

    private final List<CalendarBean> days = new ArrayList<CalendarBean>();
    private final List<View> cells = new ArrayList<View>();

    CalendarView(Context context, int year, int month, CaledarAdapter adapter, final OnItemClickListener listener) {
        super(context);
        setColumnCount(7);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        c.add(Calendar.DAY_OF_MONTH, 1 - c.get(Calendar.DAY_OF_WEEK));
        for (int i = 0; i < 42; i++) {
            CalendarBean bean = new CalendarBean(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
            bean.mothFlag = Integer.signum((bean.year * 12 + bean.month) - (year * 12 + month));
            final View cell = adapter.getView(null, this, bean);
            final int position = i;
            final CalendarBean day = bean;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(cell, position, day);
                    }
                }
            });
            LayoutParams lp = new LayoutParams(spec(i / 7), spec(i % 7, 1f));
            lp.width = 0;
            addView(cell, lp);
            days.add(bean);
            cells.add(cell);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    void select(List<CalendarBean> selected) {
        for (int i = 0; i < days.size(); i++) {
            boolean on = false;
            for (CalendarBean s : selected) {
                on |= days.get(i).sameDay(s);
            }
            cells.get(i).setSelected(on);
        }
    }
}
