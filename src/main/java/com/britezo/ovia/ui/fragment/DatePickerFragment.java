/*
 * Shows a date-picker dialog from a custom layout, starting at a Calendar passed in the fragment
 * arguments, and reports the chosen date to a listener when the done button is pressed.
 * newInstance puts the calendar and title in the arguments bundle and keeps the listener in a
 * field. newInstanceWithRange adds optional min and max bounds to the same bundle. onCreate reads
 * the calendar back; onCreateDialog then inflates the layout, and bindViews applies the date,
 * title and bounds. Pressing done gives the picker's year, month and day to the listener, then
 * closes the dialog through a dismiss that acts only while the fragment is added and not hidden.
 */
package com.britezo.ovia.ui.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;

import com.britezo.ovia.R;
import com.britezo.ovia.ui.view.TextView;

import java.util.Calendar;

/**
 * Fragment use to display custom Date Picker.
 */
public class DatePickerFragment extends BaseDialogFragment implements
        OnClickListener {

    /**
     * Receives the picked date in onClick; only the factory methods set it, and it is kept in this
     * field, not in the arguments bundle.
     */
    private OnDateSetListener dateSetListener;
    private DatePicker datePicker;
    /**
     * Starting date for the picker, read from the "calendar" argument in onCreate and applied in
     * bindViews.
     */
    private Calendar calendar;

    public static DatePickerFragment newInstance(final String title,
            final Calendar calendar, final OnDateSetListener dateSetListener) {
        final DatePickerFragment pickerFragment = new DatePickerFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("calendar", calendar);
        bundle.putString("title", title);
        pickerFragment.setArguments(bundle);
        pickerFragment.setOnDateSetListener(dateSetListener);
        return pickerFragment;
    }
    
    /**
     * Creates a dialog that uses new DatePicker restrictions (min and max date)
     * @return DatePickerFragment
     */
    public static DatePickerFragment newInstanceWithRange(final String title,
            final Calendar calendar,final long minDate,final long maxDate, final OnDateSetListener dateSetListener) {
        // Reuses newInstance so the title, calendar and listener are set the same way, then adds
        // the bounds to that same arguments bundle as epoch milliseconds, the unit
        // DatePicker.setMinDate and setMaxDate take.
        DatePickerFragment fragment = newInstance(title, calendar, dateSetListener);
        Bundle args = fragment.getArguments();
        args.putLong("minDate", minDate);
        args.putLong("maxDate", maxDate);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            calendar = (Calendar) getArguments().getSerializable("calendar");
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());
        final LayoutInflater inflater = getActivity().getLayoutInflater();

        final View layout = inflater.inflate(R.layout.dialog_date_picker, null);
        builder.setView(layout);

        bindViews(layout);

        return builder.create();
    }

    private void bindViews(final View view) {
        datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        // Calendar.MONTH is zero-based, which is also what DatePicker.updateDate expects, so the
        // month is passed unchanged.
        datePicker.updateDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        view.findViewById(R.id.btn_done).setOnClickListener(this);
        TextView tv = (TextView) view.findViewById(R.id.title);
        Bundle args = getArguments();
        // Uses the set_date string when the title is missing from the arguments or was stored as
        // null.
        tv.setText(args.getString("title", getString(R.string.set_date)));

        // getLong returns 0 when the key is absent, as for instances made by newInstance, so 0
        // means no bound; the checks below also ignore a zero or negative value.
        long maxDate = args.getLong("maxDate");
        long minDate = args.getLong("minDate");

        if (maxDate > 0) {
            datePicker.setMaxDate(maxDate);
        }

        if (minDate > 0) {
            datePicker.setMinDate(minDate);
        }
    }

    private void setOnDateSetListener(final OnDateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;
    }

    @Override
    public void onClick(final View view) {
        if (dateSetListener != null) {
            // The month passed on is zero-based, as DatePicker reports it: March arrives as 2.
            dateSetListener.onDateSet(datePicker, datePicker.getYear(),
                    datePicker.getMonth(), datePicker.getDayOfMonth());
        }

        dismiss();
    }
    

    @Override
    public void dismiss() {
        
        // Does nothing when the fragment is no longer added or is hidden, so a late click does not
        // call DialogFragment.dismiss on a fragment that has left its activity.
        if (isAdded() && !isHidden()) {
          super.dismiss();  
        }
    }
}
