// Stand-in for the calendar widget (com.codbking.calendar, not served by any registry): a plain
// month grid.
package com.codbking.calendar;

/** A day in the grid. mothFlag is -1 for a day of the month before, 1 for the month after, else 0. */
public class CalendarBean {
    public final int year;
    public final int month;
    public final int day;
    public int mothFlag;

    public CalendarBean(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    boolean sameDay(CalendarBean other) {
        return other != null && year == other.year && month == other.month && day == other.day;
    }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
