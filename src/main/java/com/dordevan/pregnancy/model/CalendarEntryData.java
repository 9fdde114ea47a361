/*
 * Holds one calendar entry: its ISO date-time string, text, title, image and the TrackData it came
 * from, plus view flags for a divider and for selection. The Calendar form of the date is parsed
 * lazily on first use and cached, and entries order themselves by day so a list of them can be
 * sorted and binary-searched by date.
 */
package com.dordevan.pregnancy.model;

import androidx.annotation.NonNull;

import com.dordevan.doctorappointment.data.model.TrackData;

import java.util.Calendar;

import time.DateHelper;

public class CalendarEntryData implements Comparable<CalendarEntryData> {

    private String mTitle;
    private String mText;
    private String mImage;
    private String mDateTime;
    private TrackData mOriginalValue;

    private boolean isDividerVisible = false;
    private boolean isSelected = false;

    private Calendar mDateCalendar;

    /**
     * Package-private constructor for an empty entry; CalendarEntrySection uses it to build a
     * search key that carries only a Calendar.
     */
    CalendarEntryData() {
    }

    public CalendarEntryData(String mDateTime, String mText, boolean isDividerVisible) {
        this.mDateTime = mDateTime;
        this.mText = mText;
        this.isDividerVisible = isDividerVisible;
    }

    /**
     * Parses mDateTime only on the first call and caches the result; a Calendar supplied through
     * setDateCalendar skips parsing entirely.
     */
    public Calendar getDateCalendar() {
        if (mDateCalendar == null)
            mDateCalendar = DateHelper.parseCalendar(mDateTime, DateHelper.ISO_DATE_TIME_FORMAT);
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

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Sets the cached Calendar directly, which lets an entry with no date string still be compared
     * by date.
     */
    void setDateCalendar(Calendar calendar) {
        mDateCalendar = calendar;
    }

    public void setDividerVisibility(boolean visibility) {
        isDividerVisible = visibility;
    }

    public void setImage(String mImage) {
        this.mImage = mImage;
    }

    public void setOriginalValue(TrackData mOriginalValue) {
        this.mOriginalValue = mOriginalValue;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public boolean showDivider() {
        return isDividerVisible;
    }

    /**
     * Entries on the same calendar day compare as equal whatever their time, e.g. 09:00 and 18:00
     * on one day give 0, so sorting keeps a day's entries together but leaves their times
     * unordered.
     */
    @Override
    public int compareTo(@NonNull CalendarEntryData rhs) {
        if (DateHelper.isSameDayAs(this.getDateCalendar(), rhs.getDateCalendar()))
            return 0;
        return this.getDateCalendar()
                .before(rhs.getDateCalendar()) ? -1 : 1;
    }

}
