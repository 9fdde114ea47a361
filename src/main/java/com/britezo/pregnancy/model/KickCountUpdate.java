/*
 * Builds the JSON update body for a kick-count session under entry type "551".
 */
package com.britezo.pregnancy.model;

import com.britezo.ovia.network.update.Updatable;

import org.json.JSONException;
import org.json.JSONObject;

public class KickCountUpdate implements Updatable {

    private int mKickCount;
    private long mDurationSeconds;
    private String mTimestamp;

    public KickCountUpdate(int kickCount, long durationSeconds, String timestamp) {
        mKickCount = kickCount;
        mDurationSeconds = durationSeconds;
        mTimestamp = timestamp;
   }


    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            JSONObject kickJson = new JSONObject();
            JSONObject entryJson = new JSONObject();

            // The kick count is the key and the duration in seconds is the value, both as strings.
            // For example, 10 kicks over 600 s at timestamp T give
            // {"data":{"551":{"T":{"10":"600"}}}}.
            entryJson.put(Integer.toString(mKickCount), Long.toString(mDurationSeconds));
            kickJson.put(mTimestamp, entryJson);
            data.put("551", kickJson);
            json.put("data", data);
        } catch (JSONException e) {
            // On error the stack trace is printed and the partly built object is still returned.
            e.printStackTrace();
        }

        return json.toString();
    }
}
