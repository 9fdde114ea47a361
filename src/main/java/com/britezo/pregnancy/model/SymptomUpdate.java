/*
 * Serializes the symptoms chosen for a date under key 18, pairing the symptom set with the date in
 * a DateJsonObject.
 */
package com.britezo.pregnancy.model;

import com.britezo.ovia.data.network.DateJsonObject;
import com.britezo.ovia.network.update.Updatable;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SymptomUpdate implements Updatable {

    private List<Symptom> symptomData;
    private Calendar date;

    public SymptomUpdate(List<Symptom> symptomData, Calendar date) {
        this.symptomData = symptomData;
        this.date = date;
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONObject symptoms = new JSONObject();
            // Only selected symptoms are sent, each as 1; unselected ones are left out rather than
            // sent as 0, and a repeated id simply sets the same key again.
            for (Symptom symptom : symptomData) {
                symptoms.put(String.valueOf(symptom.getId()), 1);
            }

            JSONObject symptomsJsonData = new JSONObject();
            symptomsJsonData.put(String.valueOf(18), new DateJsonObject(date, symptoms));
            json.put("data", symptomsJsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }
}
