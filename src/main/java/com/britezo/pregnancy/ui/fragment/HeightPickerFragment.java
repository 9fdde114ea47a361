/*
 * Shows a two-spinner dialog for picking a height, either an adult's as a whole part plus a
 * remainder (feet and inches, or metres and centimetres, chosen from the saved height units) or a
 * child's as a number with one decimal digit. newInstance stores the child flag in the arguments,
 * and onCreate reads it with the units to set the spinner ranges and defaults. onCreateDialog
 * fills both spinners and preselects them, for adults from the saved user height. Pressing Done
 * turns the two positions into a float value and a display string and passes both to the listener.
 * The listener lives only in a field, so it must be set with setListener on each instance.
 */
package com.britezo.pregnancy.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.britezo.ovia.R;
import com.britezo.ovia.model.enums.units.Units;
import com.britezo.ovia.ui.fragment.BaseDialogFragment;
import app.main.BaseApplication;

public class HeightPickerFragment extends BaseDialogFragment {

    /**
     * When true, the dialog works in single-decimal mode: the integer spinner holds the whole
     * number and the fraction spinner holds tenths.
     */
    boolean childHeight;
    private Spinner integerSpinner;
    private Spinner fractionSpinner;
    private HeightSetListener listener;
    private Units units;
    private int minInteger;
    private int maxInteger;
    /**
     * The default fields hold values, not positions; the selection helpers subtract the minimum.
     * For example, adult imperial uses 5 - 4 = position 1, which is "5", and with the fraction
     * default 4 the dialog opens at 5'4"; adult metric opens at 1 and 60, which is 160 cm.
     */
    private int defaultIntegerIndex;

    private int minFraction;
    private int maxFraction;
    private int defaultFractionIndex;

    public static HeightPickerFragment newInstance(boolean childHeight) {
        HeightPickerFragment fragment = new HeightPickerFragment();

        Bundle args = new Bundle();
        args.putBoolean("child_height", childHeight);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the dialog falls back to adult mode.
        childHeight = getArguments() != null && getArguments().getBoolean("child_height", false);
        units = BaseApplication.getInstance().getPreferences().getHeightMeasureUnits();
        if (childHeight) {
            minInteger = 0;
            // Child ranges run from 0 to 36 (imperial) or 0 to 90 (metric), default to 20 or 50,
            // and use tenths from 0 to 9.
            maxInteger = units == Units.IMPERIAL ? 36 : 90;
            defaultIntegerIndex = units == Units.IMPERIAL ? 20 : 50;
            minFraction = 0;
            maxFraction = 9;
            defaultFractionIndex = 0;
        } else {
            // Adult ranges are 4–8 with a 0–11 remainder (imperial) or 1–2 with a 0–99 remainder
            // (metric).
            minInteger = units == Units.IMPERIAL ? 4 : 1;
            maxInteger = units == Units.IMPERIAL ? 8 : 2;
            defaultIntegerIndex = units == Units.IMPERIAL ? 5 : 1;
            minFraction = 0;
            maxFraction = units == Units.IMPERIAL ? 11 : 99;
            defaultFractionIndex = units == Units.IMPERIAL ? 4 : 60;
        }
    }

    public void setListener(HeightSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.two_spinners, null);
        builder.setTitle(getString(R.string.height))
                .setView(view)
                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The adapters were filled upward from each minimum, so position plus
                        // minimum gives the chosen value back.
                        int integer = minInteger + integerSpinner.getSelectedItemPosition();
                        int fraction = minFraction + fractionSpinner.getSelectedItemPosition();
                        String resultStat;
                        float resultValue;
                        String resultString;
                        if (childHeight) {
                            // Builds a decimal string such as 20 + 5/10, which gives "20.5", and
                            // then parses the same string, so the value and the text always agree.
                            resultStat = integer + ((float) fraction / 10) + "";
                            resultString = resultStat + " " + getString(units.getHeightFractionalPostfixResId());
                            resultValue = Float.valueOf(resultStat);
                        } else {
                            if (units == Units.METRIC) {
                                // Metric adult 1 and 60 gives 160. Because resultValue is a float,
                                // the text reads "160.0" followed by the cm label.
                                resultValue = integer * 100 + fraction;
                                resultString = resultValue + " " + getString(R.string.cm);
                            } else {
                                // Imperial adult 5 and 4 gives 64 total inches, shown as 5'4".
                                resultValue = integer * 12 + fraction;
                                resultString = integer + "'" + fraction + "\"";
                            }
                        }
                        if (listener != null) {
                            listener.onHeightSet(
                                    resultValue,
                                    resultString
                            );
                        }
                        dismiss();
                    }
                });

        integerSpinner = (Spinner) view.findViewById(R.id.first_spinner);
        ArrayAdapter<String> integerAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.bs_spinner_item);

        // Only adult integer labels carry a unit suffix. Child labels are bare numbers, and the
        // unit appears after the fraction.
        String integerFormat = childHeight ?
                "%d" :
                ("%d " + getString(units.getHeightIntegerPostfixResId()));
        for (int i = minInteger; i <= maxInteger; i++) {
            integerAdapter.add(String.format(integerFormat, i));
        }

        integerAdapter.setDropDownViewResource(R.layout.bs_spinner_dropdown_item);
        integerSpinner.setAdapter(integerAdapter);
        // This has to come after setAdapter, because the adult branch of getIntegerSelection
        // clamps against getCount().
        integerSpinner.setSelection(getIntegerSelection());

        fractionSpinner = (Spinner) view.findViewById(R.id.second_spinner);
        ArrayAdapter<String> fractionAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.bs_spinner_item);

        String fractionFormat = "%d " + getString(units.getHeightFractionalPostfixResId());
        if (childHeight) {
            // A leading dot makes child fraction labels read as a decimal digit, for example ".5".
            fractionFormat = "." + fractionFormat;
        }
        for (int i = minFraction; i <= maxFraction; i++) {
            fractionAdapter.add(String.format(fractionFormat, i));
        }
        fractionAdapter.setDropDownViewResource(R.layout.bs_spinner_dropdown_item);
        fractionSpinner.setAdapter(fractionAdapter);
        fractionSpinner.setSelection(getFractionSelection());
        return builder.create();
    }

    /**
     * Child mode always uses the default. Adults are preselected from the saved height unless it
     * is -1, which means no height is stored.
     */
    private int getIntegerSelection() {
        int result = defaultIntegerIndex - minInteger;
        if (!childHeight) {
            float pointHeight = BaseApplication.getInstance().getPreferences().getUserHeight();
            if (pointHeight != -1) {
                if (units == Units.METRIC) {
                    // This assumes the metric minimum of 1. For example, 175 gives 1.75 - 1 =
                    // 0.75, truncated to position 0 ("1"), and 250 gives 1.5, truncated to
                    // position 1.
                    result = (int) (pointHeight / 100 - 1);
                } else {
                    // Imperial: 70 / 12 truncates to 5, and 5 - 4 gives position 1 ("5").
                    result = (int) (pointHeight / 12) - minInteger;
                }
                if (result > integerSpinner.getCount() - 1) {
                    result = integerSpinner.getCount() - 1;
                }
            }
        }
        return result;
    }

    private int getFractionSelection() {
        int result = defaultFractionIndex - minFraction;
        if (!childHeight) {
            float pointHeight = BaseApplication.getInstance().getPreferences().getUserHeight();
            if (pointHeight != -1) {
                if (units == Units.METRIC) {
                    // The remainder after whole metres, for example 175 - 100 = 75. It is clamped
                    // below to the last position, so a value above 99 cannot index past the list.
                    result = (int) pointHeight - ((int) (pointHeight / 100)) * 100;
                } else {
                    // The remainder after whole feet, for example 70 - 60 = 10 inches.
                    result = (int) pointHeight - ((int) (pointHeight / 12)) * 12;
                }
                if (result > fractionSpinner.getCount() - 1) {
                    result = fractionSpinner.getCount() - 1;
                }
            }
        }
        return result;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skips the show when the fragment is already added, so a repeated call does not add the
        // dialog twice.
        if (!isAdded()) {
            super.show(manager, tag);
        }
    }

    @Override
    public void dismiss() {
        // Dismisses only while the fragment is added and visible, which also covers the dismiss
        // call made from the Done handler.
        if (isAdded() && !isHidden()) {
            super.dismiss();
        }
    }

    /**
     * The listener receives the numeric value (decimal, centimetres or total inches) together with
     * the text to display.
     */
    public interface HeightSetListener {
        void onHeightSet(float stat, String displayable);
    }

}
