package com.dordevan.pregnancy.ui.fragment.calendar;

import Q7.b_2;

public abstract class CalendarViewModelResolver implements f8.a_2 {
  public static String resolveCalendarViewModel() {
    // The result is cast to String; any other result type throws ClassCastException here.
    return (String) b_2.c(com.dordevan.pregnancy.ui.fragment.calendar.CalendarViewModelName.getViewModelClassName());
  }
}
