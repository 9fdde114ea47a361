// Stand-in for Material CalendarView's OnDateLongClickListener (library not on Maven Central).
package com.prolificinteractive.materialcalendarview;

public interface m_2 {
    void onDateLongClick(MaterialCalendarView widget, CalendarDay date);
}
