/*
 * Pairs a CalendarNotesSection, which supplies the id, with a list of calendar entries. setData
 * sorts the list by day through CalendarEntryData.compareTo. getDataByDate then binary-searches
 * that sorted list for the requested day and collects every neighbouring entry on the same day. If
 * setData has never run, getDataByDate returns an empty list.
 */
package com.britezo.pregnancy.model;

import com.britezo.ovia.data.model.calendar.CalendarNotesSection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rc.AppointmentFormatter;

public class CalendarEntrySection {

    private List<CalendarEntryData> mData;

    /**
     * Orders the entries already found for one day. It tests equality with isSameDate instead of
     * the isSameDay used by compareTo; unequal pairs are placed earlier-first.
     */
    private static final Comparator<CalendarEntryData> ORDER_COMPARATOR =
            (data, another) -> {
                if (AppointmentFormatter.isSameDate(data.getDateCalendar(), another.getDateCalendar())) {
                    return 0;
                } else {
                    return data.getDateCalendar().before(another.getDateCalendar()) ? -1 : 1;
                }
            };

    private final CalendarNotesSection calendarNotesSection;

    public CalendarEntrySection(CalendarNotesSection calendarNotesSection) {
        this.calendarNotesSection = calendarNotesSection;
    }

    public int getId() {
        return calendarNotesSection.getId();
    }

    public CalendarNotesSection getCalendarNotesSection() {
        return calendarNotesSection;
    }

    /**
     * Returns an empty list for a null day, for missing or empty data, and when no entry falls on
     * that day.
     */
    public List<CalendarEntryData> getDataByDate(Calendar calendar) {
        if (calendar == null
                || mData == null
                || mData.isEmpty()) {

            return Collections.emptyList();
        }
        List<CalendarEntryData> result = new ArrayList<>();
        // Search key with only a Calendar set; compareTo reads only the day.
        CalendarEntryData calendarEntry = new CalendarEntryData();
        calendarEntry.setDateCalendar(calendar);

        // Needs mData sorted by day, which setData guarantees. When several entries share the day,
        // the search may land on any of them. For example, in [Mon, Tue 9:00, Tue 18:00, Wed] it
        // finds either Tue entry, so the loops below scan both ways.
        int index = Collections.binarySearch(mData, calendarEntry);

        // A negative index means no entry on that day.
        if (index > -1) {
            result.add(mData.get(index));

            for (int i = index - 1; i >= 0 && AppointmentFormatter.isSameDay(mData.get(i).getDateCalendar(),
                    calendar); i--) {

                result.add(mData.get(i));
            }
            for (int i = index + 1; i < mData.size() && AppointmentFormatter.isSameDay(mData.get(i).getDateCalendar(),
                    calendar); i++) {

                result.add(mData.get(i));
            }
        }

        // The collected order is: the hit, then earlier neighbours walking backwards, then later
        // ones. The sort puts them back into date order.
        if (result.size() > 1) {
            Collections.sort(result, ORDER_COMPARATOR);
        }
        return result;
    }

    /**
     * Sorts the caller's list in place and keeps that same list. Entries added to it later without
     * sorting again can break the binary search. A null list throws NullPointerException.
     */
    public void setData(List<CalendarEntryData> data) {
        mData = data;
        Collections.sort(mData);
    }
}
