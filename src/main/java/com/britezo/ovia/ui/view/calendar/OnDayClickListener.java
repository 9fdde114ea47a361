/*
 * Callback that receives the Calendar of a tapped day.
 */
package com.britezo.ovia.ui.view.calendar;

import java.util.Calendar;

public interface OnDayClickListener {

    void onDayClick(Calendar dayCal);
}
