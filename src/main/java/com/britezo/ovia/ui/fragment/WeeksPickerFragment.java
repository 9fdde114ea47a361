/*
 * A dialog with two spinners for picking a duration in weeks (minWeeks to 42) and days (0 to 6),
 * which reports the choice through OnWeeksSelectedListener. newInstance packs the title and
 * initial values into arguments. onCreateDialog fills both spinners and preselects the initial
 * values, capped at the top of each range. onClick converts spinner positions back to values,
 * notifies the matching listener, and dismisses the dialog.
 */
package com.britezo.ovia.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.britezo.ovia.R;
import com.britezo.ovia.ui.view.TextView;

/**
 * A {@link android.app.DialogFragment} that asks for a number of weeks and days by showing
 * Weeks and Days spinners
 */
public class WeeksPickerFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Offset between spinner position and week value: position p means p + minWeeks weeks.
     */
    private int minWeeks = 0;
    private Spinner weeksSpinner;
    private Spinner daysSpinner;
    private OnWeeksSelectedListener selectedListener;
    /**
     * Package-visible and set from outside. It is called with the dialog when the cancel button is
     * tapped.
     */
    DialogInterface.OnCancelListener cancelListener;

    public static WeeksPickerFragment newInstance(String title, int initialWeeks,
                                                  int initialDays, OnWeeksSelectedListener listener) {
        WeeksPickerFragment fragment = new WeeksPickerFragment();
        Bundle args = new Bundle();
        args.putInt("minWeeks", 0);
        args.putInt("initialWeeks", initialWeeks);
        args.putInt("initialDays", initialDays);
        args.putString("title", title);
        fragment.setArguments(args);
        // The listener is kept in a field rather than in the arguments. If the system recreates
        // the fragment the field is null, and onClick then skips the callback.
        fragment.setOnWeeksSelectedListener(listener);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dialog_two_spinners, null);

        weeksSpinner = (Spinner) view.findViewById(R.id.left_spinner);
        daysSpinner = (Spinner) view.findViewById(R.id.right_spinner);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView doneButton = (TextView) view.findViewById(R.id.btn_done);
        TextView cancelButton = (TextView) view.findViewById(R.id.btn_cancel);
        builder.setView(view);

        final Bundle arguments = getArguments();
        String titleText = arguments.getString("title");
        // Falls back to set_weeks when the title is null or empty.
        title.setText(TextUtils.isEmpty(titleText) ? getString(R.string.set_weeks) : titleText);
        doneButton.setText(R.string.set);
        doneButton.setOnClickListener(this);

        minWeeks = arguments.getInt("minWeeks");
        String cancelString = arguments.getString("cancelString");
        // The cancel button keeps its layout visibility and gets no click handler unless a
        // cancelString argument is present.
        if (!TextUtils.isEmpty(cancelString)) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelString);
            cancelButton.setOnClickListener(this);
        }

        populateSpinner(weeksSpinner, R.plurals.weeks, minWeeks, 42);
        populateSpinner(daysSpinner, R.plurals.days, 0, 6);

        // Initial values become spinner positions. For example, initialWeeks 45 with minWeeks 0
        // gives position 45, capped at 42.
        int weeks = arguments.getInt("initialWeeks") - minWeeks;
        weeksSpinner.setSelection(weeks > 42 ? 42 : weeks);

        int days = arguments.getInt("initialDays");
        daysSpinner.setSelection(days > 6 ? 6 : days);

        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void populateSpinner(Spinner spinner, int labelId, int minValue, int maxValue) {
        final Resources r = getResources();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                R.layout.simple_spinner_item);
        for (int i = minValue; i <= maxValue; i++) {
            // Each label is the number followed by its plural word. For example, 1 gives "1 " plus
            // the quantity string for one.
            adapter.add(String.valueOf(i) + " " + r.getQuantityString(labelId, i, i));
        }
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_cancel) {
            if (cancelListener != null) {
                cancelListener.onCancel(getDialog());
            }
        } else {
            if (selectedListener != null) {
                // Converts the position back to a week value. Days need no offset because their
                // range starts at 0.
                int weeks = weeksSpinner.getSelectedItemPosition() + minWeeks;
                selectedListener.onWeeksSelected(weeks, daysSpinner.getSelectedItemPosition());
            }
        }
        // Either button closes the dialog after notifying its listener, if one is set.
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Sets an {@link WeeksPickerFragment.OnWeeksSelectedListener} that can
     * receive a callback when weeks and days have been selected.
     *
     * @param listener The listener to be notified of the selection.
     */
    public void setOnWeeksSelectedListener(OnWeeksSelectedListener listener) {
        selectedListener = listener;
    }

    public interface OnWeeksSelectedListener {
        /**
         * Notifies the given listener when, the weeks and days has been selected.
         *
         * @param weeks The selected weeks
         * @param days  The selected day
         */
        void onWeeksSelected(int weeks, int days);
    }

    @Override
    public void dismiss() {
        // dismiss is skipped when the fragment is not added or is hidden.
        if (isAdded() && !isHidden()) {
            super.dismiss();
        }
    }
}
