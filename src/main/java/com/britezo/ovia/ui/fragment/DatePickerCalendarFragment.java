/*
 * A dialog fragment that shows a date picker opened at a given Calendar's date. When Set is
 * pressed, it reports the picked date to a listener. newInstance puts the calendar and title in
 * the arguments and keeps the listener on the instance. onCreate reads them back, along with
 * optional minDate and maxDate bounds, and onCreateDialog builds the picker from them. show and
 * dismiss run only when the fragment's added state allows it.
 */
package com.britezo.ovia.ui.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.DatePicker;

import com.britezo.ovia.R;
import com.britezo.ovia.ui.view.OviaDatePickerDialog;

import java.util.Calendar;

public class DatePickerCalendarFragment extends BaseDialogFragment {

    private DatePickerDialog.OnDateSetListener dateSetListener;
    private Calendar calendar;

    private String title;
    private long maxDate;
    private long minDate;

    /**
     * The listener is kept in a field, not the Bundle, so it is not part of the saved arguments.
     */
    public static DatePickerCalendarFragment newInstance(String title, Calendar calendar, DatePickerDialog.OnDateSetListener listener) {
        DatePickerCalendarFragment f = new DatePickerCalendarFragment();
        Bundle b = new Bundle();
        b.putSerializable("calendar", calendar);
        b.putString("title", title);
        f.setArguments(b);
        f.setDateSetListener(listener);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            calendar = (Calendar) getArguments().getSerializable("calendar");
            title = getArguments().getString("title", "");
            // getLong returns 0 when a key is absent. The checks in onCreateDialog treat 0 or less
            // as no bound.
            maxDate = getArguments().getLong("maxDate");
            minDate = getArguments().getLong("minDate");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Create a new instance of DatePickerDialog and return it
        OviaDatePickerDialog datePickerDialog =
                new OviaDatePickerDialog(getActivity(), null, year, month, day);
        final DatePicker datePicker = datePickerDialog.getDatePicker();
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.set),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dateSetListener != null) {
                            dateSetListener.onDateSet(datePicker, datePicker.getYear(),
                                    datePicker.getMonth(), datePicker.getDayOfMonth());
                        }
                    }
                });
        // Bounds are epoch milliseconds and are applied only when positive.
        if (minDate > 0) {
            datePickerDialog.getDatePicker().setMinDate(minDate);
        }

        if (maxDate > 0) {
            datePickerDialog.getDatePicker().setMaxDate(maxDate);
        }
        // An empty or null title leaves the dialog's default title in place.
        if (!TextUtils.isEmpty(title)) {
            datePickerDialog.setDialogTitle(title);
        }
        return datePickerDialog;
    }

    private void setDateSetListener(DatePickerDialog.OnDateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skips showing when already added, so repeated calls do not add the fragment twice.
        if (!isAdded()) {
            super.show(manager, tag);
        }
    }

    @Override
    public void dismiss() {
        // Dismisses only when the fragment is added and not hidden, and otherwise does nothing.
        if (isAdded() && !isHidden()) {
            super.dismiss();
        }
    }
}
