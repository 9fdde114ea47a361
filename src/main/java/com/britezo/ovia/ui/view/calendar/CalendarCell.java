/*
 * Holds one grid day: its date, a key and label computed once at construction, and display flags
 * set by the month view. A cell counts as active only when it lies inside the month and is
 * enabled.
 */
package com.britezo.ovia.ui.view.calendar;

import com.britezo.ovia.utils.DateUtils;

import java.util.Calendar;

public class CalendarCell {

    private Calendar calendar;
    private String dateKey;
    private String dayLabel;
    private boolean outsideMonth;
    /**
     * Defaults to true; BaseMonthView clears it only for dates after its max date.
     */
    private boolean enabled = true;
    private boolean highlighted;
    private boolean today;

    public CalendarCell(Calendar calendar) {
        this.calendar = calendar;
        // Computed once from the date. DataMonthView matches it against strings of dates with
        // data, so both sides must use the same format.
        this.dateKey = DateUtils.DATE_FORMAT.format(calendar.getTime());
        this.dayLabel = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public String getDateKey() {
        return dateKey;
    }

    public String getDayLabel() {
        return dayLabel;
    }

    public boolean isOutsideMonth() {
        return outsideMonth;
    }

    public void setOutsideMonth(boolean outsideMonth) {
        this.outsideMonth = outsideMonth;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isToday() {
        return today;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public boolean isActive() {
        return !isOutsideMonth() && isEnabled();
    }

}
