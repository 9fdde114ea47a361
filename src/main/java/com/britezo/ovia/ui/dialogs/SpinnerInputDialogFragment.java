package com.britezo.ovia.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.britezo.ovia.R;
import com.britezo.ovia.ui.fragment.BaseDialogFragment;
import com.britezo.ovia.ui.fragment.settings.BaseHealthPlanFragment;

/**
 * Lets the user pick one label from a spinner. Values passed in and reported back are 1-based
 * positions, and -1 means nothing is preselected.
 */
public class SpinnerInputDialogFragment extends BaseDialogFragment {

    private String title;
    private int selectedValue;
    private String[] labels;
    /**
     * Set by newInstance or setListener. It may be null.
     */
    private OnSpinnerSetListener listener;

    /** Creates a new instance of this dialog fragment
     * @param title title of dialog
     * @param selectedValue currently selected value (valid values start at 1)
     * @param r activity resources
     * @param arrayId id of string array to populate spinner choices
     * @param listener callback to be notified upon value entry.  Can be set later via {@link #setListener(SpinnerInputDialogFragment.OnSpinnerSetListener)}
     * @return new instance
     */
    public static SpinnerInputDialogFragment newInstanceFromArrayResource(String title, int selectedValue, Resources r, int arrayId,
                                                                                                    SpinnerInputDialogFragment.OnSpinnerSetListener listener) {
        return newInstance(title, selectedValue, r.getStringArray(arrayId), listener);
    }

    public static SpinnerInputDialogFragment newInstanceSelectingValue(String title, String selectedValue, Resources r, int arrayId,
                                                            SpinnerInputDialogFragment.OnSpinnerSetListener listener) {
        String[] labels = r.getStringArray(arrayId);

        // Stays -1 when no label equals selectedValue. With duplicate labels the last match wins.
        int index = -1;
        for (int i = 0; i < labels.length; i++) {
            if (labels[i].equals(selectedValue)) {
                index = i + 1;
            }
        }

        return SpinnerInputDialogFragment.newInstance(title, index, labels, listener);
    }

    /** Creates a new instance of this dialog fragment
     * @param title title of dialog
     * @param selectedValue currently selected value (valid values start at 1)
     * @param labels choices to populate spinner with
     * @param listener callback to be notified upon value entry.  Can be set later via {@link #setListener(SpinnerInputDialogFragment.OnSpinnerSetListener)}
     * @return new instance
     */
    public static SpinnerInputDialogFragment newInstance(String title, int selectedValue, String[] labels,
                                                                    SpinnerInputDialogFragment.OnSpinnerSetListener listener) {
        SpinnerInputDialogFragment f = new SpinnerInputDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("value", selectedValue);
        args.putStringArray("array_labels", labels);
        f.setArguments(args);
        f.setListener(listener);
        return f;
    }

    /**
     * Returns a hint instance of this dialog
     * @param title The title to be used
     * @param selectedValue The currently selected value
     * @param labels The labels for the spinner
     * @param listener The listener to get the results
     * @return new instance of hint dialog
     */
    public static SpinnerInputDialogFragment newHintInstance(String title, int selectedValue, String[] labels,
                                                             OnSpinnerSetListener listener) {
        SpinnerInputDialogFragment f = SpinnerInputDialogFragment.newInstance(title, selectedValue, labels, listener);
        // getArguments() is never null here because newInstance always sets a bundle. The flag
        // switches the spinner to the hint adapter.
        f.getArguments().putBoolean("should_use_hint_adapter", true);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        title = b.getString("title");
        // A missing value reads as -1, so nothing is preselected.
        selectedValue = b.getInt("value", -1);
        labels = b.getStringArray("array_labels");
    }

    /** Sets listener for value entry
     * @param listener listener
     */
    public void setListener(SpinnerInputDialogFragment.OnSpinnerSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_change_enum_settings, null);
        final Spinner spinner = (Spinner) view.findViewById(R.id.spinner);

        ArrayAdapter<? extends CharSequence> s;
        Bundle b1 = getArguments();
        // An absent flag reads as false, which gives the plain ArrayAdapter.
        boolean shouldUseHintAdapter = b1.getBoolean("should_use_hint_adapter");
        if (shouldUseHintAdapter) {
            s = BaseHealthPlanFragment.HintAdapter.create(getActivity(), labels, R.layout.simple_spinner_item);
        } else {
            s = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, labels);
        }
        s.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(s);
        // Converts the 1-based value to a 0-based spinner position, so value 3 selects position 2.
        if (selectedValue != -1) {
            spinner.setSelection(selectedValue - 1);
        }

        b.setView(view);
        b.setTitle(title);
        b.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //valid values start at 1
                int selected = spinner.getSelectedItemPosition() + 1;
                // The position was shifted up by one, so the first label is reported as 1. Without
                // a listener the choice is dropped, but the dialog still closes.
                if (listener != null) {
                    listener.onSpinnerSet(selected);
                }
                dismiss();
            }
        });
        return b.create();
    }

    /** Callback interface for spinner entry */
    public interface OnSpinnerSetListener {
        /** Called when a value from the spinner is selected
         * @param value valid values start at 1
         */
        void onSpinnerSet(int value);
    }
}
