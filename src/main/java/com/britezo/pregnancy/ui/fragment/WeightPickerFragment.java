/*
 * Shows a dialog with two spinners for entering a weight: a child's weight as whole pounds plus
 * ounces, or whole kilograms plus grams in 10-gram steps, or an adult weight as whole units plus
 * tenths. onCreate reads the child flag from the arguments and the unit preference, then sets the
 * range and default for each spinner. onCreateDialog fills both spinners from those ranges and
 * preselects the defaults; for an adult weight it uses the stored pre-pregnancy weight when one is
 * set. On save, spinner positions become values again by adding each range minimum, and the
 * listener receives a numeric weight and a display string.
 */
package com.britezo.pregnancy.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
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

public class WeightPickerFragment extends BaseDialogFragment {
    /**
     * Argument key for the child flag; newInstance writes it and onCreate reads it.
     */
    private static final String CHILD_WEIGHT = "child_weight";

    private Spinner integerSpinner;
    private Spinner fractionSpinner;

    /**
     * Inclusive value range for the integer spinner; a spinner position is an offset from
     * minInteger, so position 0 is minInteger.
     */
    private int minInteger;
    private int maxInteger;
    private int defaultInteger;

    /**
     * Inclusive range for the fraction spinner; for metric child weight these count 10-gram steps
     * before scaling, otherwise ounces or tenths.
     */
    private int minFraction;
    private int maxFraction;
    private int defaultFraction;

    /**
     * Optional; the save handler skips the callback when this is null.
     */
    private WeightSetListener weightSetListener;
    private boolean childWeight;
    private Units units;

    public static WeightPickerFragment newInstance(boolean isChildWeight) {
        WeightPickerFragment fragment = new WeightPickerFragment();
        Bundle args = new Bundle();
        args.putBoolean(CHILD_WEIGHT, isChildWeight);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the picker falls back to adult weight.
        childWeight = getArguments() != null && getArguments().getBoolean(CHILD_WEIGHT, false);
        units = BaseApplication.getInstance().getPreferences().getWeightMeasureUnits();

        // Child ranges are 1–15 lb plus 0–15 oz, or 1–7 kg plus 0–990 g, defaulting to 6 lb or 3
        // kg.
        if (childWeight) {
            minInteger = units == Units.IMPERIAL ? 1 : 1;
            maxInteger = units == Units.IMPERIAL ? 15 : 7;
            defaultInteger = units == Units.IMPERIAL ? 6 : 3;
            minFraction = units == Units.IMPERIAL ? 0 : 0;
            maxFraction = units == Units.IMPERIAL ? 15 : 990;
            defaultFraction = 0;
        } else {
            // Adult ranges are 50–600 lb or 25–300 kg, each with a tenths digit 0–9.
            minInteger = units == Units.IMPERIAL ? 50 : 25;
            maxInteger = units == Units.IMPERIAL ? 600 : 300;
            defaultInteger = units == Units.IMPERIAL ? 135 : 60;
            minFraction = 0;
            maxFraction = 9;
            defaultFraction = 0;
        }
    }

    public void setWeightSetListener(WeightSetListener weightSetListener) {
        this.weightSetListener = weightSetListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LinearLayout content = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.two_spinners, null);

        builder.setTitle(getString(R.string.ov_enter_weight))
                .setView(content)
                .setPositiveButton(R.string.ov_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Turns positions back into values, e.g. position 85 on the adult imperial
                        // integer spinner gives 50 + 85 = 135.
                        int integer = minInteger + integerSpinner.getSelectedItemPosition();
                        int fraction = minFraction + fractionSpinner.getSelectedItemPosition();
                        String weightText;
                        float weightValue;
                        if (childWeight) {
                            //fraction is ounces for imperial; for metric each spinner step is 10 grams
                            if (units == Units.METRIC) {
                                // Metric child spinner positions map to multiples of 10 only, so
                                // position 25 becomes 250 g, and the weight is 3 + 250/1000 = 3.25
                                // kg.
                                fraction *= 10; //convert to grams
                            }
                            weightValue = integer + (units == Units.METRIC ?
                                    fraction / 1000f : //kg
                                    fraction / 16f);//lb
                            // Truncates to two decimals: 7 lb 5 oz is 7.3125, then 731, then 7.31.
                            weightValue = (int) (100 * weightValue) / 100f;
                            weightText = integer + " " + getString(units == Units.METRIC ?
                                            R.string.kilograms :
                                            R.string.pounds) +
                                    ", " + fraction + " "
                                    + getString(units == Units.METRIC ?
                                            R.string.ov_g :
                                            R.string.ounces);
                        } else {
                            // Adult weight is integer plus tenths, e.g. 135 and 4 give 135.4; the
                            // text is that float followed by the unit suffix.
                            weightValue = integer + fraction / 10f;
                            weightText = weightValue + " " + getString(units.getWeightIntegerPostfixResId());
                        }

                        if (weightSetListener != null) {
                            weightSetListener.onWeightSet(weightValue, weightText);
                        }
                        // Dismissed after the listener call, so the callback runs while the dialog
                        // is still attached.
                        dismiss();

                    }
                });

        integerSpinner = (Spinner) content.findViewById(R.id.intSpinner);

        ArrayAdapter<String> integerAdapter = new ArrayAdapter<>(getActivity(), R.layout.small_text_spinner_item);
        // Only the child integer labels carry a unit suffix; adult labels are bare numbers, and
        // the unit appears on the fraction spinner instead.
        String intFormat = childWeight ? ("%d " + getString(units.getWeightIntegerPostfixResId())) : "%d";
        for (int i = minInteger; i <= maxInteger; ++i) {
            integerAdapter.add(String.format(intFormat, i));
        }
        integerAdapter.setDropDownViewResource(R.layout.small_spinner_dropdown_item);
        integerSpinner.setAdapter(integerAdapter);
        // Must follow setAdapter so that the index falls within the filled items.
        integerSpinner.setSelection(getDefaultIntegerIndex());

        fractionSpinner = (Spinner) content.findViewById(R.id.fractSpinner);

        ArrayAdapter<String> fractionAdapter = new ArrayAdapter<>(getActivity(), R.layout.small_text_spinner_item);
        // Adult fraction labels read like ".4 lb", so the two spinners together show one decimal
        // number.
        String fractionFormat = childWeight ?
                "%d " + getString(units.getWeightFractionPostfixResId()) :
                ".%d " + getString(units.getWeightIntegerPostfixResId());
        for (int i = minFraction; i <= maxFraction; ++i) {
            // For metric child weight only multiples of 10 are added, giving 100 items from 0 to
            // 990 g; a position p therefore stands for p × 10 g, which the save handler relies on.
            if (units == Units.METRIC && childWeight && i % 10 != 0) {
                continue;
            }
            fractionAdapter.add(String.format(fractionFormat, i));
        }
        fractionAdapter.setDropDownViewResource(R.layout.small_spinner_dropdown_item);
        fractionSpinner.setAdapter(fractionAdapter);
        fractionSpinner.setSelection(getDefaultFractionIndex());

        return builder.create();
    }

    /**
     * Returns an integer-spinner position. For a child, or an adult with no stored weight (≤ 0),
     * it returns the preset default offset; otherwise it uses the stored weight's integer part,
     * clamped to the valid positions.
     */
    private int getDefaultIntegerIndex() {
        int result = defaultInteger - minInteger;

        if (!childWeight) {
            float defaultWeight = BaseApplication.getInstance().getPreferences().getPrePregnancyWeight();
            if (defaultWeight <= 0) {
                return result;
            }

            // The expression reduces to the integer part: an imperial weight of 140.5 gives 140 −
            // 50 = 90; 700 would clamp to 550.
            result = (int) (defaultWeight / 100f * 100) - minInteger;
            if (result < 0) {
                result = 0;
            } else if (result > maxInteger - minInteger) {
                result = maxInteger - minInteger;
            }
        }
        return result;
    }

    /**
     * Returns the fraction-spinner position; child weight always starts at 0.
     */
    private int getDefaultFractionIndex() {
        int result = 0;

        if (!childWeight) {
            float defaultWeight = BaseApplication.getInstance().getPreferences().getPrePregnancyWeight();
            if (defaultWeight == -1) {
                return result;
            }

            // Takes the tenths digit of the stored weight, e.g. 62.7 gives 627 − 620 = 7.
            result = (int) (defaultWeight * 10f - (int) defaultWeight * 10);
        }
        return result;
    }

    /**
     * Receives the numeric weight in the preferred units and the formatted text built by the save
     * handler.
     */
    public interface WeightSetListener {
        void onWeightSet(float weight, String convertedWeight);
    }
}
