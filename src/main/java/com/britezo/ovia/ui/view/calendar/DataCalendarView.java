/*
 * Calendar container whose month view tracks one highlighted day and can select a day in another
 * month. selectDate for a different month stores the date and shifts the calendar. onMonthChanged
 * or onCalendarReset then applies the pending date once the new month view is ready.
 */
package com.britezo.ovia.ui.view.calendar;

import android.content.Context;
import android.util.AttributeSet;

import com.britezo.ovia.utils.DateUtils;

import java.util.Calendar;

public abstract class DataCalendarView extends BaseCalendarView {

    /**
     * Pending date to select once the target month is showing; it is cleared as soon as it is
     * applied.
     */
    private Calendar mShouldBeSelectedDate;
    private boolean mShouldHighlightInitDate = true;

    public DataCalendarView(Context context) {
        super(context);
    }

    public DataCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DataCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCalendarInitialized() {
        if (mShouldHighlightInitDate) {
            // Highlights the month view's date on first setup unless setDisableHighlightInitDate
            // was called.
            highlightDate(getMonthView().getDate());
        }
    }

    @Override
    protected void onCalendarReset() {
        if (mShouldBeSelectedDate != null) {
            selectDate(mShouldBeSelectedDate);
            mShouldBeSelectedDate = null;
        }
    }

    @Override
    protected void onPreChangeMonth() {
        getMonthView().clearHighlight();
    }

    @Override
    protected void onMonthChanged(Calendar date) {
        if (mShouldBeSelectedDate != null) {
            // With a pending selection, the listener hears of the change before the day is
            // selected, and today is not highlighted.
            if (mMonthChangeListener != null) {
                mMonthChangeListener.onMonthChanged(date);
            }

            getMonthView().selectDate(mShouldBeSelectedDate);
            mShouldBeSelectedDate = null;
        } else {
            Calendar currentDate = Calendar.getInstance();
            // Today is highlighted only when the new month is the current month.
            if (DateUtils.isSameMonth(date, currentDate)) {
                highlightDate(currentDate);
            }

            if (mMonthChangeListener != null) {
                mMonthChangeListener.onMonthChanged(date);
            }
        }
    }

    @Override
    protected void reset() {
        // Keeps the highlighted day so that onCalendarReset can select it again after the base
        // reset.
        final Calendar selectedDate = getMonthView().getHighlightedDate();
        if (selectedDate != null) {
            mShouldBeSelectedDate = selectedDate;
        }

        super.reset();
    }

    @Override
    protected DataMonthView getMonthView() {
        return (DataMonthView) super.getMonthView();
    }

    public void highlightDate(Calendar date) {
        getMonthView().highlightDate(date);
    }

    public Calendar getHighlightedDate() {
        return getMonthView().getHighlightedDate();
    }

    public void selectDate(Calendar date) {
        if (date != null) {
            // Clears the time on the caller's own Calendar object.
            DateUtils.clearTime(date);
            if (DateUtils.isSameMonth(date, getMonthView().getDate())) {
                getMonthView().selectDate(date);
            } else {
                mShouldBeSelectedDate = (Calendar) date.clone();
                shiftToDate(date);
            }
        }
    }

    public void setDisableHighlightInitDate() {
        mShouldHighlightInitDate = false;
    }
}
