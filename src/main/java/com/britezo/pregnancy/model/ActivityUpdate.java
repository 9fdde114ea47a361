/*
 * Builds the JSON body that uploads a day's activity entries as one update.
 */
package com.britezo.pregnancy.model;

import com.britezo.ovia.data.network.DateJsonObject;
import com.britezo.ovia.network.update.Updatable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUpdate implements Updatable {

    private List<Activity> activityData;
    private Calendar date;

    public ActivityUpdate(List<Activity> activityData, Calendar date) {
        this.activityData = activityData;
        this.date = date;
    }

    public ActivityUpdate(Activity activity, Calendar c) {
        activityData = new ArrayList<>(1);
        activityData.add(activity);
        this.date = c;
    }

    @Override
    public String toJson() {
        JSONObject dataObject = new JSONObject();
        try {
            JSONObject valueObject = new JSONObject();
            for (Activity activity : activityData) {
                // Each activity becomes an id-to-duration pair; a repeated id overwrites the
                // earlier one, since JSONObject.put replaces.
                valueObject.put(String.valueOf(activity.getId()), activity.getDuration());
            }

            JSONObject localData = new JSONObject();
            // For example, yoga 30 and walk 20 give {"data":{"96": a date object wrapping
            // {"1":30,"2":20}}}.
            localData.put(String.valueOf(96), new DateJsonObject(date, valueObject));

            dataObject.put("data", localData);

        } catch (JSONException e) {
            // On a JSON error the trace is printed and whatever was built so far is returned,
            // possibly just "{}".
            e.printStackTrace();
        }

        return dataObject.toString();
    }
}
