/*
 * Wraps a CalendarNotesSection together with a list of calendar entries and answers which entries
 * fall on a given day. setData sorts the list by day through the entries' natural order, and
 * getDataByDate relies on that order: it binary-searches for any entry on the requested day, walks
 * outward to gather the rest of that day, then reorders the result by minute.
 */
package com.dordevan.pregnancy.model;

import com.britezo.ovia.data.model.calendar.CalendarNotesSection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import time.DateHelper;

public class CalendarEntrySection {

    private final CalendarNotesSection calendarNotesSection;

    private static final Comparator<CalendarEntryData> ORDER_COMPARATOR =
            CalendarEntrySection::compareOrder;

    /**
     * Entries in the same minute compare as equal; otherwise the earlier one sorts first.
     */
    private static int compareOrder(CalendarEntryData lhs, CalendarEntryData rhs) {
        if (DateHelper.isSameMinute(lhs.getDateCalendar(), rhs.getDateCalendar()))
            return 0;
        return lhs.getDateCalendar()
                .before(rhs.getDateCalendar()) ? -1 : 1;
    }

    public CalendarEntrySection(CalendarNotesSection calendarNotesSection) {
        this.calendarNotesSection = calendarNotesSection;
    }

    private List<CalendarEntryData> mData;

    public CalendarNotesSection getCalendarNotesSection() {
        return calendarNotesSection;
    }

    /**
     * Returns an empty list for a null date or when no data is set; setData must run first, since
     * the binary search needs the day-sorted order.
     */
    public List<CalendarEntryData> getDataByDate(Calendar showOnDate) {
        if (showOnDate == null || mData == null || mData.isEmpty())
            return Collections.emptyList();
        List<CalendarEntryData> idx = new ArrayList<>();
        // The stub holds only a Calendar, and compareTo reads only getDateCalendar, so the stub
        // matches any entry on the same day.
        CalendarEntryData stubEvent = new CalendarEntryData();
        stubEvent.setDateCalendar(showOnDate);
        int found = Collections.binarySearch(mData, stubEvent);
        // binarySearch returns a negative value when no entry shares the day, leaving the result
        // empty.
        if (found > -1) {
            idx.add(mData.get(found));
            // earlier entries of the same day
            int prev = found - 1;
            while (prev >= 0) {
                if (DateHelper.isSameDayAs(mData.get(prev).getDateCalendar(), showOnDate)) {
                    idx.add(mData.get(prev));
                    prev--;
                    continue;
                }
                break;
            }
            // later entries of the same day
            int next = found + 1;
            while (next < mData.size()) {
                if (DateHelper.isSameDayAs(mData.get(next).getDateCalendar(), showOnDate)) {
                    idx.add(mData.get(next));
                    next++;
                } else break;
            }

        }
        // The list holds the found entry, then earlier ones in reverse, then later ones, e.g.
        // 12:00, 10:00, 15:00, which the minute sort turns into 10:00, 12:00, 15:00.
        if (idx.size() > 1)
            Collections.sort(idx, ORDER_COMPARATOR);
        return idx;
    }

    public int getId() {
        return this.calendarNotesSection.getId();
    }

    /**
     * Sorts the given list in place, so the caller's list is reordered and must be mutable.
     */
    public void setData(List<CalendarEntryData> data) {
        mData = data;
        Collections.sort(mData);
    }

}
