/*
 * Builds the JSON payload that deletes a list of TrackData entries. Entries of types 501 and 502
 * go under their datetime as subtype flags, while type 529 stores a bare 1 per datetime. Entries
 * of any other type are dropped.
 */
package com.britezo.pregnancy.model;

import com.dordevan.doctorappointment.data.model.TrackData;
import com.britezo.ovia.network.update.Updatable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class TrackDataMultipleDelete implements Updatable {

    /**
     * Entries of types 501 and 502 are deleted by id within their date,
     * entries of type 529 by date only.
     */

    private List<TrackData> deleteEntryList;

    /**
     * Keeps the caller's list; serialization reads it at toJson time.
     */
    public TrackDataMultipleDelete(List<TrackData> deleteEntryList) {
        this.deleteEntryList = deleteEntryList;
    }

    @Override
    public String toJson() {
        JSONObject root = new JSONObject();
        try {
            JSONObject data501 = new JSONObject();
            JSONObject data502 = new JSONObject();
            JSONObject data529 = new JSONObject();
            // Entries of type 501 or 502 that share a date are merged under that date; entries of
            // type 529 that share a date collapse into one key.
            for (TrackData entry : deleteEntryList) {
                int type = entry.getType();
                String transactionIdDate = entry.getDatetime();
                // Reuses the object already stored for this datetime, so a second subtype is added
                // instead of replacing it. For example, two 501 entries at the same datetime with
                // subtypes 3 and 7 give {"3":1,"7":1}.
                JSONObject value = type == 501 ? data501.optJSONObject(transactionIdDate)
                        : type == 502 ? data502.optJSONObject(transactionIdDate) : null;
                if (value == null) value = new JSONObject();
                if (type == 501) {
                    value.put(String.valueOf(entry.getSubtype()), 1);
                    data501.put(transactionIdDate, value);
                } else if (type == 502) {
                    value.put(String.valueOf(entry.getSubtype()), 1);
                    data502.put(transactionIdDate, value);
                } else if (type == 529) {
                    // Subtype is ignored for this type, and the value is the number 1, not an
                    // object.
                    data529.put(transactionIdDate, 1);
                }
            }

            // All three type keys are always written, as empty objects when there were no entries
            // of that type.
            JSONObject dataJson = new JSONObject();
            dataJson.put(String.valueOf(501), data501);
            dataJson.put(String.valueOf(502), data502);
            dataJson.put(String.valueOf(529), data529);

            root.put("data", dataJson);
        } catch (JSONException e) {
            // Logs the error; because root.put is the last step, an earlier failure returns "{}".
            Timber.e(e);
        }
        return root.toString();
    }
}
