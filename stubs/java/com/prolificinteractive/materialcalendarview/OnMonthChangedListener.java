// Stand-in for Material CalendarView's OnMonthChangedListener (library not on Maven Central).
package com.prolificinteractive.materialcalendarview;

public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
