package com.dordevan.pregnancy.ui.fragment.calendar;

import dagger.internal.Preconditions;

public abstract class CalendarViewModelResolver implements dagger.internal.Factory<String> {
  public static String resolveCalendarViewModel() {
    // The result is cast to String; any other result type throws ClassCastException here.
    return (String) Preconditions.checkNotNullFromProvides(com.dordevan.pregnancy.ui.fragment.calendar.CalendarViewModelName.getViewModelClassName());
  }
}
