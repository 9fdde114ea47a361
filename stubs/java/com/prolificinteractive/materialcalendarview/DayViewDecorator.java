// Stand-in for Material CalendarView's DayViewDecorator (library not on Maven Central): decides
// which days it decorates and adds its spans or background to them.
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
