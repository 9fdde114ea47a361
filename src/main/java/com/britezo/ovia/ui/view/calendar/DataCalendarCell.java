/*
 * Adds a has-data flag to a calendar cell; DataMonthView sets it from a set of date keys.
 */
package com.britezo.ovia.ui.view.calendar;

import java.util.Calendar;

public class DataCalendarCell extends CalendarCell {

    private boolean hasData;

    public DataCalendarCell(Calendar calendar) {
        super(calendar);
    }

    public boolean hasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

}
