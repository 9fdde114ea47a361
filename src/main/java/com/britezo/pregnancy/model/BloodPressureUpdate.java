/*
 * Builds the JSON body that uploads one blood pressure reading for a date.
 */
package com.britezo.pregnancy.model;

import com.britezo.ovia.data.network.DateJsonObject;
import com.britezo.ovia.network.update.Updatable;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class BloodPressureUpdate implements Updatable {

    private int systolicPressure;
    private int diastolicPressure;
    private Calendar date;

    public BloodPressureUpdate(int systolicPressure, int diastolicPressure, Calendar date) {
        this.systolicPressure = systolicPressure;
        this.diastolicPressure = diastolicPressure;
        this.date = date;
    }

    public BloodPressureUpdate(BloodPressure bloodPressure, Calendar c) {
        // Missing systolic or diastolic rows arrive here as 0, as BloodPressure reports them.
        this(bloodPressure.getSystolicPressure(),
                bloodPressure.getDiastolicPressure(),
                c);
    }

    @Override
    public String toJson() {
        JSONObject dataObject = new JSONObject();
        try {
            JSONObject valueObject = new JSONObject();

            // The keys are the subtype ids, so 120/80 becomes {"1":120,"2":80}, which is wrapped
            // with the date under key "68" inside "data".
            valueObject.put(String.valueOf(BloodPressure.BLOOD_PRESSURE_SYSTOLIC), systolicPressure);
            valueObject.put(String.valueOf(BloodPressure.BLOOD_PRESSURE_DIASTOLIC), diastolicPressure);

            JSONObject localData = new JSONObject();
            localData.put(String.valueOf(68), new DateJsonObject(date, valueObject));

            dataObject.put("data", localData);

        } catch (JSONException e) {
            // A JSON error is only printed; the possibly incomplete body is still returned.
            e.printStackTrace();
        }

        return dataObject.toString();
    }
}
