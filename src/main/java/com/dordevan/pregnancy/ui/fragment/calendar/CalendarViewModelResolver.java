/*
 * Static provider returning CalendarViewModelName's class name; Dagger's not-null check throws a
 * NullPointerException if that name is ever null.
 */
package com.dordevan.pregnancy.ui.fragment.calendar;

import dagger.internal.Preconditions;

public abstract class CalendarViewModelResolver implements dagger.internal.Factory<String> {
  public static String resolveCalendarViewModel() {
    return Preconditions.checkNotNullFromProvides(com.dordevan.pregnancy.ui.fragment.calendar.CalendarViewModelName.getViewModelClassName());
  }
}
