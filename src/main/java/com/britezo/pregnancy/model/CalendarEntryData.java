/*
 * Holds one calendar entry: its date string, text, optional title and image, the TrackData it came
 * from, and divider and selection flags. The date string is parsed into a Calendar only when first
 * needed and then cached. Entries are ordered by calendar day alone, so entries on the same day
 * compare equal. CalendarEntrySection relies on this ordering to sort and binary-search entries by
 * day.
 */
package com.britezo.pregnancy.model;

import androidx.annotation.NonNull;

import com.dordevan.doctorappointment.data.model.TrackData;

import java.util.Calendar;

import rc.AppointmentFormatter;

public class CalendarEntryData implements Comparable<CalendarEntryData> {
    private String mTitle;
    private String mText;
    private String mImage;
    private String mDateTime;
    /**
     * Cache for the parsed date. getDateCalendar fills it on first use, or setDateCalendar sets it
     * directly.
     */
    private Calendar mDateCalendar;
    private boolean isDividerVisible = false;
    private boolean isSelected = false;
    /**
     * Stays null until setOriginalValue is called.
     */
    private TrackData mOriginalValue;

    public CalendarEntryData(String dateTime,
                             String data,
                             boolean divider) {

        mDateTime = dateTime;
        mText = data;
        isDividerVisible = divider;
    }

    /**
     * Leaves every field unset. CalendarEntrySection uses it to build a search key whose Calendar
     * is set through setDateCalendar, so getDateCalendar never parses the null date string.
     */
    CalendarEntryData() {
    }

    /**
     * Parses with AppointmentFormatter.DATE_TIME_FORMAT on first call. If the parse yields null,
     * nothing is cached and the parse runs again on the next call.
     */
    public Calendar getDateCalendar() {
        if (mDateCalendar == null) {
            mDateCalendar = AppointmentFormatter.parseDateTime(mDateTime, AppointmentFormatter.DATE_TIME_FORMAT);
        }
        return mDateCalendar;
    }

    public String getDateTime() {
        return mDateTime;
    }

    public String getImage() {
        return mImage;
    }

    @NonNull
    public TrackData getOriginalValue() {
        return mOriginalValue;
    }

    public String getText() {
        return mText;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Entries at 09:00 and 18:00 on the same day return 0. Otherwise the earlier date returns -1
     * and the later returns 1.
     */
    @Override
    public int compareTo(@NonNull CalendarEntryData another) {
        if (AppointmentFormatter.isSameDay(getDateCalendar(), another.getDateCalendar())) {
            return 0;
        } else {
            return getDateCalendar().before(another.getDateCalendar()) ? -1 : 1;
        }
    }

    /**
     * Overrides the cache, so the date string is no longer consulted for ordering.
     */
    void setDateCalendar(Calendar calendar) {
        mDateCalendar = calendar;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDividerVisibility(boolean isVisible) {
        isDividerVisible = isVisible;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public void setOriginalValue(TrackData originalValue) {
        mOriginalValue = originalValue;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public boolean showDivider() {
        return isDividerVisible;
    }
}
