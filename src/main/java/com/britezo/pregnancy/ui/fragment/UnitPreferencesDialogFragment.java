/*
 * Lets the user choose weight, temperature and length units, each as a pair of radio buttons coded
 * 1 for the first and 2 for the second. onCreateDialog inflates the layout, finds the six buttons
 * and checks one per pair from the stored preferences. The save button turns the current checks
 * back into codes, packs them into a UnitPreferencesUpdate for the listener given to setListener,
 * and dismisses. The dialog only reports the choice; it writes no preferences itself.
 */
package com.britezo.pregnancy.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;

import app.main.BaseApplication;
import com.britezo.ovia.ui.fragment.BaseDialogFragment;
import com.britezo.ovia.ui.view.Button;
import com.britezo.pregnancy.R;
import com.britezo.ovia.model.UnitPreferencesUpdate;

public class UnitPreferencesDialogFragment extends BaseDialogFragment  {
    public interface UnitPreferencesListener {
        void onUnitPreferencesChanged(UnitPreferencesUpdate update);
    }

    private RadioButton unitOneRadio;
    private RadioButton unitTwoRadio;
    private RadioButton unitThreeRadio;
    private RadioButton unitFourRadio;
    private RadioButton unitFiveRadio;
    private RadioButton unitSixRadio;

    // Each unit is 1 for the first radio button of its pair, 2 for the second
    private int weightUnit;
    private int temperatureUnit;
    private int lengthUnit;

    private UnitPreferencesListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_unit_preferences,
                null);

        unitOneRadio = (RadioButton) v.findViewById(R.id.unit_one);
        unitTwoRadio = (RadioButton) v.findViewById(R.id.unit_two);
        unitThreeRadio = (RadioButton) v.findViewById(R.id.unit_three);
        unitFourRadio = (RadioButton) v.findViewById(R.id.unit_four);
        unitFiveRadio = (RadioButton) v.findViewById(R.id.unit_five);
        unitSixRadio = (RadioButton) v.findViewById(R.id.unit_six);

        // Must run after all six buttons are found, since it checks them directly.
        applySavedUnits();
        Button saveButton = (Button) v.findViewById(R.id.button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first button of each pair is tested, so anything else counts as 2; for
                // example, five checked gives lengthUnit 1.
                weightUnit = unitOneRadio.isChecked() ? 1 : 2;
                lengthUnit = unitFiveRadio.isChecked() ? 1 : 2;
                temperatureUnit = unitThreeRadio.isChecked() ? 1 : 2;

                // The constructor order is temperature, length, weight, unlike the field order.
                UnitPreferencesUpdate update = new UnitPreferencesUpdate(temperatureUnit, lengthUnit, weightUnit);

                // Without a listener the choice is discarded, though the dialog still closes.
                if (listener != null) {
                    listener.onUnitPreferencesChanged(update);
                }

                dismiss();
            }
        });
        dialogBuilder.setView(v);
        return dialogBuilder.create();
    }

    public void setListener(UnitPreferencesListener listener) {
        this.listener = listener;
    }

    private void applySavedUnits() {
        // Length is taken from the height unit preference; any stored value other than 1 checks
        // the second button of its pair.
        weightUnit = BaseApplication.getInstance().getPreferences().getWeightMeasureUnits().getValue();
        temperatureUnit = BaseApplication.getInstance().getPreferences().getTemperatureMeasureUnits().getValue();
        lengthUnit = BaseApplication.getInstance().getPreferences().getHeightMeasureUnits().getValue();
        if (weightUnit == 1) {
            unitOneRadio.setChecked(true);
        } else {
            unitTwoRadio.setChecked(true);
        }
        if (temperatureUnit == 1) {
            unitThreeRadio.setChecked(true);
        } else {
            unitFourRadio.setChecked(true);
        }
        if (lengthUnit == 1) {
            unitFiveRadio.setChecked(true);
        } else {
            unitSixRadio.setChecked(true);
        }
    }
}
