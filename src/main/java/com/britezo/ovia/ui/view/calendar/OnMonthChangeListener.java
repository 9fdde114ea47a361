/*
 * Callback that receives the Calendar of a newly shown month.
 */
package com.britezo.ovia.ui.view.calendar;

import java.util.Calendar;

public interface OnMonthChangeListener {
    void onMonthChanged(Calendar targetCalendar);
}
