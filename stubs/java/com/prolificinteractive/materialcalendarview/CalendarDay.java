// Stand-in for Material CalendarView's CalendarDay (com.prolificinteractive:material-calendarview is
// not on Maven Central): one day of the calendar, compared by its date.
package com.prolificinteractive.materialcalendarview;

import java.time.LocalDate;

public final class CalendarDay {
    private final LocalDate date;

    private CalendarDay(LocalDate date) {
        this.date = date;
    }

    public static CalendarDay today() {
        return new CalendarDay(LocalDate.now());
    }

    public static CalendarDay from(int year, int month, int day) {
        return new CalendarDay(LocalDate.of(year, month, day));
    }

    public static CalendarDay from(LocalDate date) {
        return date == null ? null : new CalendarDay(date);
    }

    public LocalDate getDate() {
        return date;
    }

    public int getYear() {
        return date.getYear();
    }

    /** 1 (January) to 12. */
    public int getMonth() {
        return date.getMonthValue();
    }

    public int getDay() {
        return date.getDayOfMonth();
    }

    /** The year (the calendar compares days by year and month to tell the shown month). */
    public int f() {
        return getYear();
    }

    /** The month, 1 to 12. */
    public int g() {
        return getMonth();
    }

    /** Whether this is the same day as the other one (the calendar's decorators use it to single out today). */
    public boolean j(CalendarDay other) {
        return equals(other);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && date.equals(((CalendarDay) o).date);
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }

    @Override
    public String toString() {
        return "CalendarDay{" + date + "}";
    }
}
