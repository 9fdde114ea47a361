/*
 * Supplies one fixed, fully qualified view-model class name as a string.
 */
package com.dordevan.pregnancy.ui.fragment.calendar;

public abstract class CalendarViewModelName {

    public static String getViewModelClassName() {
        return "com.dordevan.pregnancy.ui.fragment.calendar.CalendarViewModel";
    }

}
