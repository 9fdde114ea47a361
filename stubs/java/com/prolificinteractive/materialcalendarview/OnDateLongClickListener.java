// Stand-in for Material CalendarView's OnDateLongClickListener (library not on Maven Central).
package com.prolificinteractive.materialcalendarview;

public interface OnDateLongClickListener {
    void onDateLongClick(MaterialCalendarView widget, CalendarDay date);
}
