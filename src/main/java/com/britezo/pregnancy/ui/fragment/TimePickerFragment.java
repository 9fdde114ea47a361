/*
 * Shows a time picker dialog seeded from a Calendar and relays the chosen time to a callback.
 * newInstance puts the calendar and optional title into the argument bundle and keeps the listener
 * in a field; onCreate reads the arguments back, onCreateDialog builds the TimePickerDialog from
 * the calendar's hour and minute, and the fragment itself receives onTimeSet and forwards it.
 */
package com.britezo.pregnancy.ui.fragment;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.britezo.ovia.ui.fragment.BaseDialogFragment;

import java.util.Calendar;

/**
 * Fragment for choosing a time
 * 
 */
public class TimePickerFragment extends BaseDialogFragment implements OnTimeSetListener {

    private String title;
    private Calendar calendar;
    private OnTimeSetListener listener;

    /**
     * The calendar has to be non-null: a missing calendar key leaves the field null and
     * onCreateDialog reads from it directly. A null title is simply left out of the bundle.
     */
    public static TimePickerFragment newInstance(String title,
            Calendar calendar, OnTimeSetListener listener) {
        TimePickerFragment timePickerFragment = new TimePickerFragment();

        Bundle args = new Bundle();

        if (calendar != null) {
            args.putSerializable("calendar", calendar);
        }

        if (title != null) {
            args.putString("title", title);
        }

        timePickerFragment.listener = listener;
        timePickerFragment.setArguments(args);

        return timePickerFragment;
    }

    public static TimePickerFragment newInstance(Calendar calendar,
            OnTimeSetListener listener) {

        return newInstance(null, calendar, listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendar = (Calendar) getArguments().getSerializable("calendar");
        title = getArguments().getString("title");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // HOUR_OF_DAY gives 0–23, so 14:30 yields 14 and 30; the dialog shows this as 2:30 PM
        // unless the device uses 24-hour format.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog picker = new TimePickerDialog(getActivity(), this,
                hour, minute, DateFormat.is24HourFormat(getActivity()));

        if (!TextUtils.isEmpty(title)) {
            picker.setTitle(title);
        }

        return picker;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Passes the chosen hour (0–23) and minute to the listener given to newInstance. After
        // recreation that listener is gone, so the time is dropped.
        if (listener != null) {
            listener.onTimeSet(view, hourOfDay, minute);
        }
    }

}
