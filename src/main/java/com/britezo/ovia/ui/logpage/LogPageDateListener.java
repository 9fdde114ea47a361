/*
 * Callback that receives the Calendar of a date picked on the log page.
 */
package com.britezo.ovia.ui.logpage;

import java.util.Calendar;

public interface LogPageDateListener {
    void onDateSelected2(Calendar calendar);
}
