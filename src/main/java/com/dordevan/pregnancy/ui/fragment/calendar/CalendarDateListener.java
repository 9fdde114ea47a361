/*
 * Single-method callback interface that hands a chosen Calendar to its implementer.
 */
package com.dordevan.pregnancy.ui.fragment.calendar;

import java.util.Calendar;

public interface CalendarDateListener{

    void onDateSelected(Calendar calendar);
}
