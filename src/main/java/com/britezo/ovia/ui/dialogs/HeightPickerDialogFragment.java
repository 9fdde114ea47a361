/*
 * Dialog with two spinners for picking a height. In adult mode the spinners hold meters and
 * centimeters, or feet and inches. When the child flag is set in the arguments, they hold a whole
 * number plus a tenths digit. onCreate reads the arguments and the unit preference and fixes each
 * spinner's bounds. onCreateDialog fills both spinners from those bounds and preselects positions
 * derived from the initial height, falling back to the stored user height for adults. Confirm
 * combines the two selections into one value in the active units plus display text, passes both to
 * the listener and dismisses.
 */
package com.britezo.ovia.ui.dialogs;

import com.britezo.pregnancy.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.button.MaterialButton;
import com.britezo.ovia.model.enums.units.Units;

import java.math.BigDecimal;
import java.math.RoundingMode;

import app.main.BaseApplication;

public class HeightPickerDialogFragment extends DialogFragment implements View.OnClickListener {
    public interface HeightSelectedListener {
        /**
         * Called when a height is selected in this dialog
         *
         * @param height Height in the current units
         * @param selection Text to display for the height
         */
        void onHeightSelected(float height, String selection);
    }

    private Spinner primarySpinner;
    private Spinner secondarySpinner;
    /**
     * Only set from the arguments, and newInstance always stores false for it.
     */
    boolean isChildHeight;
    private HeightSelectedListener listener;
    /**
     * Holds -1 when no initial height was supplied, which the selection methods treat as a request
     * for the default positions.
     */
    float initialHeight;

    // The bounds of our number pickers are set by measurement system and whether it is
    // child or adult height.
    private int primaryMin;
    private int primaryMax;
    private int primaryInitial;
    private int secondaryMin;
    private int secondaryMax;
    private int secondaryInitial;
    private Units units;

    /**
     * Turns the initial height into a position in the secondary spinner. It must run after that
     * spinner has its adapter, since the result is capped at the spinner's last index. Child:
     * 52.37 rounds to 52.4, whose tenths digit gives position 4. Adult metric: 175.6 gives 175 cm
     * minus 100 for one whole meter, so position 75. Adult imperial: 67 inches minus 60 for five
     * feet gives position 7.
     */
    private int computeSecondarySelection() {
        int selection = secondaryInitial - secondaryMin;
        if (isChildHeight) {
            if (initialHeight == -1.0f) {
                return selection;
            }

            return Math.min(new BigDecimal(Float.toString(initialHeight))
                    .setScale(1, RoundingMode.HALF_UP)
                    .remainder(BigDecimal.ONE).movePointRight(1).intValue(),
                    (secondarySpinner.getCount() - 1));
        } else {
            // A non-positive initial height falls back to the stored user height; -1 from either
            // source selects the default position.
            float initial = initialHeight > 0f ?
                    initialHeight : BaseApplication.getInstance().getPreferences().getUserHeight();
            if (initial == -1.0f) {
                return selection;
            }

            int inches;
            int primaryValue;
            if (units == Units.METRIC) {
                int centimeters = (int) initial;
                int meters = (int) (initial / 100.0f);
                primaryValue = meters * 100;
                inches = centimeters;
            } else {
                int totalInches = (int) initial;
                int feet = (int) (initial / 12.0f);
                primaryValue = 12 * feet;
                inches = totalInches;
            }

            return Math.min(inches - primaryValue, secondarySpinner.getCount() - 1);
        }
    }

    private int computePrimarySelection(){
        int selection = primaryInitial - primaryMin;
        if (isChildHeight) {
            if (initialHeight == -1.0f) {
                return selection;
            }

            // Child: the integer part of the height rounded to tenths becomes the position. For
            // example, metric 120.3 is capped at 90, the last entry.
            return Math.min(new BigDecimal(Float.toString(initialHeight))
                    .setScale(1, RoundingMode.HALF_UP).intValue() - primaryMin,
                    primarySpinner.getCount() - 1);
        } else {
            float initial = initialHeight > 0 ?
                    initialHeight : BaseApplication.getInstance().getPreferences().getUserHeight();
            if (initial == -1.0f) {
                return selection;
            }

            // Metric: 175.6 / 100 - 1 = 0.756, truncated to position 0 ("1"). Imperial: 67 / 12 =
            // 5.58, truncated to 5, minus the minimum of 4 gives position 1 ("5"). A result past
            // the end is capped at the last position, so 110 inches, which gives 5, becomes 4.
            int result = units == Units.METRIC
                                  ? (int) ((initial / 100.0f) - 1)
                                  : (int) (initial / 12.0f) - primaryMin;
            return Math.min(result, primarySpinner.getCount() - 1);
        }
    }

    public static HeightPickerDialogFragment newInstance(float heightInches) {
        HeightPickerDialogFragment heightPickerDialogFragment = new HeightPickerDialogFragment();

        Bundle args = new Bundle();
        args.putBoolean("child_height", false);
        args.putFloat("initial_height", heightInches);
        heightPickerDialogFragment.setArguments(args);

        return heightPickerDialogFragment;
    }

    @Override
    public void dismiss() {
        // Dismissing only while the fragment is added and visible avoids acting on one that is
        // detached or hidden.
        if (isAdded() && !isHidden()) {
            super.dismiss();
        }
    }

    public void setListener(HeightSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.heightConfirmButton) {
            float heightCentimeters;
            String heightDisplay;
            // Despite their names, these hold the primary and secondary values of whichever unit
            // system is active.
            int feet = primaryMin + primarySpinner.getSelectedItemPosition();
            int inches = secondaryMin + secondarySpinner.getSelectedItemPosition();
            if (isChildHeight) {
                // Child: a primary of 52 and a tenths digit of 4 give 52.4 in the active unit.
                heightCentimeters = feet + inches / 10.0f;
                heightDisplay = heightCentimeters + " " +
                        getString(units.getHeightFractionalPostfixResId());
            } else {
                // Adult metric: 1 meter and 75 gives 175; imperial: 5 feet and 7 gives 67 inches.
                // The value passed on stays in the active units and is not converted to
                // centimeters.
                heightCentimeters =
                        units == Units.METRIC ? (feet * 100) + inches : (feet * 12) + inches;
                //Display the height in the current measurement units
                heightDisplay = units == Units.METRIC ? heightCentimeters + " " +
                        getString(R.string.unitCentimeters) :
                        feet + " " + getString(R.string.unitFeet) + " " + inches + " " +
                                getString(R.string.unitInches);
            }

            if (listener != null) {
                listener.onHeightSelected(heightCentimeters, heightDisplay);
            }
            dismiss();
        } else if (id == R.id.heightCancelButton) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave the dialog in adult mode with an initial height of -1.
        isChildHeight = getArguments() != null && getArguments().getBoolean("child_height", false);
        initialHeight = getArguments() != null ? getArguments().getFloat("initial_height", -1f) : -1f;
        units = BaseApplication.getInstance().getPreferences().getHeightMeasureUnits();

        // Child bounds are 0–90 (metric) or 0–36 (imperial) whole units plus a 0–9 tenths digit.
        // Adult bounds are 1–2 m with 0–99 cm, or 4–8 ft with 0–11 in.
        if (isChildHeight) {
            primaryMin = 0;
            primaryMax = units == Units.IMPERIAL ? 36 : 90;
            primaryInitial = units == Units.IMPERIAL ? 20 : 50;
            secondaryMin = 0;
            secondaryMax = 9;
            secondaryInitial = 0;
        } else {
            primaryMin = units == Units.IMPERIAL ? 4 : 1;
            primaryMax = units == Units.IMPERIAL ? 8 : 2;
            primaryInitial = units == Units.IMPERIAL ? 5 : 1;
            secondaryMin = 0;
            secondaryMax = units == Units.IMPERIAL ? 11 : 99;
            secondaryInitial = units == Units.IMPERIAL ? 4 : 60;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LinearLayout dialogView = (LinearLayout)
                getLayoutInflater().inflate(R.layout.height_picker, null);
        builder.setView(dialogView);

        TextView title = dialogView.findViewById(R.id.title);
        MaterialButton confirmButton = dialogView.findViewById(R.id.heightConfirmButton);
        MaterialButton cancelButton = dialogView.findViewById(R.id.heightCancelButton);

        title.setText(getString(R.string.heightPickerTitle));
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        String pattern;

        // Instantiate the primary spinner based on bounds and measurement system
        primarySpinner = dialogView.findViewById(R.id.primarySpinner);
        final ArrayAdapter<String> primaryAdapter =
                new ArrayAdapter<>(getActivity(), R.layout.spinner_item);

        pattern = isChildHeight ? "%d" : ("%d " + getString(units.getHeightIntegerPostfixResId()));
        for (int i = primaryMin; i <= primaryMax; i++) {
            primaryAdapter.add(String.format(pattern, i));
        }
        primaryAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        primarySpinner.setAdapter(primaryAdapter);
        // Selected only after the adapter is set, because computePrimarySelection caps against the
        // spinner's item count.
        primarySpinner.setSelection(computePrimarySelection());

        // Instantiate the secondary spinner based on bounds and measurement system
        secondarySpinner = (Spinner) dialogView.findViewById(R.id.secondarySpinner);
        final ArrayAdapter<String> secondaryAdapter =
                new ArrayAdapter<>(getActivity(), R.layout.spinner_item);
        pattern = "%d " + getString(units.getHeightFractionalPostfixResId());
        if (isChildHeight) {
            // In child mode the dot makes the secondary entries read as the decimal part of the
            // primary value.
            pattern = "." + pattern;
        }
        for (int i = secondaryMin; i <= secondaryMax; i++) {
            secondaryAdapter.add(String.format(pattern, i));
        }
        secondaryAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        secondarySpinner.setAdapter(secondaryAdapter);
        secondarySpinner.setSelection(computeSecondarySelection());

        Dialog result = builder.create();
        result.setCanceledOnTouchOutside(true);
        return result;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skipping show when the fragment is already added prevents adding it a second time.
        if (!isAdded()) {
            super.show(manager, tag);
        }
    }
}
