// Stand-in for Material CalendarView's OnDateSelectedListener (library not on Maven Central).
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
