/*
 * Loads the medication list, fetching from the REST service only when
 * Medication.getMedicationArray() is empty. One request asks for both the medication and the
 * category lookups. The same JSON response is parsed twice: into Medication rows for the
 * medication table, and into a name-to-text category map for the category table. The method then
 * returns Medication.getMedicationArray(), whatever the fetch outcome.
 */
package com.britezo.pregnancy.services.caching;

import androidx.loader.content.AsyncTaskLoader;
import android.content.Context;
import android.util.Log;

import com.britezo.pregnancy.application.PregnancyApplication;
import com.britezo.pregnancy.model.Medication;
import com.britezo.pregnancy.model.MedicationLookupData;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicationLookupLoader extends AsyncTaskLoader<List<Medication>> {

    public MedicationLookupLoader(Context context) {
        super(context);
    }

    @Override
    public List<Medication> loadInBackground() {
        return loadMedications();
    }

    public List<Medication> loadMedications() {
        final int GET_MEDICATION_CATEGORIES = 1046;
        final int GET_MEDICATIONS = 1120;

        if (Medication.getMedicationArray().isEmpty()) {
            try {
                // With the constants above this becomes "1120,1046", with the medications code
                // first.
                String commaDelineatedCodes = GET_MEDICATIONS + "," + GET_MEDICATION_CATEGORIES;
                ResponseBody body =
                        PregnancyApplication.getInstance().getRestService().latestValue(commaDelineatedCodes);

                if (body != null) {
                    JSONObject lookup = new JSONObject(body.string());
                    List<Medication> medications = MedicationLookupData.fromJsonToMedications(lookup);
                    // The literal table name must match MEDICATION_LOOKUP_TABLE in
                    // LookupDatabaseHelper. The boolean from replaceRows is ignored, so the
                    // categories are still written after a failed medication insert.
                    LookupDatabaseHelper.getInstance().replaceRows(medications,
                            "medication_lookups");
                    LookupDatabaseHelper.getInstance().replaceMedicationCategories(MedicationLookupData
                            .fromJsonToCategories(lookup));
                }
            } catch (IOException | JSONException e) {
                // Errors are only logged; the method then returns whatever getMedicationArray
                // yields, which was empty at the check above.
                Log.e(MedicationLookupLoader.class.getName(), e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
        return Medication.getMedicationArray();
    }
}
