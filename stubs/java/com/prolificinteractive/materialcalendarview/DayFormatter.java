// Stand-in for Material CalendarView's DayFormatter (library not on Maven Central): the text of a
// day, here its content description.
package com.prolificinteractive.materialcalendarview;

public interface DayFormatter {
    String format(CalendarDay day);
}
