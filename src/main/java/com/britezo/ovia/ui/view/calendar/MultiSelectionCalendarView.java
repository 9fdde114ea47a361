/*
 * Calendar that keeps a set of selected date strings for each month across month changes. Before a
 * change, the shown month's selection is saved under its yyyy-MM key and cleared. After the
 * change, the new month's saved set, or null if there is none, is handed to the month view.
 */
package com.britezo.ovia.ui.view.calendar;

import android.content.Context;
import android.util.AttributeSet;

import com.britezo.ovia.utils.DateUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MultiSelectionCalendarView extends BaseCalendarView {

    /**
     * Maps a month key from getMonthKey to that month's selected date strings.
     */
    private Map<String, Set<String>> mSavedDates;

    @Override
    protected BaseMonthView createMonthView(Calendar date) {
        return new MultiSelectionMonthView(getContext(), date);
    }

    public MultiSelectionCalendarView(Context context) {
        super(context);
    }

    public MultiSelectionCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSelectionCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mSavedDates = new HashMap<>();
    }

    @Override
    protected void onPreChangeMonth() {
        saveSelectedDates();
        getMonthView().clearSelection();
    }

    @Override
    protected void onMonthChanged(Calendar date) {
        Set<String> dates = mSavedDates.get(getMonthKey(date));
        getMonthView().setSelectedDates(dates);

        if (mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChanged(date);
        }
    }

    private void saveSelectedDates() {
        String key = getMonthKey(getMonthView().getDate());
        Set<String> dates = getMonthView().getSelectedDates();
        // An empty set is stored only over an existing entry, so clearing a month's picks is kept
        // while untouched months add no entry.
        if (!dates.isEmpty() || mSavedDates.containsKey(key)) {
            mSavedDates.put(key, dates);
        }
    }

    private String getMonthKey(Calendar date) {
        return DateUtils.formatCalendar(date, "yyyy-MM");
    }

    public Set<String> getSelectedDates() {
        // Saves the shown month first so its unsaved picks are included, then returns the union of
        // all months.
        saveSelectedDates();
        Set<String> dates = new HashSet<>();
        if (!mSavedDates.isEmpty()) {
            for (Set<String> d : mSavedDates.values()) {
                dates.addAll(d);
            }
        }
        return dates;
    }

    public void clearSelection() {
        // Drops every month's saved picks as well as the shown month's selection.
        mSavedDates.clear();
        getMonthView().clearSelection();
    }

    @Override
    protected MultiSelectionMonthView getMonthView() {
        return (MultiSelectionMonthView) super.getMonthView();
    }
}
