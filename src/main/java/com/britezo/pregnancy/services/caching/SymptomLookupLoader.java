/*
 * Loads symptoms, requesting lookup code "1062" from the REST service only when
 * Symptom.getSymptoms() is empty. The parsed list is written to the symptom table through
 * replaceRows. The return value always comes from Symptom.getSymptoms(), called after any refresh.
 */
package com.britezo.pregnancy.services.caching;

import androidx.loader.content.AsyncTaskLoader;
import android.content.Context;

import com.britezo.pregnancy.application.PregnancyApplication;
import com.britezo.pregnancy.model.Symptom;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SymptomLookupLoader extends AsyncTaskLoader<List<Symptom>> {

    public SymptomLookupLoader(Context context) {
        super(context);
    }

    @Override
    public List<Symptom> loadInBackground() {
        return loadSymptoms();
    }

    public List<Symptom> loadSymptoms() {
        final String SYMPTOMS_LOOKUP_CODE = "1062";
        if (Symptom.getSymptoms().isEmpty()) {
            try {
                ResponseBody body =
                        PregnancyApplication.getInstance().getRestService().latestValue(SYMPTOMS_LOOKUP_CODE);

                if (body != null) {
                    List<Symptom> symptoms = Symptom.fromJsonToList(new JSONObject(body.string()));
                    // The literal table name must equal SYMPTOM_LOOKUP_TABLE. replaceRows clears
                    // that table before inserting, and its boolean result is ignored here.
                    LookupDatabaseHelper.getInstance().replaceRows(symptoms,
                            "symptom_lookups");
                }

            } catch (IOException | JSONException e) {
                // Network and parse failures are only printed; the method then falls through and
                // returns Symptom.getSymptoms().
                e.printStackTrace();
            }
        }
        return Symptom.getSymptoms();
    }
}
