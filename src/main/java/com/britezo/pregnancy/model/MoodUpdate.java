/*
 * Serializes a day's selected moods into the request body under key 17, paired with the date
 * through DateJsonObject.
 */
package com.britezo.pregnancy.model;

import com.britezo.ovia.data.network.DateJsonObject;
import com.britezo.ovia.network.update.Updatable;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoodUpdate implements Updatable {

    private List<Mood> checkedMoods;
    private Calendar date;
    private boolean editMode;

    public MoodUpdate(List<Mood> checkedMoods, Calendar date, boolean editMode) {
        this.checkedMoods = checkedMoods;
        this.date = date;
        this.editMode = editMode;
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();

        try {
            JSONObject moods = new JSONObject();
            for (Mood mood : Mood.getMoodMap().values()) {
                int subtype = mood.getId();
                // Edit mode sends every catalogue mood as 1 or 0 so unchecked ones are cleared;
                // otherwise only checked moods are sent, each as 1.
                if (editMode) {
                    moods.put(String.valueOf(subtype), checkedMoods.contains(mood) ? 1 : 0);
                } else if (checkedMoods.contains(mood)) {
                    moods.put(String.valueOf(subtype), 1);
                }
            }

            JSONObject data = new JSONObject();
            data.put(String.valueOf(17), new DateJsonObject(date, moods));
            json.put("data", data);
        } catch (JSONException e) {
            // Errors are only printed, and data is added last, so a failed build returns "{}".
            e.printStackTrace();
        }

        return json.toString();
    }
}
