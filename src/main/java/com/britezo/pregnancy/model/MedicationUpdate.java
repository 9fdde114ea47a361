/*
 * Builds the JSON body that uploads medication entries, keyed by when each was taken.
 */
package com.britezo.pregnancy.model;

import com.britezo.ovia.network.update.Updatable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicationUpdate implements Updatable {

    private List<Medication> medicationData;
    private Date date;

    public MedicationUpdate(List<Medication> medicationData, Calendar c) {
        this.medicationData = medicationData;
        this.date = c.getTime();
    }

    @Override
    public String toJson() {
        JSONObject dataObject = new JSONObject();

        // Creates a new formatter on each call, using the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            JSONObject formAnswerObject = new JSONObject();

            for (Medication medication : medicationData) {

                String medicationTimestamp;
                // The chosen time wins over the stored datetime string.
                if (medication.getSelectedTime() != null) {
                    medicationTimestamp = sdf.format(medication.getSelectedTime());
                } else {
                    medicationTimestamp = medication.getDatetime();
                }
                // The keys are timestamps and the values are medication ids; two entries at the
                // same second overwrite each other, keeping the later one.
                formAnswerObject.put(medicationTimestamp, medication.getId());

            }

            JSONObject localData = new JSONObject();
            // Wrapped under key "510" inside "data", with no separate date object.
            localData.put(String.valueOf(510), formAnswerObject);

            dataObject.put("data", localData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataObject.toString();
    }
}
